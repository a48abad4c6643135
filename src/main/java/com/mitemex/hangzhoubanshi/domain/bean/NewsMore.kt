/*
 * Declares an empty class with no fields or behaviour.
 */
package com.mitemex.hangzhoubanshi.domain.bean

class NewsMore
