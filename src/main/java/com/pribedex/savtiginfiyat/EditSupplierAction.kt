/*
 * Callback selecting a supplier for editing by writing it into shared editing state.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.runtime.MutableState

internal class EditSupplierAction(
    private val sup: SupplierAccount,
    private val editing: MutableState<SupplierAccount?>,
) : () -> Unit {
    override fun invoke() {
        editing.value = sup
    }
}
