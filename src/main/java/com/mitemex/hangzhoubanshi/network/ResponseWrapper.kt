/*
 * Holds an error code, an optional typed payload and a string value.
 */
package com.mitemex.hangzhoubanshi.network

data class ResponseWrapper<T> (var errorCode : Int, var data : T?= null, var value : String )
