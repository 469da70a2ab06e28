/*
 * Robolectric tests for TasksPdfExporter. ShadowPdfDocument replaces PdfDocument's native calls,
 * and native graphics mode lets the exporter's canvas drawing run. One test checks where the PDF
 * is written and that a long list needs more pages. The other checks the share chooser and the
 * content URI it carries.
 */
package ru.solririo.platform.util

import android.content.Intent
import android.net.Uri
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.solririo.platform.StandIn
import ru.solririo.platform.data.model.Task
import stubs.ShadowPdfDocument

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocument::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TasksPdfExporterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() = StandIn.forgetFileProviderRoots()
    /**
     * All rows share one department, so grouping by department yields a single group.
     */
    private fun tasks(n: Int) = (1..n).map { Task(id = it, title = "Задача $it", status = "active", departmentName = "Отдел продаж") }
    private fun export(n: Int) = TasksPdfExporter.export(app, tasks(n), TasksPdfExporter.GroupBy.Department)
    /**
     * n page objects split the text into n+1 pieces, hence minus 1. The trailing space keeps
     * "/Type /Pages" from matching.
     */
    private fun pages(file: File) = file.readText().split("/Type /Page ").size - 1

    @Test fun exportWritesPdfIntoCacheWithMorePagesForLongList() {
        val short = export(3)
        assertEquals(File(app.cacheDir, "exports"), short.parentFile)
        assertEquals(1, pages(short))
        // 150 rows are expected to overflow the first page.
        assertTrue(pages(export(150)) > 1)
    }

    @Test fun shareSheetCarriesContentUri() {
        TasksPdfExporter.exportAndShare(app, tasks(1))
        // nextStartedActivity takes the intent the exporter started, expected to be a chooser
        // wrapping the send intent.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://ru.solririo.platform.fileprovider", "${uri.scheme}://${uri.authority}")
        // The file is expected under cache/exports with an ekstra-tasks- name prefix.
        assertTrue(uri.path!!.startsWith("/cache/exports/ekstra-tasks-"))
        assertEquals("application/pdf", send.type)
    }
}
