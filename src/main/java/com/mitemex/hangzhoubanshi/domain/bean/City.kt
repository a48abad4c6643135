package com.mitemex.hangzhoubanshi.domain.bean

import java.io.Serializable

/**
 * A city of the list held by Cit.
 */
class City : Serializable
