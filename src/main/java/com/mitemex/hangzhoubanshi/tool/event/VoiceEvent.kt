/*
 * Holds voice strings and an inSearch flag; indexing with [] reads voice and throws for positions
 * outside the array.
 */
package com.mitemex.hangzhoubanshi.tool.event

import java.io.Serializable

class VoiceEvent(var voice: Array<String>, var inSearch: Boolean): Serializable {
    operator fun get(position: Int): Any {
        return voice.get(position)
    }
}
