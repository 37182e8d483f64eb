/*
 * The runtime's part, under Robolectric as the Android host: sets the app context and a uni
 * activity, registers the three modules as the runtime does at start, then makes each call of the
 * calls file through UTSBridge and prints what comes back. A line is: module name, method id,
 * JSON array of arguments; a string "fn:NAME" becomes a script callback that prints NAME and its
 * arguments. Settings (system properties): calls (the calls file), pick (the file picker's pick),
 * micGranted (true when RECORD_AUDIO is already granted).
 */
import android.Manifest
import android.app.Activity
import android.os.Looper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.generated.module.UtsSdkModulesYbFileNativeAutoRegister
import io.dcloud.uts.generated.module.UtsSdkModulesYbNativeRuntimeAutoRegister
import io.dcloud.uts.generated.module.UtsSdkModulesYbVoiceNativeAutoRegister
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        if (System.getProperty("micGranted") == "true") shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.setAppContext(app)
        UTSAndroid.setUniActivity(activity)
        UtsSdkModulesYbFileNativeAutoRegister.registerMethods()
        UtsSdkModulesYbNativeRuntimeAutoRegister.registerMethods()
        UtsSdkModulesYbVoiceNativeAutoRegister.registerMethods()

        for (line in File(System.getProperty("calls")).readLines()) {
            if (line.isBlank()) continue
            val (module, methodId, arguments) = line.trim().split(Regex("\\s+"), 3)
            println("> " + line.trim())
            try {
                val args = (script(JSONArray(arguments)) as List<*>).toTypedArray()
                println("  returned " + UTSBridge.callUTSMethod(module, methodId.toInt(), args))
            } catch (e: Exception) {
                println("  threw " + e)
            }
            shadowOf(Looper.getMainLooper()).idle()
            while (true) {
                val intent = shadowOf(activity).nextStartedActivity ?: break
                println("  started " + intent.action + " " + intent.dataString + " flags 0x" + Integer.toHexString(intent.flags))
            }
        }
    }

    private fun script(value: Any?): Any? = when {
        value == JSONObject.NULL -> null
        value is JSONObject -> _uO(*value.keys().asSequence().map { it to script(value.get(it)) }.toList().toTypedArray())
        value is JSONArray -> _uA(*(0 until value.length()).map { script(value.get(it)) }.toTypedArray())
        value is String && value.startsWith("fn:") -> object : UTSCallback() {
            override fun invoke(vararg args: Any?): Any? {
                println("  " + value.substring(3) + args.joinToString(", ", "(", ")"))
                return null
            }
        }
        else -> value
    }
}
