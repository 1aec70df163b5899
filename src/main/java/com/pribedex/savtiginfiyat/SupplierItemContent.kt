/*
 * Draws one supplier row of a lazy list by taking the account at the given index and wrapping
 * SupplierCardContent in a bordered, rounded white surface. The surface is clickable only for
 * admin users, and its click handler is an EditSupplierAction built from the account and the
 * shared editing state. The other shared MutableStates and the scope go straight through to the
 * card content.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * itemContent{...} lambda; renders one supplier row as a card that admins can click to edit.
 */
internal class SupplierItemContent(
    private val items: List<SupplierAccount>,
    private val user: StaffUser,
    private val editing: MutableState<SupplierAccount?>,
    private val scope: CoroutineScope,
    private val api: ApiClient,
    private val statusMsg: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val suppliers: MutableState<List<SupplierAccount>>,
) {
    /**
     * Called once per list item with an index that must lie within items.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val s = items[index]
        // Only the exact role string "admin" enables clicking, so for any other role the card does
        // not react to taps.
        val adminEdit = user.role == "admin"
        // Keyed on s, this keeps the same click handler across recompositions until the row's
        // account changes.
        val onClick = remember(s) { EditSupplierAction(s, editing) }
        Surface(
            shape = RoundedCornerShape(10.dp),
            color = SurfaceWhite,
            border = BorderStroke(1.dp, BorderStone),
            modifier = Modifier.fillMaxWidth().clickable(enabled = adminEdit, onClick = onClick),
        ) {
            SupplierCardContent(
                s = s,
                user = user,
                scope = scope,
                api = api,
                editing = editing,
                statusMsg = statusMsg,
                loading = loading,
                suppliers = suppliers,
            )
        }
    }
}
