package com.pribedex.savtiginfiyat

/**
 * key extension; maps an item index to the key of the item at that index.
 */
internal class SupplierItemsKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * The index must lie within items. The lazy list requires the returned keys to be unique
     * across all items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
