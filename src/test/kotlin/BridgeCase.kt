import android.app.Activity
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.generated.module.UtsSdkModulesYbFileNativeAutoRegister
import io.dcloud.uts.generated.module.UtsSdkModulesYbNativeRuntimeAutoRegister
import io.dcloud.uts.generated.module.UtsSdkModulesYbVoiceNativeAutoRegister
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Keys that call looks up in UTSBridge; callUTSMethod throws UTSError for a name no module
 * registered.
 */
const val FILE = "yb-file-native"
const val RUNTIME = "yb-native-runtime"
const val VOICE = "yb-voice-native"

/** Starts the modules as the runtime does and calls them through the bridge. */
@RunWith(RobolectricTestRunner::class)
abstract class BridgeCase {
    val app get() = RuntimeEnvironment.getApplication()
    lateinit var activity: Activity

    @Before
    fun startRuntime() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UTSAndroid.setAppContext(app)
        UTSAndroid.setUniActivity(activity)
        // This runs before every test; registerUTSMethod stores dispatchers in a map keyed by
        // module name, so a repeat replaces each one rather than adding another.
        UtsSdkModulesYbFileNativeAutoRegister.registerMethods()
        UtsSdkModulesYbNativeRuntimeAutoRegister.registerMethods()
        UtsSdkModulesYbVoiceNativeAutoRegister.registerMethods()
    }

    fun call(module: String, methodId: Int, vararg args: Any?): Any? = UTSBridge.callUTSMethod(module, methodId, arrayOf(*args))

    /** A script callback that keeps the argument of each call. */
    class Callback : UTSCallback() {
        val calls = ArrayList<Any?>()

        override fun invoke(vararg args: Any?): Any? {
            // single() throws unless the module passes exactly one argument, so every callback
            // check also checks that.
            calls.add(args.single())
            return null
        }
    }
}
