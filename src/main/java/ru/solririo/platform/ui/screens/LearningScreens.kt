/*
 * Shows two screens: a course list loaded once from the API, and a course view that walks through
 * slides, then a test, then a score. The detail screen keeps its progress in remembered state: the
 * phase, the slide index and a map from question index to chosen option, which the result step
 * reads to count correct answers. Both screens load inside runCatching and show the error message
 * on failure. The state lives in remember, not rememberSaveable, so progress resets if the
 * activity is recreated.
 */
package ru.solririo.platform.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Course

/** Learning: the list of courses; a course opens with its id and title. */
@Composable
fun LearningListScreen(onBack: () -> Unit, onOpenCourse: (Int, String) -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    var courses by remember { mutableStateOf<List<Course>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }

    // Runs once. loading is cleared after either outcome, so the when below moves on to the error
    // or to the list.
    LaunchedEffect(Unit) {
        runCatching { app.apiClient.api.courses() }.onSuccess { courses = it }.onFailure { error = it.localizedMessage }
        loading = false
    }

    Scaffold(topBar = { TopAppBar(title = { Text("Обучение") }, navigationIcon = { BackIconButton(onBack) }) }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            // Order matters: loading wins over error, and EmptyBox shows only for an empty list
            // after a successful load.
            when {
                loading -> LoadingBox()
                // The !! is needed because error is a delegated local var, and such vars are not
                // smart cast.
                error != null -> ErrorBox(error!!)
                courses.isEmpty() -> EmptyBox("Нет курсов")
                else -> LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    items(courses) { c ->
                        Card(Modifier.fillMaxWidth().clickable { onOpenCourse(c.id, c.title) }) {
                            Column(Modifier.padding(14.dp)) {
                                Text(c.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                                c.subtitle?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
                                c.description?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** A course: its slides one by one, then the test, then the result counted from the chosen options. */
@Composable
fun CourseDetailScreen(courseId: Int, title: String, onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as EkstraApp
    var course by remember { mutableStateOf<Course?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var phase by remember { mutableStateOf(Phase.Slides) }
    var slide by remember { mutableStateOf(0) }
    // question index -> chosen option index
    val answers = remember { mutableStateMapOf<Int, Int>() }

    // Keyed on courseId, so the load reruns when the id changes.
    LaunchedEffect(courseId) {
        runCatching { app.apiClient.api.course(courseId) }.onSuccess { course = it }.onFailure { error = it.localizedMessage }
    }

    // The title argument shows until the loaded course supplies its own.
    Scaffold(topBar = { TopAppBar(title = { Text(course?.title ?: title) }, navigationIcon = { BackIconButton(onBack) }) }) { padding ->
        val c = course
        // The whole column scrolls, so long slides or long question lists stay reachable.
        Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Branches are tried in order: error, still loading, a slide to show, the test, and
            // otherwise the result.
            when {
                error != null -> ErrorBox(error!!)
                c == null -> LoadingBox()
                // slides and questions may be null, hence orEmpty. With no slides this branch is
                // skipped and the test branch is checked at once.
                phase == Phase.Slides && slide < c.slides.orEmpty().size -> {
                    val s = c.slides.orEmpty()[slide]
                    Text("${slide + 1} / ${c.slides.orEmpty().size}", style = MaterialTheme.typography.labelMedium)
                    s.title?.let { Text(it, style = MaterialTheme.typography.titleLarge) }
                    s.text?.let { Text(it, style = MaterialTheme.typography.bodyLarge) }
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (slide > 0) OutlinedButton(onClick = { slide-- }) { Text("Назад") }
                        // On the last slide the button switches to the test instead of moving past
                        // the end. With 3 slides, indices 0 and 1 advance and index 2 sets
                        // Phase.Test.
                        Button(onClick = { if (slide + 1 < c.slides.orEmpty().size) slide++ else phase = Phase.Test }) { Text("Далее") }
                    }
                }
                // Matches in the Test phase, and also in Slides once no slide remains, but only if
                // there are questions. With none, the result branch shows directly.
                phase != Phase.Done && c.questions.orEmpty().isNotEmpty() -> {
                    c.questions.orEmpty().forEachIndexed { qi, q ->
                        Text("${qi + 1}. ${q.q}", fontWeight = FontWeight.SemiBold)
                        q.options.forEachIndexed { oi, o ->
                            Row(Modifier.fillMaxWidth().clickable { answers[qi] = oi }, verticalAlignment = Alignment.CenterVertically) {
                                RadioButton(selected = answers[qi] == oi, onClick = { answers[qi] = oi })
                                Text(o.text)
                            }
                        }
                    }
                    // Enabled only when every question has an entry in the map: 3 answers for 3
                    // questions enable it, 2 do not.
                    Button(onClick = { phase = Phase.Done }, enabled = answers.size == c.questions.orEmpty().size) { Text("Завершить тест") }
                }
                else -> {
                    val questions = c.questions.orEmpty()
                    // A question counts as right only when its chosen option exists and is marked
                    // correct; unanswered questions count as wrong. With answers {0→1, 1→0}, where
                    // option 1 of question 0 is correct and option 0 of question 1 is not, right
                    // is 1.
                    val right = questions.indices.count { qi -> answers[qi]?.let { questions[qi].options.getOrNull(it)?.correct } == true }
                    Text("Курс пройден", style = MaterialTheme.typography.titleLarge)
                    // With no questions only the completion text and the back button show.
                    if (questions.isNotEmpty()) Text("Правильных ответов: $right из ${questions.size}", style = MaterialTheme.typography.titleMedium)
                    Button(onClick = onBack) { Text("К курсам") }
                }
            }
        }
    }
}
