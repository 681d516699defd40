/*
 * Grabs the Application when Android creates this provider, which happens before
 * Application.onCreate, and keeps it in a static field; the query, insert, update, delete and type
 * calls do nothing.
 */
package com.belvovo.connect.data.provider

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

internal class KGCAppContentProvider : ContentProvider() {
    companion object {
        /**
         * Reading this before onCreate has run throws, because a lateinit property has no default
         * value.
         */
        @Volatile
        lateinit var application: Application
    }

    override fun onCreate(): Boolean {
        application = context as Application

        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
