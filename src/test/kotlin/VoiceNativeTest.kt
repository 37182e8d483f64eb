/*
 * Tests the voice module: the microphone permission check and request, record path naming,
 * recording with MediaRecorder, base64 reading and deletion. The grant is driven through the
 * shadow application. Request answers are posted to the main looper, so tests idle it before
 * reading them, and the module-level recorder is read again through shadowOf after each start.
 */
import android.Manifest
import android.media.MediaRecorder
import android.os.Looper
import android.util.Base64
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaRecorder
import uts.sdk.modules.ybVoiceNative.PermissionResult
import uts.sdk.modules.ybVoiceNative.UniUTSMethodRegister
import uts.sdk.modules.ybVoiceNative.recorder

class VoiceNativeTest : BridgeCase() {
    private fun grantMic() = shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)

    /**
     * The cast and single() fail the test unless success was called exactly once with a
     * PermissionResult.
     */
    private fun granted(success: Callback) = (success.calls.single() as PermissionResult).granted

    private fun recordOptions(path: String, format: String, success: Callback, fail: Callback) =
        _uO("filePath" to path, "format" to format, "sampleRate" to 16000, "success" to success, "fail" to fail)

    @Test
    fun checkMicPermissionFollowsTheGrant() {
        assertEquals(false, call(VOICE, 0))
        grantMic()
        assertEquals(true, call(VOICE, 0))
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        UTSAndroid.setUniActivity(null)
        // Without a uni activity, the check answers true even after the grant was denied.
        assertEquals(true, call(VOICE, 0))
    }

    @Test
    fun requestMicPermissionAnswersFromTheUsersChoice() {
        val denied = Callback()
        call(VOICE, 1, _uO("success" to denied))
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // Idling runs the posted answer; the grant is still absent then, so success gets false.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, granted(denied))

        val allowed = Callback()
        call(VOICE, 1, _uO("success" to allowed))
        // The grant comes after the request but before idling; the posted answer reads the state
        // when it runs, so the grant counts.
        grantMic()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, granted(allowed))

        val already = Callback()
        // With the grant already in place, the answer arrives without any idling.
        call(VOICE, 1, _uO("success" to already))
        assertEquals(true, granted(already))
    }

    @Test
    fun requestMicPermissionFailsWithoutActivity() {
        UTSAndroid.setUniActivity(null)
        val fail = Callback()
        call(VOICE, 1, _uO("success" to Callback(), "fail" to fail))
        assertEquals("getUniActivity is null", (fail.calls.single() as UTSJSONObject).get("errMsg"))
    }

    @Test
    fun makeRecordPathNamesAFileInTheCache() {
        val path = call(VOICE, 2, "amr") as String
        // The name is "yb_voice_", thirteen digits of millisecond time and the format as the
        // extension, directly in cacheDir.
        assertTrue(path.matches(Regex(Regex.escape(app.cacheDir.absolutePath) + "/yb_voice_\\d{13}\\.amr")))
    }

    @Test
    fun startRecordThenStopRecordHandsThePathOnOnce() {
        val first = Callback()
        val second = Callback()
        val fail = Callback()
        val firstPath = File(app.cacheDir, "a.m4a").absolutePath
        val secondPath = File(app.cacheDir, "b.amr").absolutePath
        // Format "wav" records MPEG_4 with AAC to the given path whatever its extension; "amr"
        // selects AMR_NB for both format and encoder.
        call(VOICE, 3, recordOptions(firstPath, "wav", first, fail))
        var shadow = shadowOf(recorder)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.state)
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.audioSource)
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadow.outputFormat)
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.audioEncoder)
        assertEquals(firstPath, shadow.outputPath)

        call(VOICE, 3, recordOptions(secondPath, "amr", second, fail))
        // Starting while recording ends the first recording and hands its path to the first
        // success before the new one begins.
        assertEquals(listOf(firstPath), first.calls)
        shadow = shadowOf(recorder)
        assertEquals(MediaRecorder.OutputFormat.AMR_NB, shadow.outputFormat)
        assertEquals(MediaRecorder.AudioEncoder.AMR_NB, shadow.audioEncoder)

        call(VOICE, 4)
        // The second stop adds nothing: each success gets its path exactly once, and the recorder
        // ends released.
        call(VOICE, 4)
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.state)
        assertEquals(listOf(secondPath), second.calls)
        assertEquals(listOf(firstPath), first.calls)
        assertTrue(fail.calls.isEmpty())
    }

    @Test
    fun recordFailReachesTheScriptCallback() {
        val fail = Callback()
        val options = UniUTSMethodRegister.createUTSRecordOptions(recordOptions("x.amr", "amr", Callback(), fail))
        val error = IllegalStateException("start failed")
        // fail forwards its argument unchanged, null included.
        options.fail(error)
        options.fail(null)
        assertEquals(listOf(error, null), fail.calls)
    }

    @Test
    fun readFileAsBase64EncodesOrGivesEmpty() {
        val file = File(app.cacheDir, "v.amr").apply { writeBytes(byteArrayOf(1, -2, 3)) }
        // This uses android.util.Base64 with NO_WRAP, so the result has no line breaks; an empty
        // file gives "" just as a missing one does.
        assertEquals(Base64.encodeToString(byteArrayOf(1, -2, 3), Base64.NO_WRAP), call(VOICE, 5, file.absolutePath))
        file.writeBytes(ByteArray(0))
        assertEquals("", call(VOICE, 5, file.absolutePath))
        assertEquals("", call(VOICE, 5, File(app.cacheDir, "none.amr").absolutePath))
    }

    @Test
    fun deleteFileRemovesTheFile() {
        val file = File(app.cacheDir, "gone.amr").apply { writeText("x") }
        call(VOICE, 6, file.absolutePath)
        assertFalse(file.exists())
    }
}
