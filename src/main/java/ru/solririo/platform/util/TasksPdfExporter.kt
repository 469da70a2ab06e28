/*
 * Renders a list of tasks into an A4-sized PDF with PdfDocument and can hand the file to a share
 * chooser. export groups the tasks by department, status or priority label, draws a title and
 * summary line, then for each group a coloured heading with a rule under it and each task as
 * wrapped title lines followed by a grey metadata line. A vertical cursor y, shared with the local
 * ensure and newPage functions, tracks the drawing position and starts a new page whenever the
 * next block would cross the bottom margin. The finished document is written to the cache
 * "exports" folder, and exportAndShare wraps that file in a FileProvider URI before launching the
 * share sheet.
 */
package ru.solririo.platform.util

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.solririo.platform.data.model.Task

/**
 * Генерация PDF-отчёта по списку задач.
 *
 * Без внешних библиотек — android.graphics.pdf.PdfDocument.
 *
 * groupBy — по отделу, статусу или приоритету.
 */
object TasksPdfExporter {

    /**
     * Page size in PDF points at 72 per inch, which is A4 portrait.
     */
    private const val PAGE_W = 595
    private const val PAGE_H = 842
    private const val MARGIN = 36f
    /**
     * Vertical advance for each wrapped title line.
     */
    private const val LINE = 14f

    enum class GroupBy { Department, Status, Priority }

    fun exportAndShare(ctx: Context, tasks: List<Task>, groupBy: GroupBy = GroupBy.Department) {
        val file = export(ctx, tasks, groupBy)
        // getUriForFile throws IllegalArgumentException unless a provider with this authority is
        // configured to cover the cache exports path.
        val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "application/pdf"
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, "Задачи — Экстра")
            // The read grant lets the receiving app open the content URI, and NEW_TASK allows
            // starting from a non-Activity context.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val chooser = Intent.createChooser(send, "Поделиться PDF").apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(chooser)
    }

    fun export(ctx: Context, tasks: List<Task>, groupBy: GroupBy): File {
        val groups: Map<String, List<Task>> = when (groupBy) {
            // Null and blank department names both fall into the same "Без отдела" bucket.
            GroupBy.Department -> tasks.groupBy { it.departmentName?.ifBlank { "Без отдела" } ?: "Без отдела" }
            GroupBy.Status -> tasks.groupBy { ruStatus(it.status) }
            GroupBy.Priority -> tasks.groupBy { ruPriority(it.priority) }
        }.toSortedMap()

        val doc = PdfDocument()
        val head = Paint().apply {
            color = Color.BLACK
            textSize = 16f
            isAntiAlias = true
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val groupHead = Paint().apply {
            color = Color.rgb(22, 75, 194)
            textSize = 13f
            isAntiAlias = true
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        val body = Paint().apply {
            color = Color.BLACK
            textSize = 10.5f
            isAntiAlias = true
        }
        val small = Paint().apply {
            color = Color.rgb(85, 85, 85)
            textSize = 9f
            isAntiAlias = true
        }

        var pageNo = 1
        var page = doc.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNo).create())
        var canvas = page.canvas
        var y = MARGIN

        // Finishes the current page before starting the next, so only one page is open at a time;
        // page numbers start at 1.
        fun newPage() {
            doc.finishPage(page)
            pageNo++
            page = doc.startPage(PdfDocument.PageInfo.Builder(PAGE_W, PAGE_H, pageNo).create())
            canvas = page.canvas
            y = MARGIN
        }

        // The usable bottom is 842 − 36 = 806, so at y = 790 a request of h = 24 gives 814 > 806
        // and a new page starts.
        fun ensure(h: Float) { if (y + h > PAGE_H - MARGIN) newPage() }

        val now = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru")).format(Date())
        // drawText positions text by its baseline, so the title is drawn 12 points below the
        // cursor.
        canvas.drawText("Задачи — Экстра", MARGIN, y + 12f, head); y += 22f
        canvas.drawText(
            "Сформировано: $now · всего: ${tasks.size} · группировка: ${ruGroup(groupBy)}",
            MARGIN, y, small
        ); y += 16f

        groups.forEach { (key, list) ->
            ensure(24f)
            y += 8f
            canvas.drawText("$key  (${list.size})", MARGIN, y, groupHead); y += 4f
            canvas.drawLine(MARGIN, y, PAGE_W - MARGIN, y, small); y += 10f

            list.forEachIndexed { i, t ->
                val lines = wrap(t.title ?: "—", body, PAGE_W - 2 * MARGIN - 16f)
                val meta = buildString {
                    append("№${t.id}")
                    t.status?.let { append("  ·  ${ruStatus(it)}") }
                    t.priority?.let { append("  ·  ${ruPriority(it)}") }
                    t.deadline?.let { append("  ·  до $it") }
                    t.assigneeName?.let { append("  ·  $it") }
                    if (groupBy != GroupBy.Department) t.departmentName?.let { append("  ·  $it") }
                }
                // Reserves space for all title lines plus the meta line, so a task is not split
                // across pages.
                ensure(LINE * (lines.size + 1) + 6f)
                lines.forEachIndexed { li, ln ->
                    val pfx = if (li == 0) "${i + 1}. " else "   "
                    canvas.drawText(pfx + ln, MARGIN, y, body); y += LINE
                }
                canvas.drawText("    " + meta, MARGIN, y, small); y += 12f
            }
        }

        doc.finishPage(page)

        val outDir = File(ctx.cacheDir, "exports").apply { mkdirs() }
        val stamp = SimpleDateFormat("yyyyMMdd-HHmm", Locale.US).format(Date())
        val file = File(outDir, "ekstra-tasks-$stamp.pdf")
        // The finally block closes the document even if opening or writing the file throws.
        try { FileOutputStream(file).use { doc.writeTo(it) } } finally { doc.close() }
        return file
    }

    /**
     * Fills each line greedily with words split on single spaces. A word wider than maxW is cut
     * into the longest prefixes that fit, and its remainder starts the next line. Blank text
     * yields a single "—".
     */
    private fun wrap(text: String, paint: Paint, maxW: Float): List<String> {
        if (text.isBlank()) return listOf("—")
        val words = text.split(' ')
        val out = mutableListOf<String>()
        var cur = StringBuilder()
        for (w in words) {
            val test = if (cur.isEmpty()) w else cur.toString() + " " + w
            if (paint.measureText(test) <= maxW) {
                cur = StringBuilder(test)
            } else {
                if (cur.isNotEmpty()) out.add(cur.toString())
                if (paint.measureText(w) > maxW) {
                    var s = w
                    while (paint.measureText(s) > maxW && s.isNotEmpty()) {
                        var cut = s.length
                        while (cut > 0 && paint.measureText(s.substring(0, cut)) > maxW) cut--
                        if (cut <= 0) break
                        out.add(s.substring(0, cut)); s = s.substring(cut)
                    }
                    cur = StringBuilder(s)
                } else cur = StringBuilder(w)
            }
        }
        if (cur.isNotEmpty()) out.add(cur.toString())
        return out
    }

    private fun ruStatus(s: String?): String = when (s) {
        "pending" -> "Ожидает"
        "in_progress" -> "В работе"
        "completed", "done" -> "Выполнена"
        "rejected" -> "Отклонена"
        "pending_assignment" -> "На назначении"
        // Null and empty statuses share one label, and unknown codes pass through unchanged.
        null, "" -> "Без статуса"
        else -> s
    }
    private fun ruPriority(p: String?): String = when (p) {
        "high" -> "высокий"; "medium", "normal" -> "обычный"
        "low" -> "низкий"; "urgent" -> "срочный"; null, "" -> "—"
        else -> p
    }
    private fun ruGroup(g: GroupBy): String = when (g) {
        GroupBy.Department -> "по отделам"; GroupBy.Status -> "по статусу"
        GroupBy.Priority -> "по приоритету"
    }
}
