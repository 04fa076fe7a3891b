/*
 * Runs the smaller driver services against the test backend through the registered Server:
 * credenciados near a point, the message list, campaigns and their answers, proof of income files,
 * and ranking reads. Each call's stream is collected and its last LCE state is read, so every
 * check is on the final content or error. In the campaign test, each campaign also goes through
 * CampanhaConverter, so sync receives saved database objects.
 */
package com.sysaro.sistema.api

import android.util.Base64
import com.sysaro.sistema.api.converters.CampanhaConverter
import com.sysaro.sistema.database.database.CampanhaDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DriverServicesApiTest : StubBackendTest() {

    @Test
    fun credenciadosAroundAPointAreThoseWithinTheRadius() {
        // The arguments are latitude, longitude and radius, and only cr-1 and cr-2 fall within 0.1
        // of this point.
        val list = CredenciadoApi(context, registeredApi()).credenciados(-25.43, -49.27, 0.1).lces().last().content!!

        // The ids are sorted, so the order of the result is left unchecked.
        assertEquals(listOf("cr-1", "cr-2"), list.map { it.id }.sorted())
        val alfa = list.first { it.id == "cr-1" }
        assertEquals("Posto Alfa", alfa.name)
        assertEquals("Posto Alfa Combustíveis Ltda", alfa.companyName)
        assertEquals(listOf("Diesel S10", "Restaurante", "Banho"), alfa.facilities.toList())
    }

    @Test
    fun messageListIsTheDriversMessages() {
        val messages = MensagemApi(context, registeredApi()).list().lces().last().content!!

        // The expected order, m-3 then m-2 then m-1, is the order in which the list returns them.
        assertEquals(listOf("m-3", "m-2", "m-1"), messages.map { it.entityId })
        assertEquals("LivreRecebida", messages.first().type)
    }

    @Test
    fun answeredCampaignsAreSyncedAndARefusedAnswerIsLeftOut() {
        val campanhaApi = CampanhaApi(context, registeredApi())
        val converter = CampanhaConverter(CampanhaDatabase(context))
        val saved = campanhaApi.campanhaList().lces().last().content!!.map { converter.saveToDatabase(it) }
        assertEquals(listOf("cp-1", "cp-2"), saved.map { it.entityId })
        // The second option of cp-1 holds its own nested options, here with the codes ruim-fila
        // and ruim-preco.
        assertEquals(listOf("ruim-fila", "ruim-preco"), saved[0].opcoes[1].opcoes.map { it.codigo })

        saved[0].resposta = "ruim-fila"
        saved[1].resposta = "nenhuma"
        val synced = campanhaApi.sync(saved).lces().last().content!!

        // The answer nenhuma for cp-2 is refused, so sync returns only cp-1.
        assertEquals(listOf("cp-1"), synced.map { it.entityId })
        // Afterwards cp-2 is still listed and cp-1 is not, so only the accepted answer took effect
        // on the backend.
        assertEquals(listOf("cp-2"), campanhaApi.campanhaList().lces().last().content!!.map { it.entityId })
    }

    @Test
    fun proofOfIncomeFilesAreListedAndDownloaded() {
        val api = ProofOfIncomesApi(context, registeredApi())

        val files = api.requestProofOfIncomes().lces().last().content!!
        assertEquals(listOf("rendimentos-2023.pdf", "rendimentos-2022.pdf"), files.map { it.nomeArquivo })
        assertEquals("Transportes Alfa", files[0].transportadoraApelido)

        val file = api.downloadProofOfIncomeFile(files[0].nomeArquivo).lces().last().content!!
        // The file arrives as Base64 text, and only the header of the decoded bytes is checked.
        val text = String(Base64.decode(file.arquivoEmBase64, Base64.DEFAULT))
        assertTrue(text.startsWith("%PDF-1.4"))

        val missing = api.downloadProofOfIncomeFile("outro.pdf").lces().last()
        // A name that is not in the list ends in an error state, whatever its type.
        assertTrue(missing.error != null)
    }

    @Test
    fun rankingReadsCarryStatusZeroAndTheirLists() {
        val api = RankingApi(context, registeredApi())

        val ranking = api.ranking().lces().last().content!!
        assertEquals(0, ranking.status)
        assertEquals("Rodada Nacional", ranking.colocacaoBrasil.single().rodada.nome)
        assertEquals("PR", ranking.colocacaoEstado.single().uf)
        assertEquals(listOf(40, 100), api.points().lces().last().content!!.pontos.map { it.ponto })
        val extract = api.extract().lces().last().content!!
        // The total of 300 is checked as the backend sends it, apart from the count of three
        // extract entries.
        assertEquals(300, extract.total)
        assertEquals(3, extract.extrato.size)
        assertEquals(listOf("OURO", "PRATA"), api.awards().lces().last().content!!.premios.map { it.palavraChave })
    }
}
