/*
 * Exposes the yb-voice-native module's functions to the JS side by registering one dispatcher with
 * UTSBridge, which maps a numeric method id to a module call. registerUTSMethod must run before
 * any JS call can reach the module. For ids 1 and 3, the two factory helpers turn the argument
 * object into RequestMicPermissionOptions or RecordOptions and its JS callbacks into Kotlin
 * function values. Each branch checks the argument count first and throws a UTSError on a
 * mismatch, and an unknown id also throws.
 */
package uts.sdk.modules.ybVoiceNative

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

class UniUTSMethodRegister {
    companion object {
        // Callbacks reuse the function cached on the UTSCallback, or cache a new wrapper that forwards to it.
        fun createUTSRecordOptions(options : UTSJSONObject) : RecordOptions {
            // filePath, format and sampleRate are cast without null checks, and success and fail
            // are both required, so a missing key fails with a cast error before any recording
            // starts.
            return RecordOptions(options.get("filePath") as String, options.get("format") as String, options.get("sampleRate") as Number, ((options.get("success") as UTSCallback).fnJS ?: run {
                val fn = fun(path : String) {
                    (options.get("success") as UTSCallback).invoke(path);
                };
                (options.get("success") as UTSCallback).fnJS = fn;
                fn
            }) as (String) -> Unit, ((options.get("fail") as UTSCallback).fnJS ?: run {
                val fn = fun(error : Any) {
                    (options.get("fail") as UTSCallback).invoke(error);
                };
                (options.get("fail") as UTSCallback).fnJS = fn;
                fn
            }) as (Any?) -> Unit);
        }
        fun createUTSRequestMicPermissionOptions(options : UTSJSONObject) : RequestMicPermissionOptions {
            // success is required, but fail is optional here: it becomes null when the key is
            // absent or holds null, unlike in the record options.
            return RequestMicPermissionOptions(((options.get("success") as UTSCallback).fnJS ?: run {
                val fn = fun(result : PermissionResult) {
                    (options.get("success") as UTSCallback).invoke(result);
                };
                (options.get("success") as UTSCallback).fnJS = fn;
                fn
            }) as (PermissionResult) -> Unit, if (options.hasOwnProperty("fail") && options.get("fail") != null) ((options.get("fail") as UTSCallback).fnJS ?: run {
                val fn = fun(error : Any) {
                    (options.get("fail") as UTSCallback).invoke(error);
                };
                (options.get("fail") as UTSCallback).fnJS = fn;
                fn
            }) as (Any?) -> Unit else null);
        }
        fun registerUTSMethod() {
            // The dispatcher returns the module function's value for ids 0, 2, 5 and 6, and Unit
            // for ids 1, 3 and 4. Those three report through callbacks or return nothing.
            UTSBridge.registerUTSMethod("yb-voice-native", fun(methodId : Number, methodArguments : Array<Any?>) : Any? {
                if (numberEquals(methodId, 0)) {
                    // Argument counts must match exactly; extra arguments are rejected rather than
                    // ignored, e.g. checkMicPermission called with one argument throws.
                    if (methodArguments.count() != 0) {
                        throw UTSError("checkMicPermission parameters length error, got " + methodArguments.count() + " parameters");
                    }
                    return checkMicPermission();
                } else if (numberEquals(methodId, 1)) {
                    if (methodArguments.count() != 1) {
                        throw UTSError("requestMicPermission parameters length error, got " + methodArguments.count() + " parameters");
                    }
                    // The permission outcome reaches JS only through the success or fail callback,
                    // so this branch returns Unit instead of a result.
                    requestMicPermission(UniUTSMethodRegister.createUTSRequestMicPermissionOptions(methodArguments[0] as UTSJSONObject));
                    return Unit;
                } else if (numberEquals(methodId, 2)) {
                    if (methodArguments.count() != 1) {
                        throw UTSError("makeRecordPath parameters length error, got " + methodArguments.count() + " parameters");
                    }
                    // The single argument must already be a String; any other type fails the cast
                    // and no path is built.
                    return makeRecordPath(methodArguments[0] as String);
                } else if (numberEquals(methodId, 3)) {
                    if (methodArguments.count() != 1) {
                        throw UTSError("startRecord parameters length error, got " + methodArguments.count() + " parameters");
                    }
                    startRecord(UniUTSMethodRegister.createUTSRecordOptions(methodArguments[0] as UTSJSONObject));
                    return Unit;
                } else if (numberEquals(methodId, 4)) {
                    if (methodArguments.count() != 0) {
                        throw UTSError("stopRecord parameters length error, got " + methodArguments.count() + " parameters");
                    }
                    stopRecord();
                    return Unit;
                } else if (numberEquals(methodId, 5)) {
                    if (methodArguments.count() != 1) {
                        throw UTSError("readFileAsBase64 parameters length error, got " + methodArguments.count() + " parameters");
                    }
                    return readFileAsBase64(methodArguments[0] as String);
                } else if (numberEquals(methodId, 6)) {
                    if (methodArguments.count() != 1) {
                        throw UTSError("deleteFile parameters length error, got " + methodArguments.count() + " parameters");
                    }
                    return deleteFile(methodArguments[0] as String);
                }
                // toString(10) renders the id in base 10, so id 7 gives "methodId 7 not found in
                // module yb-voice-native".
                throw UTSError("methodId " + methodId.toString(10) + " not found in module yb-voice-native");
            });
        }
    }
}
