/*
 * True for text with a non-space character; null and whitespace-only text give false.
 */
package extensions

fun String?.isNotBlankOrNull(): Boolean = !isNullOrBlank()
