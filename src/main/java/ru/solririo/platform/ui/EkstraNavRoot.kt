package ru.solririo.platform.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.ui.screens.LoginScreen

@Composable
fun EkstraNavRoot() {
    // The cast throws ClassCastException unless the application class is EkstraApp.
    val app = LocalContext.current.applicationContext as EkstraApp
    // Starts as null until tokenFlow emits, so "not yet read" and "no token" look the same here.
    val token by app.tokenStorage.tokenFlow.collectAsState(initial = null)

    // Becomes true once the first composition has launched its effects
    var bootstrapped by remember { mutableStateOf(false) }

    // Runs once, after the first composition, so the spinner is shown for at most that first
    // frame.
    LaunchedEffect(Unit) {
        bootstrapped = true
    }

    Surface(modifier = Modifier.fillMaxSize()) {
        // Show a spinner while the token is still unknown
        if (!bootstrapped && token == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // Returning here keeps the login and main screens from composing while the spinner is
            // shown.
            return@Surface
        }

        // A null or blank token both count as logged out.
        val logged = !token.isNullOrBlank()
        if (logged) {
            MainNav()
        } else {
            LoginScreen(onLogin = {})
        }
    }
}

@Composable
private fun MainNav() {
    val app = LocalContext.current.applicationContext as EkstraApp
    val nav = rememberNavController()
    NavHost(navController = nav, startDestination = "main") {
        composable("main") {
            MainScreen(
                onLogout = {},
                onOpenTask = { id: Int -> nav.navigate("task/${id}") },
                onOpenChat = { id: Int, name: String? -> nav.navigate("chat/${id}?name=${name ?: ""}") }
            )
        }
        composable("new-task") { NewTaskScreen(onBack = { nav.popBackStack() }) }
        composable("task/{id}") { back ->
            val id = back.arguments?.getString("id")?.toIntOrNull() ?: 0
            TaskDetailScreen(
                taskId = id,
                onBack = { nav.popBackStack() },
                onEdit = { nav.navigate("task/${id}") },
                onOpenTask = { taskId -> nav.navigate("task/${taskId}") },
                onOpenChat = { cid, cname -> nav.navigate("chat/${cid}?name=${cname ?: ""}") },
                onEmployeeIdResolved = {}
            )
        }
        composable("chat/{id}?name={name}") { back ->
            val id = back.arguments?.getString("id")?.toIntOrNull() ?: 0
            val name = back.arguments?.getString("name")
            ChatScreen(
                chatId = id,
                chatName = name,
                onBack = { nav.popBackStack() },
                onOpenProfile = { employeeId: Int?, displayName: String?, _: String?, onBack: () -> Unit ->
                    nav.navigate("chat/${id}/profile?name=${displayName ?: ""}")
                }
            )
        }
        composable("chat/{id}/profile?name={name}") { back ->
            val id = back.arguments?.getString("id")?.toIntOrNull() ?: 0
            val name = back.arguments?.getString("name")
            ProfileScreen(
                chatId = id,
                chatName = name,
                onBack = { nav.popBackStack() }
            )
        }
        // ------- Secondary routes -------
        composable("news") { NewsScreen(onBack = { nav.popBackStack() }) }
        composable("projects") { ProjectsScreen(onBack = { nav.popBackStack() }, onOpenProject = { id -> nav.navigate("project/${id}") }) }
        composable("project/{id}") { back -> ProjectDetailScreen(nav.currentBackStackEntry?.arguments?.getString("id")?.toIntOrNull() ?: 0, onBack = { nav.popBackStack() }) }
        composable("calendar") { CalendarScreen(onBack = { nav.popBackStack() }) }
        composable("invoices") { InvoicesScreen(onBack = { nav.popBackStack() }, onOpen = { id: Int -> nav.navigate("invoice/${id}") }) }
        composable("budget") { BudgetScreen(onBack = { nav.popBackStack() }) }
        composable("users") { UsersScreen(onBack = { nav.popBackStack() }) }
        // The title is URL-encoded so spaces, "?" or "&" in it cannot break the route; "Kotlin
        // basics" becomes "Kotlin+basics".
        composable("learning") { LearningCoursesScreen(onBack = { nav.popBackStack() }, onOpenCourse = { id: Int, name: String -> nav.navigate("learning/$id?title=${java.net.URLEncoder.encode(name, "UTF-8")}") }) }
        composable("learning/{id}?title={title}") { back ->
            val id = back.arguments?.getString("id")?.toIntOrNull() ?: 0
            // Decoding turns "+" back into a space; a missing title becomes an empty string.
            val title = back.arguments?.getString("title")?.let { java.net.URLDecoder.decode(it, "UTF-8") } ?: ""
            CourseDetailScreen(id, title, onBack = { nav.popBackStack() })
        }
        composable("reports") { ReportsScreen(onBack = { nav.popBackStack() }) }
        composable("notifications") {
            NotificationsScreen(
                onBack = { nav.popBackStack() },
                onOpenTask = { id: Int -> nav.navigate("task/${id}") },
                onOpenChat = { id: Int, name: String? -> nav.navigate("chat/${id}?name=${name ?: ""}") }
            )
        }
        composable("assistant") { AiChatScreen() }
        // ------- Chat creation -------
        composable("new-chat") {
            NewChatScreen(
                onBack = { nav.popBackStack() },
                onOpenChat = { id: Int, name: String? -> nav.navigate("chat/${id}?name=${name ?: ""}") }
            )
        }
        // The chat is opened with only its id, without a name query.
        composable("new-group") { NewGroupChatScreen(onBack = { nav.popBackStack() }, onCreated = { chatId -> nav.navigate("chat/$chatId") }) }
    }
}
