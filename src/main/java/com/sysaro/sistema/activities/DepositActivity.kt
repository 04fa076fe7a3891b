/*
 * Lets the user schedule a deposit of a contract payment into a bank account. onCreate reads a
 * contract id and a payment id from the intent, fills the form, starts loading the bank list and
 * restores the bank data saved from the last request. The button runs solicitDeposit, which
 * validates the form and sends the request with an empty token; if the server answers true, a
 * dialog asks the user to confirm. On confirmation, confirmDeposit adds a one-time password and
 * sends the same model again, and success ends the screen with RESULT_OK. All subscriptions go
 * into one CompositeDisposable, and updateButtonState swaps the button for a progress bar while a
 * request is pending.
 */
package com.sysaro.sistema.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import com.sysaro.sistema.R
import com.sysaro.sistema.adapter.BankAdapter
import com.sysaro.sistema.api.BankApi
import com.sysaro.sistema.api.DepositApi
import com.sysaro.sistema.api.exceptions.ExceptionWithMessage
import com.sysaro.sistema.api.server.backendModel.PaymentDepositBackendModel
import com.sysaro.sistema.core.TokenGenerator
import com.sysaro.sistema.core.data.Payment
import com.sysaro.sistema.core.extensions.addToComposite
import com.sysaro.sistema.core.extensions.fromIoToMainThread
import com.sysaro.sistema.core.extensions.visible
import com.sysaro.sistema.core.util.AlertDialogUtil
import com.sysaro.sistema.core.util.Bank
import com.sysaro.sistema.core.util.showAndUpdateStyles
import com.sysaro.sistema.database.database.ContractDatabase
import com.sysaro.sistema.database.database.PaymentDatabase
import com.sysaro.sistema.database.model.Contrato
import com.sysaro.sistema.util.CurrencyFormatter
import com.sysaro.sistema.util.formatCPFCNPJ
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_deposit.*
import timber.log.Timber

class DepositActivity : BaseActionBarActivity() {
    private val contractDatabase by lazy { ContractDatabase(this) }
    private val paymentDatabase by lazy { PaymentDatabase(this) }
    private val api by lazy { DepositApi(this, myApplication.server.apiService()) }
    private val bankApi by lazy { BankApi(myApplication.server.apiService()) }
    /**
     * Holds the bank-list and deposit subscriptions so that onDestroy can cancel them all
     * together.
     */
    private val disposable = CompositeDisposable()
    /**
     * Stays empty until setupBanks receives content, so a bank name typed before then is checked
     * against an empty list.
     */
    private var bankList: List<Bank> = emptyList()

    @SuppressLint("CheckResult")
    private fun confirmDeposit(deposit: PaymentDepositBackendModel) {
        try {
            // The one-time-password secret is stored per CPF, and the default CPF picks which one
            // is used; a new generator is built for each confirmation and refreshed before its
            // password is read.
            val secret = userPreferences().getOneTimePassword(userPreferences().getDefaultCPF())
            val tokenGenerator = TokenGenerator(secret)
            tokenGenerator.refresh()
            deposit.token = tokenGenerator.oneTimePassword()

        } catch (e: Exception) {
            Timber.tag(DepositActivity::class.java.canonicalName).e(e)
            updateButtonState(false)
            showErrorMessage("Ocorreu um problema ao gerar o token. Por favor tenta novamente mais tarde.")
            return
        }


        // This sends the model from solicitDeposit again, now carrying the token; an error result
        // restores the button so the user can retry.
        api.programacaodeposito(deposit).fromIoToMainThread().subscribe({ lce ->
            lce.error?.let { error ->
                if (error is ExceptionWithMessage) error.showErrorMessage(this, getString(R.string.ok))
                else showErrorMessage(error.message ?: "Error desconhecido")
                updateButtonState(false)
            }

            // Only a true result counts as a completed deposit; the dialog's OK button returns
            // RESULT_OK to the caller and closes the screen.
            if (lce.hasContent() && lce.content!!) {
                AlertDialogUtil.builder(this)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        .setTitle(R.string.deposit_confirmed_title)
                        .setMessage(getString(R.string.deposit_confirmed)).showAndUpdateStyles()
            }
        }, { throwable -> showErrorMessage(throwable.message ?: "Error desconhecido") })
                .addToComposite(disposable)
    }

    private fun loadContract(): Contrato? {
        // -1 marks a missing extra; the screen then finishes and returns null, so onCreate skips
        // its whole setup.
        val contratoId = intent.getIntExtra("contratoId", -1)

        if (contratoId == -1) {
            Timber.tag(DepositActivity::class.java.name).e("Called ContractActivity without contratoId")
            finish()
        } else {
            val contrato = contractDatabase.queryForId(contratoId)

            // An unknown id also finishes the screen, and the null returned here stops onCreate in
            // the same way.
            if (contrato == null) {
                Timber.tag(DepositActivity::class.java.name).e("Called ContractActivity with invalid contratoId: %s", contratoId)
                finish()
            }

            return contrato
        }

        return null
    }

    /**
     * Follows the same steps as loadContract, using the "paymentId" extra and the payment table.
     */
    private fun loadPayment(): Payment? {
        val paymentId = intent.getIntExtra("paymentId", -1)

        if (paymentId == -1) {
            Timber.tag(DepositActivity::class.java.name).e("Called ContractActivity without paymentId")
            finish()
        } else {
            val payment = paymentDatabase.queryForId(paymentId)

            if (payment == null) {
                Timber.tag(DepositActivity::class.java.name).e("Called ContractActivity with invalid paymentId: %s", paymentId)
                finish()
            }

            return payment
        }

        return null
    }

    private fun loadSavedInfo() {
        val savedInfo = global().getDepositData()

        // The indexes follow the argument order of setDepositData in solicitDeposit: name, manual
        // flag, agency, account, digit, type. The flag chooses which bank field gets the name and
        // switches on the full list.
        if (savedInfo[1] as Boolean) {
            act_deposit_bank_manual.setText(savedInfo[0] as String)
            act_deposit_full_bank_list.isChecked = true
            toggleBankList()
        } else {
            act_deposit_bank.setText(savedInfo[0] as String)
        }

        act_deposit_agency.setText(savedInfo[2] as String)
        act_deposit_account.setText(savedInfo[3] as String)
        act_deposit_account_digit.setText(savedInfo[4] as String)

        // Only the two known type strings select a radio button; any other value leaves the group
        // as it was.
        when (savedInfo[5] as String) {
            "ContaCorrente" -> act_deposit_account_type.check(R.id.act_deposit_account_checking)
            "ContaPoupanca" -> act_deposit_account_type.check(R.id.act_deposit_account_saving)
        }

    }

    private fun setupBanks() {
        // The loading indicator follows each emitted state. When content arrives, the list is
        // stored for name lookup and wrapped in an adapter, and a threshold of 1 makes suggestions
        // appear after one typed character.
        bankApi.list().fromIoToMainThread().subscribe { lce ->
            act_deposit_loading_banks.visible(lce.loading)

            if (lce.hasContent()) {
                bankList = lce.content!!
                act_deposit_bank.setAdapter(BankAdapter(this, bankList))
                act_deposit_bank.threshold = 1
            }

        }.addToComposite(disposable)
    }

    private fun solicitDeposit(contrato: Contrato, payment: Payment) {
        // Every check runs even after an earlier one fails, so each invalid field shows its own
        // error at once; the flag only decides whether to submit.
        var valid = true

        val bankName = act_deposit_bank.text.toString()

        if (bankName.isEmpty()) {
            act_deposit_bank.error = "Informe a instituição bancária"
            valid = false
        }

        val bank = Bank.findBankByName(bankName, bankList)

        if (bank == null) {
            act_deposit_bank.error = "Instituição bancária invalida"
            valid = false
        }

        // The empty fallback is never sent, because a null bank has already cleared valid.
        val bankCode = bank?.code ?: ""

        val agency = act_deposit_agency.text.toString()

        if (agency.isEmpty()) {
            act_deposit_agency.error = "Informe a agência"
            valid = false
        }

        val account = act_deposit_account.text.toString()

        if (account.isEmpty()) {
            act_deposit_account.error = "Informe a conta"
            valid = false
        }

        // The digit field is optional; it has no check and may be sent empty.
        val accountNumericDigit = act_deposit_account_digit.text.toString()

        val accountType = when (act_deposit_account_type.checkedRadioButtonId) {
            R.id.act_deposit_account_checking -> "ContaCorrente"
            R.id.act_deposit_account_saving -> "ContaPoupanca"
            else -> ""
        }

        if (accountType.isBlank()) {
            act_deposit_account_checking.error = "Informe o tipo de conta"
            valid = false
        }

        val value = act_deposit_value.text.toString()

        if (value.isEmpty()) {
            act_deposit_value.error = "Informe o valor"
            valid = false
        }

        val price = CurrencyFormatter.currencyStringToDouble(value)

        // An empty or zero amount fails here too. With an amount of 150.0 and a balance (saldo) of
        // 100.0, the second branch rejects it.
        if (price <= 0) {
            act_deposit_value.error = "Informe um valor maior do que zero"
            valid = false
        } else if (price > payment.saldo) {
            act_deposit_value.error = "Valor é superior ao saldo"
            valid = false
        }

        val manual = act_deposit_full_bank_list.isChecked

        if (valid) {
            // The data is saved before the request, so the next visit restores it through
            // loadSavedInfo even if this request fails.
            global().setDepositData(bankName, manual, agency, account, accountNumericDigit, accountType)
            // Hiding the button while the request runs stops a second submission; the error path
            // and the dialog's cancel button bring it back.
            updateButtonState(true)

            // The amount string is built from the double; for example, 1234.5 becomes "1234.5" and
            // then "1234,5".
            val deposit = PaymentDepositBackendModel(
                    contratoId = contrato.contratadoId,
                    codigoContrato = contrato.codigo!!,
                    token = "",
                    categoriaPagamento = payment.categoria.toString(),
                    tipoConta = accountType,
                    idBanco = bankCode,
                    agencia = agency,
                    dv = "",
                    conta = account,
                    digito = accountNumericDigit,
                    // Value sent with a comma as decimal separator
                    valor = price.toString().replace(",", "").replace(".", ",")
            )

            // This first call carries no token. A true answer opens a dialog that cannot be
            // dismissed outside its buttons, showing the payee, their formatted document, the
            // bank, the agency, the account with its digit if one was given, the account type and
            // the typed amount.
            api.programacaodeposito(deposit).fromIoToMainThread().subscribe { lce ->
                lce.error?.let { error ->
                    if (error is ExceptionWithMessage) error.showErrorMessage(this, getString(R.string.ok))
                    else showErrorMessage(error.message ?: "Error desconhecido")
                    updateButtonState(false)
                }

                if (lce.hasContent() && lce.content!!) {
                    AlertDialogUtil.builder(this)
                            .setCancelable(false)
                            .setPositiveButton(R.string.i_confirm) { _, _ -> confirmDeposit(deposit) }
                            .setNegativeButton(R.string.cancel) { dialog, _ ->
                                dialog.cancel()
                                // Cancelling restores the button so the form can be edited and
                                // sent again.
                                updateButtonState(false)
                            }
                            .setTitle(R.string.confirm_deposit_info_title)
                            .setMessage(getString(R.string.confirm_deposit_info_message, contrato.contratadoNome,
                                    formatCPFCNPJ(contrato._contratadoDocumento), bankName, agency,
                                    if (accountNumericDigit.isNotBlank()) "$account-$accountNumericDigit" else account, when (accountType) {
                                "ContaCorrente" -> "Conta Corrente"
                                else -> "Conta Poupança"
                            }, value)).showAndUpdateStyles()
                }
            }.addToComposite(disposable)
        }
    }

    private fun toggleBankList() {
        val useFullList = act_deposit_full_bank_list.isChecked
        // The adapter is only set once the bank list has been loaded
        val adapter = act_deposit_bank.adapter as BankAdapter?
        adapter?.updateBankList(useFullList)
        // Filtering again with the current text refreshes the suggestions from the newly chosen
        // list without the user typing again.
        adapter?.filter?.filter(act_deposit_bank.text)
    }

    fun showErrorMessage(message: String) {
        AlertDialogUtil.builder(this).setCancelable(true)
                .setPositiveButton(R.string.ok,
                        { dialog, _ ->
                            dialog.cancel()
                        })
                .setTitle(R.string.error_dialog_title)
                .setMessage(message).showAndUpdateStyles()
    }

    /**
     * The button and the progress bar are always shown in opposite states.
     */
    fun updateButtonState(isProgress: Boolean) {
        progress_bar.visible(isProgress)
        deposit_button.visible(!isProgress)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit)

        loadContract()?.let { contrato ->
            loadPayment()?.let { payment ->

                act_deposit_contract.setText(contrato.codigoLeitura)
                act_deposit_payment_category.setText(payment.categoriaFormatada)

                // For categories 2 and 3 the amount is fixed at the full balance and cannot be
                // edited; other categories get a currency formatter on the field, starting at a
                // formatted zero, with the balance shown as a limit.
                if (payment.categoria == 2 || payment.categoria == 3) {
                    act_deposit_value.setText(payment.saldoFormatado)
                    act_deposit_value.isEnabled = false
                    act_deposit_balance.text = getString(R.string.payment_category_info_message)
                } else {
                    val currencyFormatter = CurrencyFormatter(act_deposit_value)
                    act_deposit_value.addTextChangedListener(currencyFormatter)
                    act_deposit_value.setText(currencyFormatter.formatter.format(0))
                    act_deposit_balance.text = getString(R.string.balance_form, payment.saldoFormatado)
                }

                // The bank list is requested before the saved data is restored. The request
                // finishes later, so the toggle inside loadSavedInfo may find no adapter yet.
                setupBanks()
                loadSavedInfo()

                deposit_button.setOnClickListener { solicitDeposit(contrato, payment) }

                act_deposit_full_bank_list.setOnClickListener { toggleBankList() }

            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // The action bar's up button closes the screen with no result set.
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This cancels pending bank and deposit subscriptions so that their callbacks do not touch
        // the views after the screen is destroyed. A stopped screen keeps them, so a request sent
        // before the user leaves still ends, and one sent after coming back still runs.
        disposable.dispose()
    }

}
