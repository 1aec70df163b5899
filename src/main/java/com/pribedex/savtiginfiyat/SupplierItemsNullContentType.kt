package com.pribedex.savtiginfiyat

/**
 * Default content type for supplier items: always null.
 */
internal object SupplierItemsNullContentType : (Any?) -> Nothing? {
    /**
     * Returning null for every item puts all rows in one content type, so rows can reuse each
     * other's composition.
     */
    override fun invoke(item: Any?): Nothing? = null
}
