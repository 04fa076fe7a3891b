/*
 * Lists the user's proof-of-income files from the server, shows them in a checkable list and saves
 * the checked ones into the public Downloads folder. onCreate asks for write-storage permission,
 * then starts the listing request; its loading, error and content fields drive the progress bar,
 * an error dialog that closes the screen, or the list. The download button sends one request per
 * checked file, decodes each Base64 payload and writes it under a name built from
 * transportadoraApelido, then opens the downloads folder and finishes. The API, adapter and button
 * are created lazily, and each Rx subscription goes into one CompositeDisposable disposed in
 * onDestroy.
 */
package com.sysaro.sistema.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.ProofOfIncomeFileAdapter
import com.sysaro.sistema.api.ProofOfIncomesApi
import com.sysaro.sistema.api.exceptions.ExceptionWithMessage
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.CentralAvisosUtil
import com.sysaro.sistema.core.util.showAndUpdateStyles
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import timber.log.Timber

/**
 * The permission result handler does not compare against this code; any result is checked the same
 * way.
 */
internal const val REQUEST_PERMISSION_CODE = 1

class RequestProofOfIncomesActivity : BaseActionBarActivity() {

  private val disposable = io.reactivex.disposables.CompositeDisposable()
  private val api by lazy { ProofOfIncomesApi(this, this.myApplication.server.apiService()) }
  private val adapter by lazy { ProofOfIncomeFileAdapter() }
  /**
   * A getter, so the directory is looked up again on each access.
   */
  private val downloadsFile: File
    get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
  private val downloadFiles by lazy { findViewById<AppCompatButton>(R.id.download_files) }

  /**
   * Takes everything after the first dot: "a.pdf" gives "pdf", "x.tar.gz" gives "tar.gz"; a name
   * with no dot, or whose only dot is at index 0, gives "".
   */
  fun getExtension(fileName: String): String {
    val i = fileName.indexOf('.')
    return if (i > 0) fileName.substring(i + 1)
    else ""
  }

  /**
   * Compared in lowercase, so "Samsung" and "SAMSUNG" both match.
   */
  private fun isSamsung(): Boolean {
    return Build.MANUFACTURER?.lowercase() == "samsung"
  }

  /**
   * On Samsung devices the My Files app is launched with its own action and the Downloads path as
   * start path; other devices get the generic downloads-view intent.
   */
  fun openDownloadsDir() {
    if (isSamsung()) {
      val openMyFiles = packageManager.getLaunchIntentForPackage("com.sec.android.app.myfiles")!!
      openMyFiles.action = "samsung.myfiles.intent.action.LAUNCH_MY_FILES"
      openMyFiles.putExtra("samsung.myfiles.intent.extra.START_PATH", downloadsFile.path)
      startActivity(openMyFiles)
    } else {
      startActivity(Intent("android.intent.action.VIEW_DOWNLOADS"))
    }
  }

  /**
   * Not cancelable, so OK is the only way out; it ends the screen with RESULT_OK even though
   * nothing was downloaded.
   */
  fun showNoFilesMessage() {
    val builder = AlertDialogUtil
        .builder(this)
        .setPositiveButton(R.string.ok, DialogInterface.OnClickListener { _, _ ->
          this.setResult(RESULT_OK)
          this.finish()
        })
        .setCancelable(false)
        .setTitle(R.string.request_proof_of_incomes_dialog_title)
        .setMessage(this.getString(R.string.request_proof_of_incomes_dialog_text))

    builder.showAndUpdateStyles()
  }

  /**
   * True shows the downloading label and disables the button; false restores the normal label and
   * enables it.
   */
  fun updateDownloadButtonState(disabled: Boolean) {
    if (disabled) {
      this.downloadFiles.text = this.getString(R.string.downloading_file)
      findViewById<View>(R.id.download_files).isEnabled = false
    } else {
      this.downloadFiles.text = this.getString(R.string.download_file)
      findViewById<View>(R.id.download_files).isEnabled = true
    }
  }

  // Function to check and request permission.
  private fun verifyStoragePermissionGranted() {
    // Runtime permission requests exist only from API 23; older versions grant storage access at
    // install time.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        // If permission not granted then ask for permission real time.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_PERMISSION_CODE)
      }
    }
  }

  private fun downloadFiles() {
    // Disable download button while downloading files
    updateDownloadButtonState(this.adapter.getCheckedItems().isNotEmpty())

    // Sends one request per checked file. With nothing checked, no request is made and the button
    // stays enabled.
    this.adapter.getCheckedItems().forEach { file ->
      api
          .downloadProofOfIncomeFile(file.nomeArquivo)
          .fromIoToMainThread()
          .subscribe { lce ->
            lce.error?.let {
              // Each failed request shows its own message, so several failing files give several
              // messages.
              Timber.tag(javaClass.name).e(it)
              when (it) {
                is ExceptionWithMessage -> {
                  it.showErrorMessage(this, this.getString(R.string.ok))
                }
                else -> {
                  CentralAvisosUtil.show(this@RequestProofOfIncomesActivity, "Erro desconhecido")
                }
              }
              // Re-enable the download button after a failed download
              updateDownloadButtonState(false)
            }

            lce.content?.let { content ->
              // The Base64 content is decoded and saved in the downloads folder
              val transportadoraApelido = file.transportadoraApelido.replace(" ", "_").replace("[^a-zA-Z0-9_]+".toRegex(), "");
              val fileName = "/${transportadoraApelido}.${getExtension(file.nomeArquivo)}"
              val outputFile = File(downloadsFile, fileName)
              // A file of the same name is replaced, so two checked files with the same nickname
              // and extension leave only the one written last.
              if (outputFile.exists()) {
                outputFile.delete()
              }

              val byteArray = Base64.decode(content.arquivoEmBase64, Base64.DEFAULT)
              // A failed write, for example on a full disk or without the storage permission,
              // closes the stream and is shown like a failed download.
              try {
                // Opened with append set to false, so the file is written from the start.
                FileOutputStream(outputFile, false).use { fileOutputStream ->
                  fileOutputStream.write(byteArray)
                  fileOutputStream.flush()
                }
              } catch (e: IOException) {
                Timber.tag(javaClass.name).e(e)
                CentralAvisosUtil.show(this@RequestProofOfIncomesActivity, "Erro desconhecido")
                updateDownloadButtonState(false)
                return@let
              }

              // The first successful write finishes the screen; onDestroy then disposes the other
              // pending requests, so further checked files may not be saved.
              openDownloadsDir()
              finish()
            }
          }
          .addToComposite(disposable)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_request_proof_of_incomes)

    // Verify storage permission to write enabled or not.
    verifyStoragePermissionGranted()

    val filesList = findViewById<RecyclerView>(R.id.files_list)
    filesList.layoutManager = LinearLayoutManager(this)
    filesList.adapter = this.adapter

    findViewById<View>(R.id.download_files).setOnClickListener {
      downloadFiles()
    }

    // Each emission may carry a loading flag, an error or content, and each field is handled on
    // its own.
    this.api
        .requestProofOfIncomes()
        .fromIoToMainThread()
        .subscribe { response ->
          findViewById<ProgressBar>(R.id.progress_bar).visible(response.loading)

          response.error?.let {
            Timber.tag(javaClass.name).e(it)
            // Both error paths use this listener, so confirming any load error ends the screen
            // with RESULT_CANCELED.
            val onClick = DialogInterface.OnClickListener { _, _ ->
              this.setResult(RESULT_CANCELED)
              this.finish()
            }
            when (it) {
              is ExceptionWithMessage -> {
                it.showErrorMessage(this, "OK", onClick)
              }
              else -> {
                CentralAvisosUtil.show(this@RequestProofOfIncomesActivity, "Erro", "Erro desconhecido", onClick)
              }
            }
          }

          response.content?.let { files ->
            if (files.isEmpty()) {
              this.showNoFilesMessage()
            } else {
              findViewById<LinearLayout>(R.id.files_layout).visible()
              this.adapter.submitList(files)
              this.adapter.notifyDataSetChanged()
            }
          }
        }
        .addToComposite(this.disposable)
  }

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<out String>,
      grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Only the first result is checked because one permission was requested; an empty array, as
    // when the request is interrupted, counts as denied and closes the screen.
    if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      CentralAvisosUtil.show(
        this,
        "Erro",
        "Permissão não concedida, não é possível efetuar a solicitação de comprovantes",
        { _, _ ->
          this.setResult(RESULT_CANCELED)
          this.finish()
        }
      )
    }
  }

  override fun onDestroy() {
    // Disposing before super stops callbacks that are still pending from touching this finished
    // activity.
    this.disposable.dispose()
    super.onDestroy()
  }
}
