/*
 * Gson type token that carries the full HashMap<String, Any?> type for deserialization.
 */
package com.mitemex.hangzhoubanshi.pages.h5

import com.google.gson.reflect.TypeToken

import java.util.HashMap

internal class HzbsPayResultTypeToken : TypeToken<HashMap<String, Any?>>()
