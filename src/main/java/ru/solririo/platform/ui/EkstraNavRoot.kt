/*
 * Chooses the app's root screen from the stored auth token: a loading spinner, the login screen,
 * or the main navigation graph. EkstraNavRoot collects the token flow from the application object
 * and recomposes whenever it emits, so the screen switches when a non-blank token appears or
 * disappears. MainNav builds a NavHost that maps route strings to destination factories, each
 * given the shared controller.
 */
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
    // The cast throws ClassCastException if the running Application is not EkstraApp.
    val app = LocalContext.current.applicationContext as EkstraApp
    // Starting at null means the first frame cannot tell "not loaded yet" from "logged out", which
    // is why the spinner gate below exists.
    val token by app.tokenStorage.tokenFlow.collectAsState(initial = null)

    // Becomes true once the first composition has launched its effects
    var bootstrapped by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        bootstrapped = true
    }

    Surface(modifier = Modifier.fillMaxSize()) {
        // Show a spinner while the token is still unknown
        if (!bootstrapped && token == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // Leaving the lambda here keeps the login or main branch from composing under the
            // spinner.
            return@Surface
        }

        // Null and "" both count as logged out; for example, token null with bootstrapped true
        // skips the spinner and shows LoginScreen.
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
    val nav = rememberNavController()
    // The controller is remembered inside MainNav, so logging out drops it and a later login
    // starts fresh at "main".
    NavHost(navController = nav, startDestination = "main") {
        // Each factory takes the controller and returns a function called with this destination's
        // scope and back-stack entry.
        composable("main") { MainNavContent(nav)(this, it) }
        composable("new-task") { TaskCreateRoute(nav)(this, it) }
        composable("task/{id}") { TaskDetailRoute(nav)(this, it) }
        // The id is a required path argument and name an optional query argument.
        composable("chat/{id}?name={name}") { ChatRoomRoute(nav)(this, it) }
        composable("chat/{id}/profile?name={name}") { ChatProfileDestination(nav)(this, it) }
        // ------- Secondary routes -------
        composable("news") { NewsDestination(nav)(this, it) }
        composable("projects") { ProjectsDestination(nav)(this, it) }
        composable("project/{id}") { ProjectDetailDestination(nav)(this, it) }
        composable("calendar") { CalendarDestination(nav)(this, it) }
        composable("invoices") { MainNavInvoices(nav)(this, it) }
        composable("budget") { MainNavBudget(nav)(this, it) }
        composable("users") { MainNavUsers(nav)(this, it) }
        composable("learning") { MainNavLearningList(nav)(this, it) }
        // The title comes URL-encoded (MainNavOpenCourse), so spaces, "?" or "&" in it cannot break the route.
        composable("learning/{id}?title={title}") { MainNavCourseDetail(nav)(this, it) }
        composable("reports") { MainNavReports(nav)(this, it) }
        composable("notifications") { NotificationsRoute(nav)(this, it) }
        composable("assistant") { AssistantRoute(nav)(this, it) }
        // ------- Chat creation -------
        composable("new-chat") { NewChatRoute(nav)(this, it) }
        composable("new-group") { NewGroupRoute(nav)(this, it) }
    }
}
