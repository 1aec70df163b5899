/*
 * Renders one lazy-list row: the offer at the given index, shown as an OfferCard with a best-price
 * flag.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import java.text.NumberFormat

internal class SearchTabItemContent(
    private val items: List<TireOffer>,
    private val bestInStockPrice: Double?,
    private val trFormat: NumberFormat,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val offer = items[index]
        // Exact Double equality is used, so every in-stock offer at the best price is flagged.
        OfferCard(
            offer,
            offer.stockQty > 0 && bestInStockPrice != null && offer.netPrice == bestInStockPrice,
            trFormat,
        )
    }
}
