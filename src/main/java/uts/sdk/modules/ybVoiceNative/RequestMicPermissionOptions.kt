/*
 * Callbacks for requestMicPermission: success receives the permission result, and the optional
 * fail receives an errMsg object.
 */
package uts.sdk.modules.ybVoiceNative

import io.dcloud.uts.UTSObject

open class RequestMicPermissionOptions : UTSObject {
	var success: (PermissionResult) -> Unit
	var fail: ((Any?) -> Unit)? = null
	constructor(success: (PermissionResult) -> Unit, fail: ((Any?) -> Unit)? = null) {
		this.success = success
		this.fail = fail
	}
}
