@file:JvmName("ContractInfoFragmentKt")

package com.sysaro.sistema.ui.contract

/**
 * Request codes for camera capture and permission results; they must stay distinct.
 */
const val REQUEST_IMAGE_CAPTURE = 1

const val REQUEST_PERMISSION = 2
