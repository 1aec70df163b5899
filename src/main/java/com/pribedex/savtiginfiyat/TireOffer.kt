/*
 * Holds one supplier's offer for a tire, combining product identity, size flags, stock and
 * pricing; listPrice may be null, while netPrice must always be present.
 */
package com.pribedex.savtiginfiyat

data class TireOffer(
    val id: String,
    val supplierSlug: String,
    val supplierName: String,
    val brand: String,
    val pattern: String,
    val fullTitle: String,
    val sku: String,
    val sizeText: String,
    val loadSpeedIndex: String,
    val isXl: Boolean,
    val isRft: Boolean,
    val season: String,
    val dot: String,
    val stockQty: Int,
    val stockText: String,
    val warehouse: String,
    val netPrice: Double,
    val listPrice: Double?,
    val priceNote: String
)
