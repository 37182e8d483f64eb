/*
 * Stand-in for the UTS runtime's script objects and arrays: UTSJSONObject keeps its keys in order,
 * UTSArray is a list with the script's length; _uO and _uA build them.
 */
package io.dcloud.uts

open class UTSJSONObject(vararg entries: Pair<String, Any?>) : UTSObject() {
    private val map = linkedMapOf(*entries)

    fun get(key: String): Any? = map[key]

    fun hasOwnProperty(key: String): Boolean = map.containsKey(key)

    override fun toString(): String = map.toString()
}

open class UTSArray<T> : ArrayList<T>() {
    val length: Int
        get() = size
}

fun _uO(vararg entries: Pair<String, Any?>): UTSJSONObject = UTSJSONObject(*entries)

fun <T> _uA(vararg items: T): UTSArray<T> {
    val array = UTSArray<T>()
    array.addAll(items)
    return array
}
