package com.zenletro.app.testing

import com.zenletro.app.data.db.ZenleTroDatabase

/** Robolectric keeps app statics across tests while each test gets a fresh data folder: drop the database singleton. */
fun resetDatabase() {
    val field = ZenleTroDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as ZenleTroDatabase?)?.close()
    field.set(null, null)
}
