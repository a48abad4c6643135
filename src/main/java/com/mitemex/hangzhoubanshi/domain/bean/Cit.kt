/*
 * Wraps an optional list of City entries so the whole list can be serialized as one object.
 */
package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable
import java.util.ArrayList

class Cit(var list: ArrayList<City>? = null):Serializable {

}
