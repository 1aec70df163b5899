package com.pribedex.savtiginfiyat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.launch

@Composable
fun SearchTab(api: ApiClient) {
    val scope = rememberCoroutineScope()
    var query by remember { mutableStateOf("") }
    var offers by remember { mutableStateOf(emptyList<TireOffer>()) }
    var states by remember { mutableStateOf(emptyList<SupplierState>()) }
    var progress by remember { mutableStateOf<Triple<Int, Int, Boolean>?>(null) }
    var isSearching by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var seasonFilter by remember { mutableStateOf("all") }
    var inStockOnly by remember { mutableStateOf(false) }
    var brandFilter by remember { mutableStateOf("all") }
    var sortAsc by remember { mutableStateOf(true) }
    val showBrandMenu = remember { mutableStateOf(false) }
    val trFormat = remember { NumberFormat.getCurrencyInstance(Locale("tr", "TR")) }

    fun search(forceRefresh: Boolean) {
        offers = emptyList(); states = emptyList(); progress = null; error = null
        isSearching = true
        scope.launch {
            try {
                api.streamSearch(
                    query, forceRefresh,
                    onSupplierEvent = { state, found, completed, total, fromCache ->
                        offers = offers + found
                        states = states + state
                        progress = Triple(completed, total, fromCache)
                    },
                    onDone = { completed, total, fromCache ->
                        progress = Triple(completed, total, fromCache)
                        isSearching = false
                    },
                )
            } catch (e: Exception) {
                error = e.message ?: e.toString()
            }
            isSearching = false
        }
    }

    val brands = offers.map { it.brand }.distinct().sorted()
    val bestInStockPrice = offers.filter { it.stockQty > 0 }.minOfOrNull { it.netPrice }
    val shown = offers
        .filter { seasonFilter == "all" || it.season == seasonFilter }
        .filter { !inStockOnly || it.stockQty > 0 }
        .filter { brandFilter == "all" || it.brand == brandFilter }
        .let { list -> if (sortAsc) list.sortedBy { it.netPrice } else list.sortedByDescending { it.netPrice } }

    LazyColumn(contentPadding = PaddingValues(bottom = 14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            SearchTabContentLambda(
                onSearch = { search(false) }, query = query, onQueryChange = { query = it },
                parsedHint = TireHintParser.parseHint(query), onRefresh = { search(true) },
                isSearching = isSearching, inStockOnly = inStockOnly, onInStockChange = { inStockOnly = it },
                sortAsc = sortAsc, onToggleSort = { sortAsc = !sortAsc },
                seasonFilter = seasonFilter, onSeasonChange = { seasonFilter = it },
                brandFilter = brandFilter, showBrandMenu = showBrandMenu, onBrandChange = { brandFilter = it },
                brands = brands,
            )()
        }
        item {
            Column(Modifier.padding(horizontal = 14.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                error?.let { Text("Hata: $it", color = DangerRed, fontSize = 13.sp) }
                progress?.let { (completed, total, fromCache) ->
                    Text(
                        "Tedarikçi: $completed/$total" + if (fromCache) " (önbellekten)" else "",
                        fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = TextPrimary,
                    )
                }
                states.forEach { s ->
                    Text(
                        if (s.ok) "${s.name}: ${s.count} sonuç · ${s.latencyMs} ms" else "${s.name}: Hata – ${s.error}",
                        fontSize = 13.sp, color = if (s.ok) TextPrimary else DangerRed,
                    )
                }
            }
        }
        val itemContent = SearchTabItemContent(shown, bestInStockPrice, trFormat)
        items(shown.size) { itemContent(this, it) }
    }
}

@Composable
internal fun SearchTabQueryLabel() = Text("Lastik ebadı veya marka")

@Composable
internal fun SearchTabQueryPlaceholder() = Text("ör. 205/55 R16 veya 2055516")

@Composable
internal fun SearchTabButtonLabel(isSearching: Boolean) {
    if (isSearching) CircularProgressIndicator(Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
    else Text("Ara", fontWeight = FontWeight.SemiBold)
}

@Composable
internal fun SearchTabRefreshContent() = Icon(Icons.Outlined.Refresh, contentDescription = "Yenile")

@Composable
internal fun SearchTabChipLabel(label: String) = Text(label)

@Composable
internal fun SearchTabSeasonLabel(label: String) = Text(label)

@Composable
internal fun SearchTabInStockLabel() = Text("Stokta")

@Composable
internal fun SearchTabBrandLabel(brandFilter: String) = Text(if (brandFilter == "all") "Marka" else brandFilter)

@Composable
internal fun SearchTabBrandMenu(onBrandChange: (String) -> Unit, brands: List<String>, showBrandMenu: MutableState<Boolean>) {
    (listOf("all") + brands).forEach { brand ->
        DropdownMenuItem(
            text = { Text(if (brand == "all") "Tüm markalar" else brand) },
            onClick = { onBrandChange(brand); showBrandMenu.value = false },
        )
    }
}

@Composable
internal fun SearchTabSortLabel(sortAsc: Boolean) = Text(if (sortAsc) "Fiyat ↑" else "Fiyat ↓")

private val seasonNames = mapOf("summer" to "Yaz", "winter" to "Kış", "allseason" to "4 Mevsim")

@Composable
internal fun OfferCard(offer: TireOffer, isBest: Boolean, format: NumberFormat) {
    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp),
        shape = RoundedCornerShape(10.dp),
        color = SurfaceWhite,
        border = if (isBest) BorderStroke(2.dp, AccentCopper) else BorderStroke(1.dp, BorderStone),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            if (isBest) Text("EN İYİ FİYAT", color = AccentCopper, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text("${offer.brand} ${offer.pattern}", fontSize = 16.sp, fontWeight = FontWeight.Bold, color = TextPrimary)
            val marks = listOfNotNull("XL".takeIf { offer.isXl }, "RFT".takeIf { offer.isRft })
            Text(
                (listOf(offer.sizeText, offer.loadSpeedIndex) + marks).filter { it.isNotBlank() }.joinToString(" "),
                fontSize = 13.sp, color = TextPrimary,
            )
            Text(
                listOfNotNull(seasonNames[offer.season] ?: offer.season, offer.dot.takeIf { it.isNotBlank() }?.let { "DOT $it" })
                    .joinToString(" · "),
                fontSize = 13.sp, color = TextPrimary,
            )
            Text("Stok: ${offer.stockText} · ${offer.warehouse}", fontSize = 13.sp, color = if (offer.stockQty > 0) TextPrimary else DangerRed)
            Text(offer.supplierName, fontSize = 13.sp, color = TextPrimary)
            Text(format.format(offer.netPrice), fontSize = 18.sp, fontWeight = FontWeight.Bold, color = AccentCopper)
            offer.listPrice?.let { Text("Liste: ${format.format(it)}", fontSize = 12.sp, color = TextPrimary) }
            if (offer.priceNote.isNotBlank()) Text(offer.priceNote, fontSize = 12.sp, color = TextPrimary)
        }
    }
}
