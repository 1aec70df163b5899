/*
 * Renders a single lazy-list item showing the current status message in a rounded, muted,
 * full-width box; it reads the shared status state, so the item recomposes whenever that message
 * changes.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SuppliersTabItemContent(
    private val statusMsg: MutableState<String?>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            color = SurfaceMuted,
        ) {
            // The non-null assertion means this item must only be emitted while a status message
            // is set, otherwise it throws.
            Text(
                text = statusMsg.value!!,
                modifier = Modifier.padding(12.dp),
                color = TextPrimary,
                fontSize = 13.sp,
            )
        }
    }
}
