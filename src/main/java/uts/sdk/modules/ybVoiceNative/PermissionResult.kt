/*
 * Carries the outcome of a microphone permission request; granted defaults to false.
 */
package uts.sdk.modules.ybVoiceNative

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class PermissionResult : UTSObject {
	@JsonNotNull
	var granted: Boolean = false
	constructor(granted: Boolean = false) {
		this.granted = granted
	}
}
