/*
 * Opens a URI through a view intent started from the current uni activity as a new task, reporting
 * true once startActivity returns and false otherwise.
 */
package uts.sdk.modules.ybNativeRuntime

import android.content.Intent
import android.net.Uri

import io.dcloud.uts.UTSAndroid

/** 拉起外部应用打开 URI；成败均通过 resolve 回调返回。 */
val openUrl = { url: String, resolve: ((Boolean) -> Unit)? ->
	try {
		val activity = UTSAndroid.getUniActivity()
		// With no activity to start from, nothing is launched and the callback gets false.
		if (activity == null) {
			resolve?.invoke(false)
		} else {
			val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			activity.startActivity(intent)
			resolve?.invoke(true)
		}
	} catch (e: Throwable) {
		resolve?.invoke(false)
	}
}
