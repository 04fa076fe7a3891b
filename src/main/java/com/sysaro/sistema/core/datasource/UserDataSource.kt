/*
 * User storage keyed by cpf; lookup may yield null, buildUserWithCpf never does.
 */
package com.sysaro.sistema.core.datasource

import com.sysaro.sistema.core.data.User

interface UserDataSource {
    fun queryForId(cpf: String): User?
    fun createOrUpdate(user: User): Boolean
    fun buildUserWithCpf(cpf: String): User
}
