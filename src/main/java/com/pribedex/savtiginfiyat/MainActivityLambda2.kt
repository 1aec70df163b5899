package com.pribedex.savtiginfiyat

import androidx.compose.runtime.Composer

class MainActivityLambda2(val heading: String, val onBack: (Any?) -> Unit, val busy: Boolean, val message: String, val subtitle: String, val caption: String, val rows: List<*>, val map: Map<*, *>, val tag: String, val onToggle: (Any?) -> Unit, val description: String, val onSelect: (Any?) -> Unit, val code: String, val onChange: (Any?) -> Unit, val flag: Boolean, val onEdit: (Any?) -> Unit, val visible: Boolean, val onConfirm: () -> Unit, val onCancel: () -> Unit, val onDismiss: () -> Unit, val flags: Int, val changed: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, composerChanged: Int) {
        // flags and changed are forwarded alongside composerChanged, not in place of it; swapped
        // String or Boolean arguments would still compile.
        ContentItem(heading, onBack, busy, message, subtitle, caption, rows, map, tag, onToggle, description, onSelect, code, onChange, flag, onEdit, visible, onConfirm, onCancel, onDismiss, flags, changed, composer, composerChanged)
    }
}
