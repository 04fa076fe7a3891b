/*
 * Shows the photos taken for one contract in a two-column grid, lets the user take new ones with
 * the camera, and uploads the ones not yet sent. The contract comes from the fragment arguments.
 * Photos are loaded from ScanningDatabase and held in DigitalizacaoAdapter, which calls back into
 * upload and delete. Taking a photo needs a known location: the new-photo button stays hidden
 * until onLocationReceived supplies one, and onActivityResult stores the photo's path with that
 * latitude and longitude. Each upload runs through EnviaFotoTaskWithProgress, and Rx subscriptions
 * are gathered in one CompositeDisposable that is disposed in onDestroy.
 */
package com.sysaro.sistema.ui.contract

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysaro.sistema.BuildConfig
import com.sysaro.sistema.R
import com.sysaro.sistema.activities.BaseActionBarActivity
import com.sysaro.sistema.activities.ContratoActivity
import com.sysaro.sistema.activities.LocationAware
import com.sysaro.sistema.adapter.DigitalizacaoAdapter
import com.sysaro.sistema.adapter.UploadDigitalizacao
import com.sysaro.sistema.api.UrlUtil
import com.sysaro.sistema.api.tasks.EnviaFotoTaskWithProgress
import com.sysaro.sistema.core.Constantes
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.objects.CallbackListener
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.CentralAvisosUtil
import com.sysaro.sistema.core.util.PermissionUtil
import com.sysaro.sistema.core.util.showAndUpdateStyles
import com.sysaro.sistema.database.database.ScanningDatabase
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.database.model.Digitalizacao

import io.reactivex.disposables.CompositeDisposable

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException

import timber.log.Timber

class ContractPhotoFragment : ContractFragment(), UploadDigitalizacao, LocationAware {

    private val urlUtil by lazy { UrlUtil(BuildConfig.API_URL) }
    /**
     * The cast happens on first access, so that access must come while the fragment is attached to
     * a BaseActionBarActivity.
     */
    private val global by lazy { (activity as BaseActionBarActivity).global() }
    private val userPreferences by lazy { (activity as BaseActionBarActivity).userPreferences() }

    /**
     * Holds the file handed to the camera app as its output. It is set in
     * dispatchTakePictureIntent and read back in onActivityResult once the capture finishes.
     */
    private var photo: File? = null

    private lateinit var contract: Contrato
    private var rootView: View? = null
    /**
     * Stays null until onLocationReceived runs. It controls whether the new-photo button shows and
     * whether a captured photo is saved.
     */
    private var userLocation: Location? = null

    /**
     * Stays null until updateDigitalizacoes gets content from the database. Several methods
     * dereference it with !!, so they depend on that load having finished.
     */
    internal var digitalizacaoAdapter: DigitalizacaoAdapter? = null
    /**
     * Lazy because it needs a context, which exists only once the fragment is attached.
     */
    internal val scanningDatabase by lazy { ScanningDatabase(context!!) }
    internal val disposable = CompositeDisposable()

    companion object {
        // onCreateView reads the contract back from ARG_CONTRACT with !!. A fragment created
        // without this argument therefore throws when its view is built.
        fun newInstance(contract: Contrato): ContractPhotoFragment {
            val fragment = ContractPhotoFragment()
            val args = Bundle()
            args.putParcelable(ARG_CONTRACT, contract)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_contract_photo, container, false)

        contract = arguments?.getParcelable<Contrato>(ARG_CONTRACT)!!

        rootView!!.findViewById<Button>(R.id.novaFotoButton).setOnClickListener {
            requestPicture()
        }

        with(rootView!!.findViewById<Button>(R.id.novaFotoButton)) {
            // The button starts hidden if no location has arrived yet. onLocationReceived reveals
            // it later.
            visible(userLocation != null)
        }

        // The load is asynchronous, so the adapter is assigned later on the main thread, not
        // before onCreateView returns.
        updateDigitalizacoes()
        bindEnviarFotos()

        return rootView!!.findViewById<LinearLayout>(R.id.photoView)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable.dispose()
    }

    override fun updateContract(contract: Contrato) {
        // Does nothing if the view has not been created yet. The observations text shows only when
        // it is non-null and non-empty, and the ticket field shows only when
        // contract.necessitaTicketBalanca() returns true.
        rootView?.let {
            with(it.findViewById<TextView>(R.id.frag_contract_photo_observations)) {
                text = contract.observacoesAoCredenciado
            }

            with(it.findViewById<TextView>(R.id.frag_contract_photo_observations)) {
                visible(contract.observacoesAoCredenciado != null && contract.observacoesAoCredenciado!!.isNotEmpty())
            }

            with(it.findViewById<EditText>(R.id.frag_contract_photo_ticket_value)) {
                visible(contract.necessitaTicketBalanca())
            }
        }
    }

    private fun bindEnviarFotos() {
        rootView?.let {
            it.findViewById<Button>(R.id.enviarFotosButton)?.setOnClickListener {
                try {
                    // Any exception here, including the one thrown when the adapter has not loaded
                    // yet, is caught and only printed.
                    val digitalizacoes = digitalizacaoAdapter!!.getDigitalizacoes()
                    val toUpload = ArrayList<Digitalizacao>()
                    // Picks out the photos whose dataUpload is null. For example, five photos with
                    // two already sent give three sends, numbered 1 of 3, 2 of 3 and 3 of 3.
                    digitalizacoes.forEach {
                        if (it.dataUpload == null) {
                            toUpload.add(it)
                        }
                    }
                    if (toUpload.size > 0) {
                        for ((i, digitalizacao) in toUpload.withIndex()) {
                            sendFile(digitalizacao, i + 1, toUpload.size)
                        }
                    } else {
                        CentralAvisosUtil.show(activity!!, "Envio de fotos", "Todas as fotos já foram enviadas!")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun requestPicture() {
        // Checks for a camera first, then for the camera permission. If the permission is missing,
        // it requests it and returns, and onRequestPermissionsResult continues the flow once the
        // permission is granted.
        val packageManager = activity!!.packageManager
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            CentralAvisosUtil.show(activity!!, "Ops!", "Parece que seu smartphone não possui camera.")
            return
        }

        if (PermissionUtil.isMissing(context, Manifest.permission.CAMERA)) {
            PermissionUtil.requestPermission(activity, REQUEST_PERMISSION, Manifest.permission.CAMERA)
            return
        }

        dispatchTakePictureIntent()
    }

    @Throws(IOException::class)
    private fun getTempFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // Uses the app's own external pictures directory, so the file lives inside the app's
        // storage area.
        val storageDir = context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        // createTempFile puts extra characters between the prefix and the ".jpg" suffix. Two
        // photos taken in the same second still get different names.
        return File.createTempFile(imageFileName, ".jpg", storageDir)
    }

    private fun dispatchTakePictureIntent() {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(activity!!.packageManager) != null) {
                // The file is created before the camera starts, so onActivityResult can rely on
                // photo holding this path.
                photo = getTempFile()
                // The authority must match a FileProvider declared as the package name plus
                // ".fileprovider". The camera app writes the full image to this uri, so the result
                // intent carries no image data.
                val uri = FileProvider.getUriForFile(context!!, activity!!.application.packageName + ".fileprovider", photo!!)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun sendFile(digitalizacao: Digitalizacao, i: Int, total: Int) {
        // Each call starts its own task, and its progress message shows the position i out of
        // total.
        EnviaFotoTaskWithProgress(urlUtil, userPreferences.regId, activity!!, "Enviando Foto " + i + " de " + total, contract.externalId, digitalizacao, object : CallbackListener<EnviaFotoTaskWithProgress> {
            override fun OnCallback(enviaFotoTask: EnviaFotoTaskWithProgress) {
                try {
                    val response = enviaFotoTask.response
                    // A null response gives a null result, which is not 0, so nothing is marked as
                    // uploaded.
                    val result = response?.getInt("Result")

                    // A Result of 0 counts as success. The photo is marked uploaded, saved to the
                    // database, and its row in the adapter is refreshed.
                    if (result == 0) {
                        try {
                            digitalizacao.uploaded()
                            scanningDatabase.update(digitalizacao)
                            digitalizacaoAdapter!!.update(digitalizacao)
                            digitalizacaoAdapter!!.notifyDataSetChanged()
                        } catch (e: Exception) {
                            Timber.tag(this@ContractPhotoFragment::class.java.name).e(e)
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return
                }

                try {
                    // Runs only in the callback of the task numbered as the last one; the tasks
                    // run one after another, so the others have ended by then. The notice shows
                    // only when no photo is left unsent. upload() passes 1 of 1, so a single
                    // resend also reloads the contract. The driver may have left the screen by
                    // then, and with no activity nothing is shown or reloaded.
                    if (i == total) {
                        if (digitalizacaoAdapter!!.getDigitalizacoes().none { it.dataUpload == null })
                            activity?.let { CentralAvisosUtil.show(it, "Envio de fotos", "Todas as fotos foram enviadas") }
                        (activity as? ContratoActivity)?.loadContractFromApi()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }).execute()
    }

    override fun upload(digitalizacao: Digitalizacao) {
        try {
            var message = "Esta imagem ainda não foi enviada."
            var confirmMessage = "Enviar agora?"

            // Only the dialog text depends on dataUpload. Both answers lead to the same send,
            // numbered 1 of 1.
            val dataUpload = digitalizacao.dataUpload

            if (dataUpload != null) {
                message = "Esta imagem foi enviada em " + digitalizacao.dataUploadFormatada
                confirmMessage = "Deseja enviar novamente?"
            }

            AlertDialogUtil.builder(context!!)
                    .setTitle(message)
                    .setMessage(confirmMessage)
                    .setPositiveButton("Sim", { _, _ ->
                        sendFile(digitalizacao, 1, 1)
                    })
                    .setNegativeButton("Não", Constantes.DIALOG_DISMISS)
                    .showAndUpdateStyles()
        } catch (e: Exception) {
            Timber.tag(this::class.java.name).e(e)
        }
    }

    private fun updateDigitalizacoes() {
        // Loads the contract's photos off the main thread. If the result has no content, no
        // adapter is created, and actions that use digitalizacaoAdapter!! will throw.
        scanningDatabase.loadScanningsFromContract(contract.id)
                .fromIoToMainThread()
                .subscribe {
                    if (it.hasContent()) {
                        digitalizacaoAdapter = DigitalizacaoAdapter(it.content!!, this)
                        rootView?.let {
                            it.findViewById<RecyclerView>(R.id.photosRecycler)?.run {
                                adapter = digitalizacaoAdapter
                                // Arranges the photos in two columns.
                                layoutManager = GridLayoutManager(this@ContractPhotoFragment.context, 2)
                                setHasFixedSize(true)
                                isNestedScrollingEnabled = false
                            }
                        }
                    }
                }
                .addToComposite(disposable)
    }

    override fun delete(digitalizacao: Digitalizacao) {
        // The row is removed from the adapter only when the database delete reports content. The
        // subscription is added to the shared disposable, so it is dropped when the fragment is
        // destroyed.
        AlertDialogUtil.builder(context!!)
                .setTitle(R.string.remove_photo_msg_title)
                .setMessage(R.string.remove_photo_msg)
                .setPositiveButton("Sim", { _, _ ->
                    scanningDatabase.delete(digitalizacao)
                            .fromIoToMainThread()
                            .subscribe {
                                if (it.hasContent()) digitalizacaoAdapter?.remove(digitalizacao)
                            }
                            .addToComposite(disposable)
                })
                .setNegativeButton("Não", Constantes.DIALOG_DISMISS)
                .showAndUpdateStyles()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and a cancelled capture, are ignored here.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            try {
                // The location can still be null here, because the camera may start from
                // onRequestPermissionsResult, which never checks for a location.
                if (userLocation == null) {
                    Timber.tag(this::class.java.name).e("Received result of image capture without location")
                    return
                }
                // Records the contract id, the file path and the current coordinates. The record
                // is created in the database and then added to the adapter.
                val destino = Digitalizacao(contract.id, photo!!.absolutePath, userLocation!!.latitude, userLocation!!.longitude)
                scanningDatabase.create(destino)
                digitalizacaoAdapter!!.addDigitalizacao(destino)

                digitalizacaoAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                Timber.tag(ContractPhotoFragment::class.java.name).e(e)
                e.printStackTrace()
            }

        }
    }

    override val fragmentScreenViewName: String get() {
        return "Contrato | Fotos"
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is checked, because only CAMERA is requested under this code.
            // An empty array means the request was cancelled.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent()
            }
        }
    }

    override fun onLocationReceived(location: Location) {
        // Each new location replaces the previous one. The next saved photo uses the most recent
        // coordinates.
        userLocation = location
        rootView?.let {
            with (it.findViewById<Button>(R.id.novaFotoButton)) {
                // findViewById returns a platform type here, so the null check guards a layout
                // that lacks the button.
                if (this != null)
                    visible()
            }
        }
    }

}
