/*
 * Wraps the add-staff form in a rounded, bordered white card so it can sit as one item of a lazy
 * list. Every constructor value is passed on unchanged to UsersTabContentItemContent, which draws
 * the form and works on the shared state.
 */
package com.pribedex.savtiginfiyat

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

internal class UsersTabContentItem(
    private val scope: CoroutineScope,
    private val api: ApiClient,
    private val username: MutableState<String>,
    private val displayName: MutableState<String>,
    private val password: MutableState<String>,
    private val msg: MutableState<String?>,
    private val users: MutableState<List<StaffUser>>
) {
    @Composable
    fun invoke(item: LazyItemScope) {
        Surface(
            shape = RoundedCornerShape(10.dp),
            color = SurfaceWhite,
            border = BorderStroke(1.dp, BorderStone)
        ) {
            // A new content object is built on each recomposition. It keeps nothing of its own, so
            // the form's values live only in the MutableState holders the caller owns.
            UsersTabContentItemContent(scope, api, username, displayName, password, msg, users).invoke()
        }
    }
}
