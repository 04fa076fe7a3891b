/*
 * Declares two top-level integer constants visible throughout the activities package.
 */
package com.sysaro.sistema.activities

const val RESOLVE_HINT = 1
const val REQUEST_CODE_ASK_PERMISSIONS = 160
