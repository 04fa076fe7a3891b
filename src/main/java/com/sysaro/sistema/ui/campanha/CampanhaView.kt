/*
 * Shows a pending campaign question as radio buttons and guides the user through nested options.
 * Submitting an option that has sub-options stores it in selectedOpcao and re-renders the view
 * with that option's children. The return button goes back to the top-level options. Submitting a
 * leaf option saves its codigo as the campaign's answer, hides the form, thanks the user and
 * schedules the sync job. Loading starts on attach and is disposed on detach.
 */
package com.sysaro.sistema.ui.campanha

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TableLayout
import android.widget.TextView

import com.sysaro.sistema.R
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.hide
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.CentralAvisosUtil
import com.sysaro.sistema.database.database.CampanhaDatabase
import com.sysaro.sistema.database.model.Campanha
import com.sysaro.sistema.database.model.CampanhaOpcao
import com.sysaro.sistema.services.CampanhaSyncService
import com.sysaro.sistema.util.NotificationUtil
import com.google.android.material.snackbar.Snackbar

import io.reactivex.disposables.CompositeDisposable

class CampanhaView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val disposable = CompositeDisposable()
    private val database by lazy { CampanhaDatabase(context) }

    /**
     * This is the parent option currently entered, and null means the top-level options are shown.
     * It is only set to options that have sub-options.
     */
    private var selectedOpcao: CampanhaOpcao? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_campanha, this, true)
    }

    /**
     * A tap on an option without sub-options sets the label to send; an option with sub-options
     * sets it to next.
     */
    internal fun onOpcaoSelected(opcao: CampanhaOpcao) {
        val buttonText = when(opcao.opcoes.isEmpty()) {
            true -> context.getString(R.string.send)
            false -> context.getString(R.string.next)
        }

        findViewById<Button>(R.id.view_campanha_submit).text = buttonText
    }

    private fun showCampanha(campanha: Campanha) {
        // Clear notification
        NotificationUtil().clearNewCampaign(context)

        findViewById<TableLayout>(R.id.view_campanha_root).visible()
        findViewById<TextView>(R.id.view_campanha_message).text = campanha.texto

        // When a parent option is selected, its children are listed in place of the campaign's
        // top-level options.
        selectedOpcao?.let {
            showOpcoes(campanha, it.opcoes)
        } ?: run {
            showOpcoes(campanha, campanha.opcoes)
        }
    }

    private fun showOpcoes(campanha: Campanha, opcoes: List<CampanhaOpcao>) {

        // Old buttons are removed first, so re-rendering after next or return does not stack sets
        // of options.
        findViewById<RadioGroup>(R.id.view_campanha_opcoes).removeAllViews()

        // The != false check counts a null selectedOpcao as true, so the top level starts with
        // send. Inside a parent, whose children are never empty, the label is next until a tap
        // changes it.
        val buttonLabel = when(selectedOpcao?.opcoes?.isEmpty() != false) {
            true -> context.getString(R.string.send)
            false -> context.getString(R.string.next)
        }

        findViewById<Button>(R.id.view_campanha_submit).text = buttonLabel

        // Preencher opções
        opcoes.forEach { opcao ->
            val radioButton = RadioButton(context)
            radioButton.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // The option id is also used as the view id, which is how submit maps the checked
            // button back to its option.
            radioButton.id = opcao.id
            radioButton.text = opcao.texto
            radioButton.isChecked = selectedOpcao?.codigo == opcao.codigo

            radioButton.setOnClickListener {
                onOpcaoSelected(opcao)
            }

            findViewById<RadioGroup>(R.id.view_campanha_opcoes).addView(radioButton)
        }

        findViewById<Button>(R.id.view_campanha_return).visible(selectedOpcao != null)
        // The listeners are replaced on every render, so they always capture the current campaign
        // and option list.
        findViewById<Button>(R.id.view_campanha_return).setOnClickListener {
            selectedOpcao = null
            showOpcoes(campanha, campanha.opcoes)
        }

        findViewById<Button>(R.id.view_campanha_submit).setOnClickListener {
            // This id is -1 when no button is checked, which matches no option and leads to the
            // prompt.
            val checkedOpcaoId = findViewById<RadioGroup>(R.id.view_campanha_opcoes).checkedRadioButtonId

            // Pegar a opção selecionada
            val opcaoSelected = opcoes.firstOrNull {
                it.id == checkedOpcaoId
            }

            when {
                opcaoSelected == null -> {

                    // The context must be an Activity for this cast to succeed.
                    CentralAvisosUtil.show(context as Activity, "Selecione uma opção")
                }

                opcaoSelected.opcoes.isNotEmpty() -> {

                    this.selectedOpcao = opcaoSelected
                    // showCampanha now lists the children of the chosen option.
                    showCampanha(campanha)
                }

                else -> {

                    campanha.resposta = opcaoSelected.codigo
                    // The answer is saved before the sync job is scheduled, so the job can find
                    // it.
                    database.save(campanha)

                    // Esconder botoes
                    findViewById<TableLayout>(R.id.view_campanha_root).hide()

                    Snackbar.make(this, "Obrigado pela sua participação", Snackbar.LENGTH_SHORT).show()

                    CampanhaSyncService.scheduleJob(context, true)
                }
            }
        }
    }

    fun loadCampanhaPendente() {
        // Clearing first drops any earlier subscription, so repeated calls do not render the
        // campaign twice.
        disposable.clear()

        database.campanhaPendente()
                .fromIoToMainThread()
                .subscribe {
                    // An emission without content leaves the view unchanged.
                    it.content?.let {
                        showCampanha(it)
                    }
                }
                .addToComposite(disposable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadCampanhaPendente()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.clear()
    }
}
