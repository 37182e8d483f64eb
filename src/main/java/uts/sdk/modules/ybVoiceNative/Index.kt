/*
 * Records microphone audio to a file through one shared MediaRecorder, checks and requests the
 * record-audio permission, and reads or deletes recorded files. startRecord and stopRecord share
 * the module-level recorder, path and callbacks. Starting first stops any running session, and
 * stopping hands the saved path to the stored success callback once, then clears all of it. A
 * failed start clears the same state and reports to the fail callback instead.
 */
package uts.sdk.modules.ybVoiceNative

import android.media.MediaRecorder
import android.util.Base64

import io.dcloud.uts.Date
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.toString

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream

var recorder: MediaRecorder? = null
var currentPath: String = ""
var successCb: ((String) -> Unit)? = null
var failCb: ((Any?) -> Unit)? = null

val checkMicPermission = fun(): Boolean {
	try {
		val ctx = UTSAndroid.getUniActivity()
		if (ctx == null) {
			// With no activity to check against, the microphone is reported as granted.
			return true
		}
		return UTSAndroid.checkSystemPermissionGranted(ctx, _uA("android.permission.RECORD_AUDIO"))
	} catch (e: Throwable) {
		return true
	}
}

val requestMicPermission = fun(opts: RequestMicPermissionOptions) {
	try {
		val ctx = UTSAndroid.getUniActivity()
		if (ctx == null) {
			opts.fail?.invoke(_uO("errMsg" to "getUniActivity is null"))
			return
		}
		val permissions = _uA("android.permission.RECORD_AUDIO")
		if (UTSAndroid.checkSystemPermissionGranted(ctx, permissions)) {
			opts.success(PermissionResult(true))
			return
		}
		// Both the grant result and the denial callback end in success; only thrown errors reach
		// fail.
		UTSAndroid.requestSystemPermission(ctx, permissions, { granted, _ ->
			opts.success(PermissionResult(granted))
		}, { _, _ ->
			opts.success(PermissionResult(false))
		})
	} catch (e: Throwable) {
		opts.fail?.invoke(_uO("errMsg" to "${e}"))
	}
}

/**
 * The file name comes from the current millisecond time, so a suffix of amr gives yb_voice_
 * followed by that number and .amr in the app cache directory.
 */
val makeRecordPath = fun(suffix: String): String {
	val name = "yb_voice_" + Date.now().toString(10) + "." + suffix
	val dir = UTSAndroid.getAppContext()?.cacheDir
	if (dir == null) {
		return "/sdcard/${name}"
	}
	return "${dir.absolutePath}/${name}"
}

val startRecord = fun(opts: RecordOptions) {
	// Ends any previous session first, which hands its path to the old success callback before the
	// new callbacks replace them.
	stopRecord()
	currentPath = opts.filePath
	successCb = opts.success
	failCb = opts.fail
	var made: MediaRecorder? = null
	try {
		val r = MediaRecorder()
		made = r
		r.setAudioSource(MediaRecorder.AudioSource.MIC)
		if (opts.format == "wav") {
			r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
		} else {
			r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
			r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
		}
		r.setOutputFile(opts.filePath)
		r.prepare()
		r.start()
		// The recorder is stored only after start succeeds, so after a setup failure stopRecord
		// finds nothing to stop.
		recorder = r
	} catch (e: Throwable) {
		recorder = null
		try {
			made?.release()
		} catch (_relErr: Throwable) {
		}
		val f = failCb
		failCb = null
		successCb = null
		currentPath = ""
		f?.invoke(e)
	}
}

val stopRecord = fun() {
	val r = recorder
	recorder = null
	if (r != null) {
		try {
			r.stop()
		} catch (_stopErr: Throwable) {
			// stop may throw if nothing recorded
		}
		try {
			r.release()
		} catch (_relErr: Throwable) {
		}
	}
	val cb = successCb
	successCb = null
	failCb = null
	// An empty path skips the success callback even if one is stored.
	if (cb != null && currentPath.length > 0) {
		cb(currentPath)
	}
	currentPath = ""
}

val readFileAsBase64 = fun(filePath: String): String {
	// Empty paths, missing or empty files and read errors all return an empty string, so callers
	// cannot tell these cases apart.
	if (filePath.length == 0) {
		return ""
	}
	try {
		val f = File(filePath)
		if (f.exists() == false) {
			return ""
		}
		// 直接从本地路径读取文件字节，再编码为 Base64
		val len = f.length()
		if (len <= 0) {
			return ""
		}
		val fis = FileInputStream(f)
		val baos = ByteArrayOutputStream()
		try {
			var byte = fis.read()
			while (byte != -1) {
				baos.write(byte)
				byte = fis.read()
			}
		} finally {
			fis.close()
		}
		if (baos.size() <= 0) {
			return ""
		}
		val bytes = baos.toByteArray()
		val s = Base64.encodeToString(bytes, Base64.NO_WRAP)
		baos.close()
		return s
	} catch (e: Throwable) {
		return ""
	}
}

val deleteFile = fun(filePath: String) {
	if (filePath.length == 0) {
		return
	}
	try {
		val f = File(filePath)
		if (f.exists()) {
			f.delete()
		}
	} catch (_delErr: Throwable) {
	}
}
