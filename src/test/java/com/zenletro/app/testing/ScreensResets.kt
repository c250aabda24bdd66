package com.zenletro.app.testing

import androidx.core.content.FileProvider

/** androidx FileProvider keeps its path roots (built from the first test's data folder) in a static cache: drop it before a test shares a file. */
fun resetFileProvider() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
}
