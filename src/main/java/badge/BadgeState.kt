/*
 * Describes one tab badge: TEXT shows its text, and DOT shows only a mark.
 */
package badge

enum class BadgeType { TEXT, DOT }

data class BadgeState(val type: BadgeType, val text: String?)
