package com.pribedex.savtiginfiyat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun UsersTab(api: ApiClient) {
    val scope = rememberCoroutineScope()
    val users = remember { mutableStateOf(emptyList<StaffUser>()) }
    val username = remember { mutableStateOf("") }
    val displayName = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val msg = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { reloadUsers(scope = this, api = api, users = users) }

    LazyColumn(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { UsersTabContentItem(scope, api, username, displayName, password, msg, users).invoke(this) }
        items(users.value, key = { it.id }) { u ->
            Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Text(u.displayName, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, color = TextPrimary)
                Text("${u.username} · ${u.role}", fontSize = 13.sp, color = TextPrimary)
            }
        }
    }
}

/** Kullanıcı listesini yeniden yükler; hata olursa eski liste kalır. */
internal fun reloadUsers(scope: CoroutineScope, api: ApiClient, users: MutableState<List<StaffUser>>) {
    scope.launch { api.fetchUsers().onSuccess { users.value = it } }
}
