/*
 * Bridges JavaScript calls for module "yb-file-native" to this package's functions.
 * registerUTSMethod installs one dispatcher keyed by numeric method id, which checks the argument
 * count, casts the arguments and calls the matching function. chooseFile's option object is first
 * turned into native callbacks by createUTSChooseFileOptions__1.
 */
package uts.sdk.modules.ybFileNative

import io.dcloud.uts.*
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject

open class UniUTSMethodRegister {
	companion object {
		/**
		 * success must be a UTSCallback, or the cast throws; fail is optional. Each wrapper is
		 * cached in the callback's fnJS, so the same JS callback reuses one native function across
		 * calls.
		 */
		fun createUTSChooseFileOptions__1(options: UTSJSONObject): ChooseFileOptions__1 {
			// Each JS callback keeps its native wrapper in fnJS, created on first use
			var successFn = (options.get("success") as UTSCallback).fnJS
			if (successFn == null) {
				successFn = fun(res: PickedFile) {
					(options.get("success") as UTSCallback).invoke(res)
				}
				(options.get("success") as UTSCallback).fnJS = successFn
			}
			var failFn: ((Any) -> Unit)? = null
			if (options.hasOwnProperty("fail") && null != options.get("fail")) {
				var fn = (options.get("fail") as UTSCallback).fnJS
				if (fn == null) {
					fn = fun(res: Any) {
						(options.get("fail") as UTSCallback).invoke(res)
					}
					(options.get("fail") as UTSCallback).fnJS = fn
				}
				failFn = fn as (Any) -> Unit
			}
			return ChooseFileOptions__1(success = successFn as (PickedFile) -> Unit, fail = failFn)
		}

		fun registerUTSMethod() {
			UTSBridge.registerUTSMethod("yb-file-native", fun(methodId: Number, args: Array<Any?>): Any? {
				// Ids map in order: 0 fileNameFromPath, 1 normalizePath, 2 chooseFile, 3
				// readTextFile, 4 writeTextFile, 5 readFileAsBase64. A wrong argument count throws
				// a UTSError giving the function name and the count received.
				return when {
					numberEquals(methodId, 0) -> {
						(if (args.size != 1) {
							throw UTSError("fileNameFromPath parameters length error, got " + args.size + " parameters")
						} else {
							fileNameFromPath(args[0] as String)
						})
					}
					numberEquals(methodId, 1) -> {
						(if (args.size != 1) {
							throw UTSError("normalizePath parameters length error, got " + args.size + " parameters")
						} else {
							normalizePath(args[0] as String)
						})
					}
					numberEquals(methodId, 2) -> {
						(if (args.size != 1) {
							throw UTSError("chooseFile parameters length error, got " + args.size + " parameters")
						} else {
							// chooseFile returns Unit here; its result reaches JavaScript later
							// through the callbacks.
							chooseFile(createUTSChooseFileOptions__1(args[0] as UTSJSONObject))
						})
					}
					numberEquals(methodId, 3) -> {
						(if (args.size != 1) {
							throw UTSError("readTextFile parameters length error, got " + args.size + " parameters")
						} else {
							readTextFile(args[0] as String)
						})
					}
					numberEquals(methodId, 4) -> {
						(if (args.size != 2) {
							throw UTSError("writeTextFile parameters length error, got " + args.size + " parameters")
						} else {
							writeTextFile(args[0] as String, args[1] as String)
						})
					}
					numberEquals(methodId, 5) -> {
						(if (args.size != 1) {
							throw UTSError("readFileAsBase64 parameters length error, got " + args.size + " parameters")
						} else {
							readFileAsBase64(args[0] as String)
						})
					}
					else -> {
						// Any other id throws, naming the id in base 10.
						throw UTSError("methodId " + methodId.toString(10) + " not found in module yb-file-native")
					}
				}
			})
		}
	}
}
