/*
 * Reads day-count options from ZinnyManager.
 */
package option

import zinny.ZinnyManager

/**
 * App options kept in the SDK, each with its default day count.
 */
enum class AppOptionKey(val key: String, val defaultDays: Int) {
    PUSHREMIND_NEVERSHOW("pushremind_nevershow", 30),
    PUSHREMIND_INTERVAL("pushremind_interval", 7),
}

object AppOptions {
    /**
     * A missing or non-numeric value falls back to the default; for example, "abc" for
     * PUSHREMIND_INTERVAL gives 7.
     */
    fun getPhaseAppOption(zinnyManager: ZinnyManager, key: AppOptionKey): Int =
        zinnyManager.appOption(key.key)?.toIntOrNull() ?: key.defaultDays
}
