/*
 * Gson type token that keeps the generic type List<HotelPriceBean> for deserialization.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.google.gson.reflect.TypeToken

internal class AddMarkersHotelType : TypeToken<List<HotelPriceBean>>()
