package com.sysaro.sistema.activities

/**
 * Request code for the storage permission request made on this screen.
 */
internal const val REQUEST_PERMISSION_CODE = 1
