/*
 * Hooks the yb-native-runtime module into auto-registration by having registerMethods run its
 * method register; it registers no components.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.ybNativeRuntime.UniUTSMethodRegister

object UtsSdkModulesYbNativeRuntimeAutoRegister : UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {
    }
}
