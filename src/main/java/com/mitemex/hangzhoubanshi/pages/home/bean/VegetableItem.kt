/*
 * Holds one goods row of a price listing: name, unit, spec and display order, average, last and
 * increase figures, and ten numbered shop name and price pairs.
 */
package com.mitemex.hangzhoubanshi.pages.home.bean

/**
 * Every property is nullable and defaults to null, so an instance can be built from any subset of
 * values; priceIncrease is text while the other prices are Double.
 */
data class VegetableItem(
    val priceIncrease: String? = null,
    val shop6Price: Double?= null,
    val shop7: String?= null,
    val shop6: String?= null,
    val avgPrice: Double? = null,
    val shop9: String? = null,
    val shop3Price: Double? = null,
    val shop8: String? = null,
    val goodsOrder: Int? = null,
    val shop9Price: Double? = null,
    val shop7Price: Double? = null,
    val goodsUnit: String? = null,
    val goodsName: String? = null,
    val shop4Price: Double? = null,
    val shop10Price: Double? = null,
    val goodsSpec: String? = null,
    val shop1Price: Double? = null,
    val shop8Price: Double? = null,
    val shop3: String? = null,
    val shop2: String?= null,
    val shop5: String? = null,
    val shop2Price: Double? = null,
    val shop4: String? = null,
    val shop1: String? = null,
    val shop5Price: Double? = null,
    val lastPrice: Double? = null,
    val shop10: String? = null
)
