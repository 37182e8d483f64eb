/*
 * Registers the native side of module yb-native-runtime with the UTS bridge, routing method id 0
 * to openUrl and rejecting any other id or argument count with a UTSError. A script callback
 * passed as the second argument is wrapped once as a Kotlin function and cached on its fnJS field,
 * so later calls with the same callback reuse that function.
 */
package uts.sdk.modules.ybNativeRuntime

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

class UniUTSMethodRegister {
    companion object {
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("yb-native-runtime", { methodId, args ->
                if (numberEquals(methodId, 0)) {
                    // One argument means no callback, so openUrl's result is dropped.
                    if (args.size == 1) {
                        openUrl(args[0] as String, null)
                    } else if (args.size == 2) {
                        val url = args[0] as String
                        var resolve: ((Boolean) -> Unit)? = null
                        // A null second argument is treated the same as no callback.
                        if (args[1] != null) {
                            // 复用回调上缓存的原生函数，没有则创建并缓存
                            var fn = (args[1] as UTSCallback).fnJS
                            if (fn == null) {
                                fn = { ok: Boolean -> (args[1] as UTSCallback).invoke(ok) }
                                (args[1] as UTSCallback).fnJS = fn
                            }
                            @Suppress("UNCHECKED_CAST")
                            resolve = fn as (Boolean) -> Unit
                        }
                        openUrl(url, resolve)
                    } else {
                        throw UTSError("openUrl parameters length error, got " + args.size + " parameters")
                    }
                } else {
                    throw UTSError("methodId " + methodId.toString(10) + " not found in module yb-native-runtime")
                }
            })
        }
    }
}
