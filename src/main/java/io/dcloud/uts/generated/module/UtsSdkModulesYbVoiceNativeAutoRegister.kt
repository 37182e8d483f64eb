/*
 * Hooks the yb-voice-native module into auto-registration by having registerMethods run its method
 * register; it registers no components.
 */
package io.dcloud.uts.generated.module

import io.dcloud.uts.autoregister.UTSAutoRegisterEntry
import uts.sdk.modules.ybVoiceNative.UniUTSMethodRegister

object UtsSdkModulesYbVoiceNativeAutoRegister : UTSAutoRegisterEntry {
    override fun registerMethods() {
        UniUTSMethodRegister.registerUTSMethod()
    }

    override fun registerComponents() {
    }
}
