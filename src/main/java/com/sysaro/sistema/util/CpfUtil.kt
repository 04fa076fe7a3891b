package com.sysaro.sistema.util

import com.sysaro.sistema.validators.CpfValidator

/**
 * Takes the CPF as shown in a masked field, e.g. "123.456.789-09".
 */
fun validateCPF(cpf: String): Boolean = CpfValidator.validar(cpf.replace(".", "").replace("-", ""))
