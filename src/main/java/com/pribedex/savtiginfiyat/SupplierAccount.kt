/*
 * Immutable supplier account settings with its last recorded status, error and latency; the
 * password itself is absent, only hasPassword, and lastLatencyMs may be null.
 */
package com.pribedex.savtiginfiyat

data class SupplierAccount(
    val id: Int, val slug: String, val name: String, val adapterType: String,
    val baseUrl: String, val loginUrl: String, val username: String, val extraCode: String,
    val hasPassword: Boolean, val isEnabled: Boolean, val notes: String,
    val lastStatus: String, val lastError: String, val lastLatencyMs: Int?,
)
