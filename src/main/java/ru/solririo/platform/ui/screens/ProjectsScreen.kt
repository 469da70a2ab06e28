/*
 * Two Compose screens load project data from the app's sectionsRepo and show a loading, error,
 * empty or list state inside a Scaffold with a back button. Each screen keeps its data in
 * remembered MutableState holders and fills them from a LaunchedEffect. It passes the holders
 * themselves, not their values, to the list-content and title builders. Loading is cleared only
 * after every repository call has returned, whether it succeeded or failed.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Project
import ru.solririo.platform.data.model.Task

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjectsScreen(onBack: () -> Unit, onProjectClick: (Int) -> Unit) {
  // The cast throws ClassCastException if the application object is not an EkstraApp.
  val app = LocalContext.current.applicationContext as EkstraApp
  // The holder is kept as a named val so it can be handed to ProjectsListContent, while projects
  // delegates reads and writes to it.
  val projectsState = remember { mutableStateOf<List<Project>>(emptyList()) }
  var projects by projectsState
  var loading by remember { mutableStateOf(true) }
  var error by remember { mutableStateOf<String?>(null) }

  // The Unit key runs the load once per entry into composition, not on each recomposition.
  LaunchedEffect(Unit) {
    app.sectionsRepo
      .projects()
      .onSuccess { projects = it }
      .onFailure { error = it.localizedMessage }
    // This is set after either branch, so a failed load still leaves the loading state and shows
    // the error.
    loading = false
  }

  Scaffold(
    topBar = {
      TopAppBar(title = { Text("Проекты") }, navigationIcon = { ProjectsBackButton(onBack)() })
    }
  ) { padding ->
    Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
      // Loading is checked before error, and error before empty.
      if (loading) {
        LoadingBox()
      } else if (error != null) {
        ErrorBox(error!!)
      } else if (projects.isEmpty()) {
        EmptyBox("Нет проектов")
      } else {
        LazyColumn(
          contentPadding = PaddingValues(12.dp),
          verticalArrangement = Arrangement.spacedBy(10.dp),
          content = remember(onProjectClick) { ProjectsListContent(projectsState, onProjectClick) }
        )
      }
    }
  }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjectDetailScreen(
  projectId: Int,
  onBack: () -> Unit,
  onTaskClick: (Int) -> Unit
) {
  val app = LocalContext.current.applicationContext as EkstraApp
  val projectState = remember { mutableStateOf<Project?>(null) }
  var project by projectState
  val tasksState = remember { mutableStateOf<List<Task>>(emptyList()) }
  var tasks by tasksState
  var loading by remember { mutableStateOf(true) }
  var error by remember { mutableStateOf<String?>(null) }

  // The projectId key cancels and restarts the load when a different project is shown.
  LaunchedEffect(projectId) {
    app.sectionsRepo
      .projectDetail(projectId)
      .onSuccess { project = it }
      .onFailure { error = it.localizedMessage }
    // Tasks are requested even if the detail call failed, so when both fail, error holds the tasks
    // failure message.
    app.sectionsRepo
      .projectTasks(projectId)
      .onSuccess { tasks = it }
      .onFailure { error = it.localizedMessage }
    loading = false
  }

  Scaffold(
    topBar = {
      TopAppBar(
        title = { ProjectDetailTitle(projectId, projectState)() },
        navigationIcon = { ProjectDetailBackButton(onBack)() }
      )
    }
  ) { padding ->
    Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
      // Unlike the list screen, there is no empty branch, so zero tasks still renders the
      // LazyColumn.
      when {
        loading -> LoadingBox()
        error != null -> ErrorBox(error!!)
        else -> LazyColumn(
          contentPadding = PaddingValues(12.dp),
          verticalArrangement = Arrangement.spacedBy(8.dp),
          content = remember(onTaskClick) { ProjectDetailListContent(projectState, tasksState, onTaskClick) }
        )
      }
    }
  }
}
