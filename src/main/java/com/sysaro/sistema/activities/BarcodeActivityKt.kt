package com.sysaro.sistema.activities

/**
 * Intent extra names; callers must use these keys, and the barcode extra is required.
 */
const val BARCODE_ACTIVITY_KEY_TEXT = "BarcodeActivityKeyText"
const val BARCODE_ACTIVITY_KEY_BARCODE = "BarcodeActivityKeyBarcode"
