/*
 * Hooks the yb-file-native module into auto-registration by having registerMethods run its method
 * register; it registers no components.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.ybFileNative.UniUTSMethodRegister

object UtsSdkModulesYbFileNativeAutoRegister : UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {
    }
}
