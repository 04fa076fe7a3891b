@file:JvmName("PaymentActivityKt")

package com.sysaro.sistema.activities

/**
 * Intent extra key for the payment id; PaymentActivity closes when it is absent.
 */
const val KEY_PAYMENT_ID = "KeyPaymentId"
