/*
 * Stand-in for the UTS runtime's script-language helpers: UTSError, UTSRegExp with
 * String.replace, decodeURIComponent, Date.now, number rendering and numberEquals.
 */
package io.dcloud.uts

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.StandardCharsets

open class UTSError(message: String) : Exception(message)

open class UTSRegExp(val pattern: String, val flags: String) {
    internal val regex = Regex(pattern)
}

/** Replaces every match when the expression has the "g" flag, else the first; the replacement is taken literally. */
fun String.replace(regExp: UTSRegExp, replacement: String): String {
    val literal = Regex.escapeReplacement(replacement)
    return if (regExp.flags.contains("g")) regExp.regex.replace(this, literal) else regExp.regex.replaceFirst(this, literal)
}

/** Percent-decodes UTF-8 sequences; a malformed escape or byte sequence gives null. */
fun decodeURIComponent(text: String): String? {
    val out = StringBuilder()
    val bytes = ByteArrayOutputStream()
    fun flushBytes() {
        out.append(StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray())))
        bytes.reset()
    }
    var i = 0
    try {
        while (i < text.length) {
            if (text[i] == '%') {
                val hex = if (i + 3 <= text.length) text.substring(i + 1, i + 3) else ""
                if (hex.length < 2 || hex.any { Character.digit(it, 16) < 0 }) return null
                bytes.write(hex.toInt(16))
                i += 3
                continue
            }
            flushBytes()
            out.append(text[i])
            i++
        }
        flushBytes()
    } catch (e: CharacterCodingException) {
        return null
    }
    return out.toString()
}

open class Date {
    companion object {
        fun now(): Number = System.currentTimeMillis()
    }
}

/** Renders whole numbers without a fraction or exponent, as the script language does. */
fun Number.toString(radix: Int): String {
    val value = toDouble()
    if (value == Math.floor(value) && !value.isInfinite()) return java.lang.Long.toString(value.toLong(), radix)
    return value.toString()
}

operator fun Number.plus(text: String): String = toString(10) + text

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()
