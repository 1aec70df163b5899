package com.pribedex.savtiginfiyat

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import java.text.NumberFormat

/**
 * Holds every value the list content needs, so the LazyListScope builder can be passed as a plain
 * function and rebuild its items from them.
 */
class MainActivityLambda1(val title: String, val prices: Map<*, *>, val items: List<*>, val hasFilter: Boolean, val onClear: () -> Unit, val label: String, val onChange: (Any?) -> Unit, val hint: String, val onSubmit: () -> Unit, val enabled: Boolean, val onItemSelected: (Any?) -> Unit, val showHeader: Boolean, val onRefresh: () -> Unit, val heading: String, val onPick: (Any?) -> Unit, val footer: String, val state: MutableState<*>, val onRemove: (Any?) -> Unit, val entries: List<*>, val currency: String, val unit: String, val source: String, val onOpen: (Any?) -> Unit, val history: List<*>, val amount: Double?, val format: NumberFormat) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {
        // Several String and lambda arguments share types, so a reordering here would still
        // compile; the scope goes last.
        LazyListContent(title, prices, items, hasFilter, onClear, label, onChange, hint, onSubmit, enabled, onItemSelected, showHeader, onRefresh, heading, onPick, footer, state, onRemove, entries, currency, unit, source, onOpen, history, amount, format, listScope)
    }
}
