/*
 * Stand-in for the UTS runtime's base object and the JsonNotNull field annotation. toString lists
 * the object's fields, so the runtime's part can print what a callback received.
 */
package io.dcloud.uts

import java.lang.reflect.Modifier

@Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class JsonNotNull

open class UTSObject() {
    override fun toString(): String {
        val fields = generateSequence<Class<*>>(javaClass) { it.superclass }
            .takeWhile { it != UTSObject::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) }
        return fields.joinToString(", ", javaClass.simpleName + "(", ")") {
            it.isAccessible = true
            it.name + "=" + it.get(this)
        }
    }
}
