/*
 * Tests openUrl, the runtime module's id 0, and every dispatcher's argument errors. openUrl
 * answers through its callback: true once a view intent has been started as a new task, and false
 * when nothing handles the URL or no uni activity is set.
 */
import android.content.Intent
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RuntimeNativeTest : BridgeCase() {
    @Test
    fun openUrlStartsAViewIntentAsANewTask() {
        val resolve = Callback()
        call(RUNTIME, 0, "https://example.com/a?b=1", resolve)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/a?b=1", intent.dataString)
        // The flags are masked because only the new-task bit is required.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(listOf(true), resolve.calls)
    }

    @Test
    fun openUrlResolvesFalseWithoutActivityOrOnError() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so the unknown scheme must lead to false.
        shadowOf(app).checkActivities(true)
        val unresolved = Callback()
        call(RUNTIME, 0, "nosuchscheme://x", unresolved)
        assertEquals(listOf(false), unresolved.calls)

        UTSAndroid.setUniActivity(null)
        val noActivity = Callback()
        call(RUNTIME, 0, "https://example.com", noActivity)
        assertEquals(listOf(false), noActivity.calls)
    }

    @Test
    fun eachRegisteredDispatcherRejectsWrongCountsAndUnknownIds() {
        for ((module, methodId, name) in listOf(Triple(FILE, 4, "writeTextFile"), Triple(RUNTIME, 0, "openUrl"), Triple(VOICE, 0, "checkMicPermission"))) {
            // Three arguments is more than any of these methods accepts; the message names the
            // method and the count it got, and id 7 is unknown in all three modules.
            val error = assertThrows(UTSError::class.java) { call(module, methodId, "a", "b", "c") }
            assertEquals(name + " parameters length error, got 3 parameters", error.message)
            assertEquals("methodId 7 not found in module " + module, assertThrows(UTSError::class.java) { call(module, 7) }.message)
        }
    }
}
