/*
 * Draws the search tab as one composable object. The caller passes the current query, filters,
 * sort order and brand list, plus callbacks, and every user action goes back out through those
 * callbacks. The one piece of state this code changes itself is `showBrandMenu`, which opens and
 * closes the brand dropdown. Size chips call `onQueryChange` and then `onSearch`, in that order,
 * so the search runs on the picked size. Because the class implements `@Composable () -> Unit`, an
 * instance can be passed anywhere composable content is expected.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each plain value here is fixed for the life of an instance, so the caller must build a new
 * instance to show new values. Only `showBrandMenu` is read as Compose state, so only it updates
 * the UI by itself.
 */
internal class SearchTabContentLambda(
    private val onSearch: () -> Unit,
    private val query: String,
    private val onQueryChange: (String) -> Unit,
    private val parsedHint: String?,
    private val onRefresh: () -> Unit,
    private val isSearching: Boolean,
    private val inStockOnly: Boolean,
    private val onInStockChange: (Boolean) -> Unit,
    private val sortAsc: Boolean,
    private val onToggleSort: () -> Unit,
    private val seasonFilter: String,
    private val onSeasonChange: (String) -> Unit,
    private val brandFilter: String,
    private val showBrandMenu: MutableState<Boolean>,
    private val onBrandChange: (String) -> Unit,
    private val brands: List<String>
) : @Composable (() -> Unit) {
    /**
     * Lays out, from top to bottom: the query field, an optional size hint, the search and refresh
     * buttons, the size chips, a divider, and a scrolling row of filter and sort chips.
     */
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The field shows only `query`, so typed text appears only once the caller feeds the
            // new value back. The keyboard's Search action calls `onSearch`, just like the button.
            OutlinedTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier.fillMaxWidth(),
                label = { SearchTabQueryLabel() },
                placeholder = { SearchTabQueryPlaceholder() },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { onSearch() }),
                singleLine = true
            )
            // The spacer sits inside `let`, so there is no extra gap when there is no hint.
            parsedHint?.let {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = "Algılanan ebat: $it",
                    color = AccentCopper,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // `weight(1f)` gives the search button all the width left after the refresh button
                // takes its natural size.
                Button(
                    onClick = onSearch,
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = AccentCopper)
                ) {
                    // `isSearching` changes only the label. `onClick` is not gated, so the button
                    // can still be pressed during a search.
                    SearchTabButtonLabel(isSearching = isSearching)
                }
                OutlinedButton(
                    onClick = onRefresh,
                    modifier = Modifier.height(48.dp),
                    shape = RoundedCornerShape(8.dp),
                    content = { SearchTabRefreshContent() }
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Common tyre sizes: picking one fills the query and searches right away
                listOf(
                    "2055516" to "205/55 R16",
                    "1956515" to "195/65 R15",
                    "2254517" to "225/45 R17",
                    "2155517" to "215/55 R17",
                    "1856515" to "185/65 R15"
                ).forEach { (value, label) ->
                    val onSelect = {
                        onQueryChange(value)
                        onSearch()
                    }
                    // A chip is selected only when the query equals its raw digit string. For
                    // example, a query of "2055516" highlights "205/55 R16", but a typed "205/55
                    // R16" highlights nothing.
                    FilterChip(
                        selected = query == value,
                        onClick = onSelect,
                        label = { SearchTabChipLabel(label = label) }
                    )
                }
            }
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 8.dp),
                color = BorderStone
            )
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Exactly one season chip is selected when `seasonFilter` matches one of these
                // keys. Tapping the chip that is already selected sends the same key again, so it
                // never clears the filter.
                listOf(
                    "all" to "Tümü",
                    "summer" to "Yaz",
                    "winter" to "Kış",
                    "allseason" to "4 Mevsim"
                ).forEach { (value, label) ->
                    val onSelect = { onSeasonChange(value) }
                    FilterChip(
                        selected = seasonFilter == value,
                        onClick = onSelect,
                        label = { SearchTabSeasonLabel(label = label) }
                    )
                }
                // Sends the opposite of the current value. The chip's look changes only after the
                // caller passes the new `inStockOnly` back in.
                val onStockToggle = { onInStockChange(!inStockOnly) }
                FilterChip(
                    selected = inStockOnly,
                    onClick = onStockToggle,
                    label = { SearchTabInStockLabel() }
                )
                // Wrapping the chip and the menu in one `Box` anchors the dropdown to this chip's
                // position.
                Box {
                    val onOpenMenu = { showBrandMenu.value = true }
                    // The chip is highlighted for any brand other than "all". Tapping it only
                    // opens the menu. The brand is chosen inside the menu.
                    FilterChip(
                        selected = brandFilter != "all",
                        onClick = onOpenMenu,
                        label = { SearchTabBrandLabel(brandFilter = brandFilter) }
                    )
                    val onDismiss = { showBrandMenu.value = false }
                    DropdownMenu(
                        expanded = showBrandMenu.value,
                        onDismissRequest = onDismiss
                    ) {
                        // The menu content gets the same `showBrandMenu` state that drives
                        // `expanded`, along with the brand list and the change callback.
                        SearchTabBrandMenu(
                            onBrandChange = onBrandChange,
                            brands = brands,
                            showBrandMenu = showBrandMenu
                        )
                    }
                }
                // The chip is highlighted when `sortAsc` is false, so it marks descending order.
                // Flipping the order is left to `onToggleSort`.
                FilterChip(
                    selected = !sortAsc,
                    onClick = onToggleSort,
                    label = { SearchTabSortLabel(sortAsc = sortAsc) }
                )
            }
        }
    }
}
