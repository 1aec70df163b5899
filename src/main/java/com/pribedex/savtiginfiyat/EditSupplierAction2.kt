/*
 * Callback that stores its supplier in the shared editing state when invoked.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.runtime.MutableState

internal class EditSupplierAction2(
    private val sup: SupplierAccount,
    private val editing: MutableState<SupplierAccount?>,
) : () -> Unit {
    override fun invoke() {
        editing.value = sup
    }
}
