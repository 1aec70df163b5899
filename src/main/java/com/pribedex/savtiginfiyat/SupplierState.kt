package com.pribedex.savtiginfiyat

/** Bir tedarikçinin yükleme ve sonuç durumu. */
data class SupplierState(
    val slug: String,
    val name: String,
    val loading: Boolean,
    val ok: Boolean,
    val count: Int,
    val latencyMs: Int,
    val error: String?,
)
