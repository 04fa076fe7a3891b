package com.sysaro.sistema.activities

/**
 * Positions shared by the TabLayout and tabsArray. Photos always comes right after barcode.
 */
const val TAB_PHOTOS: Int = 3
const val TAB_BARCODE: Int = 2
