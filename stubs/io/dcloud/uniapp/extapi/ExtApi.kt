/*
 * Stand-in for the runtime's system file picker and file system manager. The picker has no user
 * here: the pick is the path or content:// URI named by the system property "pick". The file
 * system manager reads and writes real files.
 */
package io.dcloud.uniapp.extapi

import android.net.Uri
import android.provider.OpenableColumns
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import java.io.File
import java.util.Base64
import uts.sdk.modules.DCloudUniMedia.ChooseFileOptions

fun chooseFile(options: ChooseFileOptions) {
    val pick = System.getProperty("pick") ?: ""
    if (pick.length == 0) {
        options.fail?.invoke(_uO("errMsg" to "chooseFile:fail cancel"))
        return
    }
    val uri = Uri.parse(pick)
    var name = uri.lastPathSegment ?: pick
    var size = File(uri.path ?: pick).length()
    if (uri.scheme == "content") {
        UTSAndroid.getAppContext()?.contentResolver?.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE))
            }
        }
    }
    val allowed = options.extension
    if (allowed != null && !allowed.contains(name.substringAfterLast('.', "").lowercase())) {
        options.fail?.invoke(_uO("errMsg" to "chooseFile:fail file type not allowed: " + name))
        return
    }
    options.success?.invoke(_uO(
        "tempFilePaths" to _uA(pick),
        "tempFiles" to _uA(_uO("path" to pick, "name" to name, "size" to size))
    ))
}

class FileSystemManager {
    /** "base64" gives the bytes in base64, any other encoding the UTF-8 text; a missing file throws. */
    fun readFileSync(filePath: String, encoding: String): Any {
        val bytes = File(filePath).readBytes()
        return if (encoding == "base64") Base64.getEncoder().encodeToString(bytes) else String(bytes, Charsets.UTF_8)
    }

    /** Writes the text as UTF-8; a failed write throws. */
    fun writeFileSync(filePath: String, data: String, encoding: String) {
        File(filePath).writeText(data, Charsets.UTF_8)
    }
}

fun getFileSystemManager(): FileSystemManager = FileSystemManager()
