package com.sysaro.sistema.database

import com.j256.ormlite.android.apptools.OpenHelperManager

/**
 * DatabaseHelper keeps its instance for the life of the process; each test closes it so that the
 * next getInstance opens the database file of that test.
 */
fun closeDatabaseHelper() {
    val field = DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }
    if (field.get(null) != null) {
        OpenHelperManager.releaseHelper()
        field.set(null, null)
    }
}
