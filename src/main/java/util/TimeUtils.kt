/*
 * Unit converters: day2ms(1) is 86_400_000, and sec2ms(30) is 30_000.
 */
package util

import java.util.concurrent.TimeUnit

object TimeUtils {
    fun day2ms(days: Long): Long = TimeUnit.DAYS.toMillis(days)

    fun sec2ms(seconds: Long): Long = TimeUnit.SECONDS.toMillis(seconds)
}
