/*
 * Two kinds of operation result, which OperationResult.income() uses to tell them apart.
 */
package com.sysaro.sistema.database.model

enum class OperationResultType {
    TRANSACTION, PAYMENT
}
