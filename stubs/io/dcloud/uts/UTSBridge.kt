/*
 * Stand-in for the UTS runtime's bridge: each module registers one dispatcher under its name, and
 * a script call reaches it by module name, method id and arguments. UTSCallback is a script
 * function handed in by the runtime; fnJS caches its native wrapper.
 */
package io.dcloud.uts

abstract class UTSCallback {
    var fnJS: Any? = null

    abstract fun invoke(vararg args: Any?): Any?
}

object UTSBridge {
    private val dispatchers = HashMap<String, (Number, Array<Any?>) -> Any?>()

    fun registerUTSMethod(moduleName: String, dispatcher: (methodId: Number, args: Array<Any?>) -> Any?) {
        dispatchers[moduleName] = dispatcher
    }

    /** The runtime's part: calls the dispatcher registered under moduleName. */
    fun callUTSMethod(moduleName: String, methodId: Number, args: Array<Any?>): Any? {
        val dispatcher = dispatchers[moduleName] ?: throw UTSError("module " + moduleName + " is not registered")
        return dispatcher(methodId, args)
    }
}
