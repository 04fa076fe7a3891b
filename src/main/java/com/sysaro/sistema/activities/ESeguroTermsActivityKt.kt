package com.sysaro.sistema.activities

/**
 * Shared by both activities; changing one changes both sides.
 */
const val KEY_ESEGURO_CONTRACT = "KeyESeguroContract"
const val KEY_ESEGURO_ANSWER = "KeyESeguroAnswer"
const val KEY_ESEGURO_TERMS_URL = "KeyESeguroTermsUrl"
const val ESEGURO_ACT_RESULT_ID = 1001
