/*
 * Opens an attachment in whatever app handles its MIME type, after resolving its URL through
 * absUrl.
 */
package ru.solririo.platform.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.solririo.platform.EkstraApp
import ru.solririo.platform.data.model.Attachment

internal fun attachmentClick(att: Attachment, ctx: Context) {
    // runCatching swallows any failure, such as no activity able to open the URI, so the tap does
    // nothing.
    runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(absUrl(ctx.applicationContext as EkstraApp, att.url)), att.mime)) }
}
