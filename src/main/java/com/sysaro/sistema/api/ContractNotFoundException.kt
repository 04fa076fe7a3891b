/*
 * Unchecked exception ContractApi throws when a contract cannot be loaded.
 */
package com.sysaro.sistema.api

class ContractNotFoundException(message: String) : RuntimeException(message)
