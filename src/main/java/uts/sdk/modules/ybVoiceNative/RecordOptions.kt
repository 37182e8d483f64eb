/*
 * Holds the settings and callbacks that startRecord takes in; filePath is both the recorder's
 * output file and the path later passed to success.
 */
package uts.sdk.modules.ybVoiceNative

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class RecordOptions : UTSObject {
	@JsonNotNull
	var filePath: String
	@JsonNotNull
	var format: String
	@JsonNotNull
	var sampleRate: Number
	var success: (String) -> Unit
	var fail: (Any?) -> Unit
	constructor(filePath: String, format: String, sampleRate: Number, success: (String) -> Unit, fail: (Any?) -> Unit) {
		this.filePath = filePath
		this.format = format
		this.sampleRate = sampleRate
		this.success = success
		this.fail = fail
	}
}
