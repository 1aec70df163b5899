/*
 * Outcome of one supplier test: success flag, offer count, latency and nullable error.
 */
package com.pribedex.savtiginfiyat

data class SupplierTestResult(val ok: Boolean, val offerCount: Int, val latencyMs: Int, val error: String?)
