package uts.sdk.modules.ybFileNative

import android.net.Uri
import android.provider.OpenableColumns
import io.dcloud.uniapp.extapi.getFileSystemManager
import io.dcloud.uts.*
import io.dcloud.uts.Date
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSRegExp
import java.io.File
import java.io.FileOutputStream
import uts.sdk.modules.DCloudUniMedia.ChooseFileOptions

/**
 * Drops the query and fragment, percent-decodes, turns backslashes into slashes and returns the
 * last non-empty segment. For example, "/a/b%20c.csv?x=1" gives "b c.csv", "/dir/" gives "dir",
 * and "" gives "".
 */
val fileNameFromPath: (String) -> String = { path ->
	var raw = path
	var idx = raw.indexOf("?")
	if (idx >= 0) raw = raw.substring(0, idx)
	idx = raw.indexOf("#")
	if (idx >= 0) raw = raw.substring(0, idx)
	try {
		// If decoding throws, including when a null result reaches !!, raw keeps its undecoded
		// text.
		raw = decodeURIComponent(raw)!!
	} catch (e: Throwable) {
	}

	val parts = raw.replace(UTSRegExp("\\\\", "g"), "/").split("/")
	var last = ""
	for (part in parts) {
		if (part.length > 0) last = part
	}
	last
}

/**
 * Empty strings and plain paths come back as given. Errors from copyToSandbox propagate to the
 * caller.
 */
val normalizePath: (String) -> String = { path ->
	if (path.length == 0 || (!path.startsWith("content://") && !path.startsWith("file://"))) {
		path
	} else {
		copyToSandbox(path)
	}
}

/**
 * Reads DISPLAY_NAME from the first row of the content resolver query. Any exception resets the
 * name to empty, and an empty name falls back to the URI's last path segment, or "" if there is
 * none.
 */
fun fileNameFromUri(uri: Uri): String {
	var name = ""
	try {
		val ctx = UTSAndroid.getAppContext()
		if (ctx != null) {
			val cursor = ctx.getContentResolver().query(uri, null, null, null, null)
			if (cursor != null) {
				try {
					val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
					if (index >= 0 && cursor.moveToFirst()) {
						name = cursor.getString(index)
					}
				} finally {
					try {
						cursor.close()
					} catch (e: Throwable) {
					}
				}
			}
		}
	} catch (e: Throwable) {
		name = ""
	}
	if (name.length > 0) return name
	return uri.getLastPathSegment() ?: ""
}

/**
 * Keeps the last non-empty segment, defaulting to "import", and replaces each character outside
 * word characters, dots, hyphens and one Unicode range with "_". It then prefixes the current
 * milliseconds so repeated imports get distinct names, e.g. "my file.csv" becomes
 * "<ms>_my_file.csv".
 */
fun safeCopyName(name: String): String {
	val normalized = name.replace(UTSRegExp("\\\\", "g"), "/")
	val parts = normalized.split("/")
	var base = "import"
	for (part in parts) {
		if (part.length > 0) base = part
	}
	base = base.replace(UTSRegExp("[^\\w.\\u4e00-\\u9fa5-]", "g"), "_")
	if (base.length == 0) base = "import"
	return Date.now() + "_" + base
}

// Copies a content:// or file:// source into the app cache directory and returns its local path.
fun copyToSandbox(path: String): String {
	if (path.length == 0) throw UTSError("未获取到文件路径")

	var raw = path
	if (raw.startsWith("file://")) raw = raw.substring(7)
	if (!raw.startsWith("content://")) {
		val f = File(raw)
		if (f.exists()) return f.getAbsolutePath()
	}

	val uri = Uri.parse(raw)
	val ctx = UTSAndroid.getAppContext() ?: throw UTSError("无法获取应用上下文")
	val input = ctx.getContentResolver().openInputStream(uri) ?: throw UTSError("无法读取所选文件")
	val dir = ctx.getCacheDir()
	val outFile = File(dir, safeCopyName(fileNameFromUri(uri)))
	val output = FileOutputStream(outFile)
	try {
		val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
		var len = input.read(buffer)
		// read returns -1 at end of stream, which ends the loop.
		while (len > 0) {
			output.write(buffer, 0, len)
			len = input.read(buffer)
		}
	} finally {
		try {
			input.close()
		} catch (e: Throwable) {
		}
		try {
			output.close()
		} catch (e: Throwable) {
		}
	}
	return outFile.getAbsolutePath()
}

/**
 * Asks the chooser for one file limited to csv, xlsx and xls. The source path is the first
 * tempFilePaths entry, else the first tempFiles path; the result is copied into the cache and
 * named from the source path, then the chooser's name, then the local path. Chooser failures go to
 * fail unchanged.
 */
val chooseFile: (options: ChooseFileOptions__1) -> Unit = { options ->
	io.dcloud.uniapp.extapi.chooseFile(ChooseFileOptions(count = 1, type = "all", extension = _uA(
		"csv",
		"xlsx",
		"xls"
	), success = { result ->
		val res = result as UTSJSONObject
		val tempFilePaths = res.get("tempFilePaths") as UTSArray<String>?
		var srcPath = ""
		if (tempFilePaths != null && tempFilePaths.length > 0) {
			srcPath = tempFilePaths.get(0)
		}

		val tempFiles = res.get("tempFiles") as UTSArray<UTSJSONObject>?
		if (srcPath.length == 0 && tempFiles != null && tempFiles.length > 0) {
			srcPath = (tempFiles.get(0).get("path") as String?) ?: ""
		}

		if (srcPath.length == 0) {
			options.fail?.invoke(_uO(
				"errMsg" to "chooseFile:fail no file"
			))
			// Leaves only the success lambda, so no copy is attempted.
			return@ChooseFileOptions
		}

		try {
			val localPath = copyToSandbox(srcPath)
			var fileName = fileNameFromPath(srcPath)
			if (fileName.length == 0 && tempFiles != null && tempFiles.length > 0) {
				fileName = (tempFiles.get(0).get("name") as String?) ?: ""
			}
			// A name taken from the local copy includes the timestamp prefix added by
			// safeCopyName.
			if (fileName.length == 0) fileName = fileNameFromPath(localPath)
			options.success(PickedFile(path = localPath, name = fileName))
		} catch (e: Throwable) {
			// Copy failures reach fail as the Throwable itself, not as an errMsg object.
			options.fail?.invoke(e)
		}
	}, fail = { res ->
		options.fail?.invoke(res)
	}))
}

/**
 * Reads the file as UTF-8 after normalizing the path. An empty path and any error both give "", so
 * an empty file looks the same as a failure.
 */
val readTextFile: (pathOrUri: String) -> String = { path ->
	var content = ""
	try {
		if (path.length > 0) {
			content = (getFileSystemManager().readFileSync(normalizePath(path), "utf-8") as String)
		}
	} catch (e: Throwable) {
		content = ""
	}
	content
}

val writeTextFile: (path: String, content: String) -> Boolean = { path, content ->
	var ok = false
	try {
		if (path.startsWith("content://")) {
			// A content URI is written through its provider, not through a cache copy.
			val ctx = UTSAndroid.getAppContext() ?: throw UTSError("无法获取应用上下文")
			val output = ctx.getContentResolver().openOutputStream(Uri.parse(path), "wt")!!
			try {
				output.write(content.toByteArray(Charsets.UTF_8))
			} finally {
				output.close()
			}
			ok = true
		} else if (path.length > 0) {
			getFileSystemManager().writeFileSync(normalizePath(path), content, "utf-8")
			ok = true
		}
	} catch (e: Throwable) {
		ok = false
	}
	ok
}

/**
 * Works like readTextFile but encodes the bytes as base64; it returns "" on an empty path or on
 * any error.
 */
val readFileAsBase64: (pathOrUri: String) -> String = { path ->
	var content = ""
	try {
		if (path.length > 0) {
			content = (getFileSystemManager().readFileSync(normalizePath(path), "base64") as String)
		}
	} catch (e: Throwable) {
		content = ""
	}
	content
}
