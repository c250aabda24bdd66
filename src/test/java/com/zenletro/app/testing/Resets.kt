/*
 * Clears static state that Robolectric carries from one test to the next, using reflection on
 * private static fields.
 */
package com.zenletro.app.testing

import androidx.core.content.FileProvider
import com.zenletro.app.data.db.ZenleTroDatabase

/** Robolectric keeps app statics across tests while each test gets a fresh data folder: drop the database singleton. */
fun resetDatabase() {
    val field = ZenleTroDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as ZenleTroDatabase?)?.close()
    // The instance is closed first and then nulled, so the next access builds a new database in
    // the current test's folder.
    field.set(null, null)
}

/** androidx FileProvider keeps its path roots (built from the first test's data folder) in a static cache: drop it before a test shares a file. */
fun resetFileProvider() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}
