/*
 * Integer codes for contract types and trip types, kept as top-level constants.
 */
package com.sysaro.sistema.database.model

const val TipoContrato_CIOT = 1
const val TipoContrato_ValeFrete = 2

const val TipoViagem_Padrao = 1

const val TipoViagem_Padrao_IPC = 1001
const val TipoViagem_Agregado_IPC = 1003

const val TipoViagem_Frota = 2001

const val TipoViagem_TAC_Agregado = 3
