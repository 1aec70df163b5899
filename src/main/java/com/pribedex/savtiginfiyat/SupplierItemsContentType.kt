package com.pribedex.savtiginfiyat

/**
 * contentType extension; maps an item index to the content type of the item at that index.
 */
internal class SupplierItemsContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * The index must lie within items. A null result is a valid content type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
