/*
 * Loads the current user, the departments and all users once, then keeps only the users that
 * visibleUsers allows and filters them live by the search text. The screen shows a spinner until
 * the load ends. After that it shows the error, then an empty message, then the list, in that
 * order of precedence.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.User
import ru.solririo.platform.util.visibleUsers

/** Staff list: the users the current user may see (util/DeptVisibility), filtered by a search. */
@Composable
fun UsersScreen(onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    var visible by remember { mutableStateOf<List<User>>(emptyList()) }
    var query by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, so the load runs once per entry into composition. A failing me() or
    // departments() call does not stop it, since they fall back to null and an empty list; only a
    // failing users() call sets error.
    LaunchedEffect(Unit) {
        val me = app.authRepo.me().getOrNull()
        val depts = app.sectionsRepo.departments().getOrDefault(emptyList())
        app.sectionsRepo.users()
            .onSuccess { visible = visibleUsers(me, it, depts) }
            .onFailure { error = it.localizedMessage }
        loading = false
    }
    // Trimming means a query of only spaces shows everyone. A user matches when any of full name,
    // username, position or department contains the text, ignoring case. Example: " ana" matches
    // the position "Analyst".
    val q = query.trim()
    val filtered = visible.filter { u ->
        q.isEmpty() || listOfNotNull(u.fullName, u.username, u.position, u.departmentName).any { it.contains(q, ignoreCase = true) }
    }

    Scaffold(topBar = { TopAppBar(title = { Text("Сотрудники") }, navigationIcon = { BackIconButton(onBack) }) }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                placeholder = { Text("Поиск") },
                leadingIcon = { Icon(Icons.Filled.Search, null) },
                singleLine = true,
            )
            // loading is checked first because error and the list mean something only after the
            // effect has finished.
            when {
                loading -> LoadingBox()
                error != null -> ErrorBox(error!!)
                filtered.isEmpty() -> EmptyBox("Никого не найдено")
                else -> LazyColumn(
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = UsersListContent(filtered),
                )
            }
        }
    }
}
