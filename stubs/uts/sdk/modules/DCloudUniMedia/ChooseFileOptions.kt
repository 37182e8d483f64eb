/*
 * Stand-in for the runtime's chooseFile options: how many files, which type and extensions, and
 * the callbacks the picker answers.
 */
package uts.sdk.modules.DCloudUniMedia

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class ChooseFileOptions(
    open var count: Number? = null,
    open var type: String? = null,
    open var extension: UTSArray<String>? = null,
    open var success: ((result: Any) -> Unit)? = null,
    open var fail: ((error: Any) -> Unit)? = null,
) : UTSObject()
