/*
 * Holds chooseFile's callbacks: a required success receiving a PickedFile, and an optional fail.
 */
package uts.sdk.modules.ybFileNative

import io.dcloud.uts.UTSObject

open class ChooseFileOptions__1 (
    open var success: (chooseFileSuccess: PickedFile) -> Unit,
    open var fail: ((chooseFileFail: Any) -> Unit)? = null,
) : UTSObject()
