/*
 * Robolectric tests of the driver's contract screens against the test backend. Each test registers
 * first and opens the list or a contract, then polls with waitUntil, because syncs, refreshes,
 * uploads and dialogs finish after the call that starts them. Backend data is edited in place
 * through backendContract or backend.driver before the action that must read it, and
 * backend.lastRequest shows what the app sent. Beyond the shared steps it calls, this class
 * declares only the dialog list, the stored-contract lookup and barcode decoding.
 */
package com.sysaro.sistema.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.sysaro.sistema.R
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.ScanningDatabase
import com.sysaro.sistema.push.CPF
import com.sysaro.sistema.util.ActivityStarterUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Base64

/** The driver's contracts: the list with its searches, the contract's tabs, its refresh, photos and the location prompt. */
class ContractJobsTest : ContractsAppTest() {

    @Test
    fun listSyncsTheContractsFiltersThemAndLooksACodeUpOnline() {
        register()
        val screen = syncedContracts()
        assertEquals("100000000005/0005", screen.list.column(R.id.contrato_item_code).first())

        val search = screen.findViewById<EditText>(R.id.searchContrato)
        // The partial code filters the synced list on the device; 100000000002 matches only
        // 100000000002/0002.
        search.setText("100000000002")
        waitUntil("the match") { screen.list.column(R.id.contrato_item_code) == listOf("100000000002/0002") }

        // A contract the backend holds and this device has not synced.
        val newer = backendContract("c-1002").deepCopy()
        // The copy gets its own id and both code fields, so it is a separate contract, not a
        // second c-1002.
        newer.addProperty("Id", "c-1006")
        listOf("Codigo", "CodigoLeitura").forEach { newer.addProperty(it, "100000000006/0006") }
        // Added after the sync, so it exists on the backend but not in the device's database.
        backend.driver(CPF).getAsJsonArray("contratos").add(newer)
        // Sixteen digits with no slash match nothing locally, which shows the no-results container
        // and the online button. The request then carries the code split after the twelfth digit,
        // 1000000000060006 as 100000000006/0006.
        search.setText("1000000000060006")
        waitUntil("the online search offered") { screen.findViewById<View>(R.id.buscarOnlineButton).isShown }
        assertTrue(screen.findViewById<View>(R.id.filtroSemResultadosContainer).isShown)
        screen.tap("Buscar contrato online")
        waitUntil("the contract found online") { screen.list.column(R.id.contrato_item_code) == listOf("100000000006/0006") }
        assertEquals("100000000006/0006", backend.lastRequest("mobile/data/contratos").param("contrato"))
    }

    @Test
    fun listLeftWhileSyncingShowsTheContractsOnReturn() {
        register()
        // The backend answers no request while the test holds it: the driver leaves during the sync.
        val screen = synchronized(backend) {
            // The whole pause, stop, restart, start and resume runs inside the lock, so the screen
            // is back in front before any sync answer arrives. The five contracts must still reach
            // it, and the spinner must be gone.
            Robolectric.buildActivity(ContratosActivity::class.java).setup().pause().stop().restart().start().resume().get()
        }
        waitUntil("the synced contracts") { screen.list.adapter!!.itemCount == 5 }
        assertFalse(screen.findViewById<View>(R.id.contractLoading).isShown)
    }

    @Test
    fun unknownCodeShowsTheBackendsMessage() {
        register()
        val screen = syncedContracts()
        // Same split as the online search: 9999999999990001 goes out as 999999999999/0001, and the
        // backend's not-found text reaches the snackbar unchanged.
        screen.findViewById<EditText>(R.id.searchContrato).setText("9999999999990001")
        waitUntil("the online search offered") { screen.findViewById<View>(R.id.buscarOnlineButton).isShown }
        screen.tap("Buscar contrato online")
        waitUntil("the message") { screen.snackbar() != null }
        assertEquals("Contrato 999999999999/0001 não encontrado.", screen.snackbar())
    }

    @Test
    fun contractScreenShowsItsTabsAndRefreshes() {
        register()
        val screen = openContract("100000000005/0005")
        // An active contract gets all four tabs; the cancelled one further down gets only the
        // first two.
        assertEquals("CIOT 100000000005/0005", screen.findViewById<Toolbar>(R.id.toolbar).title)
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Info", "Saldo e Extrato", "Código de barras", "Fotos"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Embarcadora Sul Ltda", screen.text(R.id.frag_contract_info_contractor))
        assertEquals("Descarga somente com agendamento.", screen.text(R.id.frag_contract_info_notice_message))

        // Changed after the screen loaded, so the new notice can only come from the refresh, which
        // asks for this one code.
        backendContract("c-1005").addProperty("AvisoTransportador", "Descarga liberada das 8h às 17h.")
        shadowOf(screen).clickMenuItem(R.id.action_refresh)
        waitUntil("the refresh") { screen.snackbar() != null }
        assertEquals("Contrato atualizado com sucesso", screen.snackbar())
        assertEquals("100000000005/0005", backend.lastRequest("mobile/data/contratos").param("contrato"))
        assertEquals("Descarga liberada das 8h às 17h.", screen.text(R.id.frag_contract_info_notice_message))

        screen.tab(1)
        // Compared as a set, so the order of the payments in the list does not matter.
        assertEquals(setOf("Estadia", "Adiantamento"),
            screen.findViewById<RecyclerView>(R.id.payments).column(R.id.pagamento_item_category).toSet())
        assertEquals(listOf("Posto Beta Derivados Ltda"),
            screen.findViewById<RecyclerView>(R.id.transactions).column(R.id.transacao_item_credenciado))

        screen.tab(2)
        val barcode = screen.findViewById<ImageView>(R.id.codigoBarrasImage)
        // The barcode image is set after the tab is shown; decoding it with ZXing gives the 16
        // digits without the slash.
        waitUntil("the barcode") { barcode.drawable is BitmapDrawable }
        assertEquals("1000000000050005", decode((barcode.drawable as BitmapDrawable).bitmap))

        screen.tab(3)
        waitUntil("the position for photos") { screen.findViewById<View>(R.id.novaFotoButton).isShown }
        // Back on the info, which the pager has drawn again, the refreshed contract shows.
        screen.tab(0)
        assertEquals("Descarga liberada das 8h às 17h.", screen.text(R.id.frag_contract_info_notice_message))
    }

    @Test
    fun rotatedContractScreenShowsTheRefresh() {
        register()
        val intent = openContract("100000000005/0005").intent
        // The intent of a normally opened contract builds a new activity that is then recreated,
        // as on rotation; the refresh must reach the info shown by the recreated one.
        val screen = Robolectric.buildActivity(ContratoActivity::class.java, intent).setup().recreate().get()
        backendContract("c-1005").addProperty("AvisoTransportador", "Descarga liberada das 8h às 17h.")
        shadowOf(screen).clickMenuItem(R.id.action_refresh)
        waitUntil("the refresh") { screen.snackbar() != null }
        assertEquals("Descarga liberada das 8h às 17h.", screen.text(R.id.frag_contract_info_notice_message))
    }

    @Test
    fun cancelledContractShowsItsReasonWithoutBarcodeOrPhotos() {
        register()
        val screen = openContract("100000000003/0003")
        val tabs = screen.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Info", "Saldo e Extrato"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("Carga cancelada pelo embarcador", screen.text(R.id.frag_contract_info_canceled_reason))
    }

    @Test
    fun locationPromptStoresTheAnswerAndOffersTheSettingsOnce() {
        register()
        val screen = openContract("100000000005/0005")
        // The prompt shows on the first opening and names the contractor and the code.
        assertTrue(dialogText()!!.startsWith("Permissão: Embarcadora Sul Ltda nos solicitou o monitoramento da rota " +
            "durante o transporte do contrato 100000000005/0005."))
        answerDialog()
        // The answer given here grants tracking: both stored flags become true. A second dialog
        // then offers the system settings, and its answer starts SettingsActivity.
        waitUntil("the answer stored") { stored().temPermissaoParaLocalizacao }
        assertTrue(stored().pediuPermissaoParaLocalizacao)
        assertTrue(dialogText()!!.startsWith("Configuração das permissões: "))
        answerDialog()
        assertEquals(SettingsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // Asked once: the contract opens without the prompt, and its switch takes the permission back.
        shownDialog()?.dismiss()
        val again = openContract("100000000005/0005")
        assertNull(shownDialog())
        val switch = again.findViewById<Switch>(R.id.localization_permission)
        // The switch starts from the stored grant; one click clears it in the database.
        assertTrue(switch.isChecked)
        switch.performClick()
        waitUntil("the permission withdrawn") { !stored().temPermissaoParaLocalizacao }
    }

    @Test
    fun photoFromTheCameraIsSentWithItsPosition() {
        register()
        // The camera host: the device has one, and an app answers the capture intent.
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.camera"; name = "com.android.camera.Camera" }
        })
        val screen = openContract("100000000005/0005")
        // The location prompt is declined, yet the scan below still holds a position, so photos do
        // not depend on that answer.
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        screen.tab(3)
        waitUntil("the position for photos") { screen.findViewById<View>(R.id.novaFotoButton).isShown }

        screen.tap("Nova foto")
        val asked = shadowOf(screen).lastRequestedPermission
        // Only CAMERA is asked for. Robolectric does not answer the request, so the test grants it
        // and calls onRequestPermissionsResult itself.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val capture = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The camera writes its picture to the file the FileProvider URI points to and answers OK.
        val uri = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The output URI comes from the app's FileProvider under its pictures path; its last
        // segment is the file name in the app's external Pictures folder.
        assertEquals(listOf("com.sysaro.sistema.fileprovider", "pictures"), listOf(uri.authority, uri.pathSegments[0]))
        File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.lastPathSegment!!).outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null)
        val photos = screen.findViewById<RecyclerView>(R.id.photosRecycler)
        // The new photo is listed as not sent, and its scan already holds the position.
        waitUntil("the photo listed") { photos.column(R.id.digitalizacao_item_status) == listOf("Não enviada") }
        val scan = ScanningDatabase(context).loadScanningsFromContract(stored().id).blockingLast().content!!.single()
        assertEquals(-25.43, scan.latitude, 1e-6)
        assertEquals(-49.27, scan.longitude, 1e-6)

        // Offline, the photo stays unsent and only the failure is told.
        val connectivity = shadowOf(screen.getSystemService(ConnectivityManager::class.java))
        val network = screen.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // A null active network is what the app reads as offline. The saved network is put back
        // after the dialogs close, so the next tap runs online.
        connectivity.setActiveNetworkInfo(null)
        screen.tap("Enviar fotos")
        waitUntil("the failure") { shownDialogs().any { it.startsWith("Erro ao enviar foto: ") } }
        assertEquals(listOf("Não enviada"), photos.column(R.id.digitalizacao_item_status))
        assertFalse(shownDialogs().contains("Envio de fotos: Todas as fotos foram enviadas"))
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        connectivity.setActiveNetworkInfo(network)

        screen.tap("Enviar fotos")
        waitUntil("the upload") { dialogText() == "Envio de fotos: Todas as fotos foram enviadas" }
        val sent = backend.lastRequest("mobile/mensagem/foto")
        // Coordinates go out with a comma as the decimal separator: -25.43 is sent as -25,43.
        assertEquals(listOf("c-1005", "-25,43", "-49,27"), listOf("contratoId", "latitude", "longitude").map { sent.param(it) })
        val jpeg = Base64.getMimeDecoder().decode(sent.param("foto"))
        // The upload is 32 pixels wide against the 64 written, so the picture is scaled down
        // before sending.
        assertEquals(32, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width)
        assertTrue(photos.column(R.id.digitalizacao_item_status).single().startsWith("Enviada em "))
        assertNotNull(ScanningDatabase(context).loadScanningsFromContract(stored().id).blockingLast().content!!.single().dataUpload)
    }

    @Test
    fun checkInWithoutPhotosSendsThePositionThoughTheDriverLeaves() {
        register()
        syncedContracts()
        val id = ContractDatabase(context).buscaPorCodigo("100000000001/0001")!!.id
        val caller = caller()
        ActivityStarterUtil.contrato(caller, id)
        // ActivityStarterUtil.contrato starts the screen through a caller activity. The test
        // builds ContratoActivity from that started intent, so it gets the extras the app sends.
        val contract = Robolectric.buildActivity(ContratoActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val screen = contract.get()
        waitUntil("the check-in offered") { screen.findViewById<View>(R.id.unloadCheckinButton).isShown }

        screen.tap("Registrar descarga")
        // The activity is destroyed right after the tap, and the send must still finish; this
        // shows as dataUpload set on the single scan.
        contract.pause().stop().destroy()
        val scans = ScanningDatabase(context)
        waitUntil("the check-in sent") { scans.loadScanningsFromContract(id).blockingLast().content!!.single().dataUpload != null }
        val sent = backend.lastRequest("mobile/mensagem/foto")
        // A check-in carries the contract id and position but no foto parameter.
        assertEquals(listOf("c-1001", "-25,43", "-49,27", null), listOf("contratoId", "latitude", "longitude", "foto").map { sent.param(it) })
    }

    /** The title and message of each dialog on screen. */
    private fun shownDialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing && it is AlertDialog }
        .map { "${shadowOf(it as AlertDialog).title}: ${shadowOf(it).message}" }

    /**
     * Read fresh on each call, so flags the screen wrote are seen; the !! throws if the code is
     * not stored.
     */
    private fun stored() = ContractDatabase(context).buscaPorCodigo("100000000005/0005")!!

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        // getPixels fills one ARGB int per pixel, row by row, the layout RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // MultiFormatReader tries the formats it knows and throws NotFoundException when no
        // barcode can be read, which fails the test.
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
