// Stand-in for the native half of android.graphics.pdf.PdfDocument, which Robolectric does not provide
// (its native methods return 0, so every startPage fails). A Robolectric shadow used by the tests:
// each page is drawn on a new native canvas that the page's own Canvas holds and frees when the page is finished,
// and writeTo puts out a minimal PDF with one page object per finished page.
package stubs

import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@Implements(PdfDocument::class)
class ShadowPdfDocument {
    private var pages = 0

    @Implementation protected fun nativeCreateDocument(): Long = 1
    @Implementation protected fun nativeFinishPage(doc: Long) { pages++ }
    @Implementation protected fun nativeClose(doc: Long) {}
    @Implementation protected fun nativeWriteTo(doc: Long, out: OutputStream, chunk: ByteArray) =
        out.write(("%PDF-1.4\n" + (1..pages).joinToString("") { "$it 0 obj << /Type /Page >> endobj\n" } + "%%EOF\n").toByteArray())

    companion object {
        @JvmStatic @Implementation
        protected fun nativeStartPage(doc: Long, w: Int, h: Int, l: Int, t: Int, r: Int, b: Int): Long =
            ReflectionHelpers.callStaticMethod(Canvas::class.java, "nInitRaster", ClassParameter.from(Long::class.javaPrimitiveType, 0L))
    }
}
