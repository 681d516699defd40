/*
 * Hilt bindings for the app scope: one shared ZinnyManager and ActionLogger, a new local data
 * source per injection, and the RemoteAppServiceDataSource object.
 */
package com.belvovo.connect.di

import actionlog.ActionLogger
import android.content.Context
import appservice.LocalAppServiceDataSource
import appservice.RemoteAppServiceDataSource
import com.belvovo.connect.data.local.datasource.KGCLocalAppServiceDataSourceImpl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import zinny.ZinnyManager

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides
    @Singleton
    fun zinnyManager(@ApplicationContext context: Context) = ZinnyManager(context)

    @Provides
    @Singleton
    fun actionLogger() = ActionLogger()

    /**
     * Not scoped, so each injection builds a new KGCLocalAppServiceDataSourceImpl over the
     * application context.
     */
    @Provides
    fun localAppServiceDataSource(@ApplicationContext context: Context): LocalAppServiceDataSource =
        KGCLocalAppServiceDataSourceImpl(context)

    @Provides
    fun remoteAppServiceDataSource() = RemoteAppServiceDataSource
}
