/*
 * The file chooseFile hands to success: the local copy's path and the file's display name.
 */
package uts.sdk.modules.ybFileNative

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class PickedFile : UTSObject {
	@JsonNotNull
	var path: String
	@JsonNotNull
	var name: String
	constructor(path: String, name: String) {
		this.path = path
		this.name = name
	}
}
