@file:JvmName("TransactionActivityKt")

package com.sysaro.sistema.activities

/**
 * Intent extra key for the Int transaction id. Without it, TransactionActivity closes at once.
 */
const val KEY_TRANSACTION_ID = "KeyTransactionId"
