/*
 * Click handler that runs a supplier test through the API client: it shows a pending status at
 * once, then in a coroutine replaces it with the result or the error, reloading the supplier list
 * after a completed call.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TestSupplierAction(
    private val sup: SupplierAccount,
    private val scope: CoroutineScope,
    private val statusMsg: MutableState<String?>,
    private val api: ApiClient,
    private val loading: MutableState<Boolean>,
    private val suppliers: MutableState<List<SupplierAccount>>,
) : () -> Unit {
    override fun invoke() {
        statusMsg.value = "${sup.name} test ediliyor..."
        scope.launch {
            api.testSupplier(sup.id).onSuccess { r ->
                statusMsg.value =
                    if (r.ok) "${sup.name}: ${r.offerCount} sonuç (${r.latencyMs}ms)"
                    else "${sup.name} Hata: ${r.error}"
                // The reload runs whenever the call itself succeeds, even when the result reports
                // an error.
                scope.reloadSuppliers(loading, api, suppliers)
            }.onFailure {
                statusMsg.value = "${sup.name} Test Hatası: ${it.message}"
            }
        }
    }
}
