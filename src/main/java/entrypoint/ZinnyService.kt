/*
 * Hilt entry point that hands out the singleton ActionLogger to code outside injected classes.
 */
package entrypoint

import actionlog.ActionLogger
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface ZinnyService {
    val zinnyLogger: ActionLogger
}
