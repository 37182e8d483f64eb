import android.net.Uri
import android.provider.OpenableColumns
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import uts.sdk.modules.ybFileNative.PickedFile
import uts.sdk.modules.ybFileNative.fileNameFromPath
import uts.sdk.modules.ybFileNative.safeCopyName

class FileNativeTest : BridgeCase() {
    @After
    fun noPick() {
        System.clearProperty("pick")
    }

    /**
     * When displayName is null no cursor is registered, and the test expects the copy of
     * document/42 to be named after the URI's last segment instead.
     */
    private fun serve(uri: Uri, displayName: String?, text: String) {
        val resolver = shadowOf(app.contentResolver)
        resolver.registerInputStream(uri, ByteArrayInputStream(text.toByteArray()))
        if (displayName != null) resolver.setCursor(uri, RoboCursor().apply {
            setColumnNames(listOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
            setResults(arrayOf(arrayOf<Any>(displayName, text.length.toLong())))
        })
    }

    @Test
    fun fileNameFromPathDropsQueryAndDecodes() {
        // Id 0 answers like fileNameFromPath: the query and fragment are cut, "%20" decodes to a
        // space, and backslashes split like slashes. A trailing slash yields the last directory,
        // and "50%.csv", whose escape is not valid, keeps its name as is.
        assertEquals("b c.csv", call(FILE, 0, "/a/b%20c.csv?x=1"))
        assertEquals("d.xls", fileNameFromPath("C:\\docs\\d.xls#sheet"))
        assertEquals("dir", fileNameFromPath("/a/dir/"))
        assertEquals("50%.csv", fileNameFromPath("/a/50%.csv"))
        assertEquals("", fileNameFromPath(""))
    }

    @Test
    fun safeCopyNameReplacesUnsafeCharacters() {
        // A name is thirteen digits of millisecond time, "_", then the last path segment with
        // spaces and brackets turned into "_". "-", ".", digits and the Chinese letters stay, so
        // "my file(1).csv" becomes "my_file_1_.csv". An empty path gives "import".
        assertTrue(safeCopyName("C:\\in\\my file(1).csv").matches(Regex("\\d{13}_my_file_1_.csv")))
        assertTrue(safeCopyName("/in/报表-1.xlsx").matches(Regex("\\d{13}_报表-1.xlsx")))
        assertTrue(safeCopyName("").matches(Regex("\\d{13}_import")))
    }

    @Test
    fun normalizePathCopiesContentIntoTheCache() {
        val plain = File(app.cacheDir, "plain.csv").apply { writeText("a") }
        assertEquals("/no/such.csv", call(FILE, 1, "/no/such.csv"))
        assertEquals(plain.absolutePath, call(FILE, 1, "file://" + plain.absolutePath))

        val text = "x,y\n".repeat(5000)
        serve(Uri.parse("content://docs/document/41"), "my report.csv", text)
        val named = File(call(FILE, 1, "content://docs/document/41") as String)
        // The copy sits directly in cacheDir, named from the time and the safe form of the
        // cursor's display name, and holds all 20,000 characters.
        assertEquals(app.cacheDir.absolutePath, named.parent)
        assertTrue(named.name.matches(Regex("\\d+_my_report.csv")))
        assertEquals(text, named.readText())

        serve(Uri.parse("content://docs/document/42"), null, "z")
        assertTrue((call(FILE, 1, "content://docs/document/42") as String).matches(Regex(".*/\\d+_42")))
    }

    @Test
    fun chooseFileCopiesThePickOrFails() {
        val fail = Callback()
        call(FILE, 2, _uO("success" to Callback(), "fail" to fail))
        assertTrue((fail.calls.single() as UTSJSONObject).hasOwnProperty("errMsg"))

        serve(Uri.parse("content://docs/root/stock%20list.xlsx"), "stock list.xlsx", "sku")
        System.setProperty("pick", "content://docs/root/stock%20list.xlsx")
        val success = Callback()
        call(FILE, 2, _uO("success" to success))
        // The name comes from the cursor rather than the escaped URI segment, while the path is a
        // cache copy under the safe name.
        val picked = success.calls.single() as PickedFile
        assertEquals("stock list.xlsx", picked.name)
        assertTrue(picked.path.matches(Regex(Regex.escape(app.cacheDir.absolutePath) + "/\\d+_stock_list.xlsx")))
        assertEquals("sku", File(picked.path).readText())
    }

    @Test
    fun writeTextFileWritesOrGivesFalse() {
        val file = File(app.cacheDir, "out.csv")
        assertEquals(true, call(FILE, 4, file.absolutePath, "名,1\n"))
        assertEquals("名,1\n", file.readText())
        // A write gives false rather than throwing, both for a directory that does not exist and
        // for an empty path.
        assertEquals(false, call(FILE, 4, "/no/such/dir/out.csv", "a"))
        assertEquals(false, call(FILE, 4, "", "a"))

        val picked = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(Uri.parse("content://docs/document/43"), picked)
        assertEquals(true, call(FILE, 4, "content://docs/document/43", "名,1\n"))
        assertEquals("名,1\n", picked.toString("UTF-8"))
    }

    @Test
    fun readTextFileReadsOrGivesEmpty() {
        val file = File(app.cacheDir, "in.csv").apply { writeText("名,1\n") }
        assertEquals("名,1\n", call(FILE, 3, file.absolutePath))
        assertEquals("", call(FILE, 3, File(app.cacheDir, "missing.csv").absolutePath))
        assertEquals("", call(FILE, 3, ""))
    }

    @Test
    fun readFileAsBase64EncodesOrGivesEmpty() {
        val file = File(app.cacheDir, "in.bin").apply { writeBytes(byteArrayOf(0, -1, 65)) }
        assertEquals(Base64.getEncoder().encodeToString(byteArrayOf(0, -1, 65)), call(FILE, 5, "file://" + file.absolutePath))
        assertEquals("", call(FILE, 5, File(app.cacheDir, "missing.bin").absolutePath))
    }
}
