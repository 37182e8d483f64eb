/*
 * Stand-in for the UTS runtime's Android host access: the app context and the uni activity, set by
 * the runtime's part, and the system permission check and request.
 */
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

object UTSAndroid {
    private var appContext: Context? = null
    private var uniActivity: Activity? = null

    fun getAppContext(): Context? = appContext

    fun setAppContext(context: Context?) {
        appContext = context
    }

    fun getUniActivity(): Activity? = uniActivity

    fun setUniActivity(activity: Activity?) {
        uniActivity = activity
    }

    fun checkSystemPermissionGranted(activity: Activity, permissions: UTSArray<String>): Boolean {
        return permissions.all { isGranted(activity, it) }
    }

    private fun isGranted(activity: Activity, permission: String): Boolean =
        activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Asks the activity for the permissions, then answers on the main looper from the permission
     * state that follows: granted(true, all) when every one is granted, else denied(false, granted
     * ones).
     */
    fun requestSystemPermission(activity: Activity, permissions: UTSArray<String>, granted: (Boolean, UTSArray<String>) -> Unit, denied: (Boolean, UTSArray<String>) -> Unit) {
        activity.requestPermissions(permissions.toTypedArray(), 1)
        Handler(Looper.getMainLooper()).post {
            val grantedList = UTSArray<String>()
            grantedList.addAll(permissions.filter { isGranted(activity, it) })
            if (grantedList.length == permissions.length) granted(true, grantedList) else denied(false, grantedList)
        }
    }
}
