package com.sysaro.sistema.database

import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper

/**
 * DatabaseHelper keeps its instance for the life of the process; each test closes it so that the
 * next getInstance opens the database file of that test. Threads that met in getInstance have each
 * counted the helper in OpenHelperManager, so it is closed and dropped whatever its count.
 */
fun closeDatabaseHelper() {
    DatabaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    val helper = OpenHelperManager::class.java.getDeclaredField("helper").apply { isAccessible = true }
    (helper.get(null) as OrmLiteSqliteOpenHelper?)?.close()
    OpenHelperManager.setHelper(null)
}
