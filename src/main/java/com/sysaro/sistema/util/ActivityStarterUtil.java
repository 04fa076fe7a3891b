/*
 * Static helpers that open the app's screens: each builds an explicit Intent for one activity
 * class, attaches any extras the screen reads, and starts it from the caller's Context or
 * Activity. Starters with no extras route through the private startActivity overloads, which in
 * turn call createIntent. The class's only shared state is REQUEST_CODE_DEPOSIT_ACTIVITY, which
 * deposit and eseguroTerms both use for startActivityForResult. credenciadosAoRedor checks
 * location permission and providers before opening the map, and login also finishes the calling
 * activity.
 */
package com.sysaro.sistema.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.sysaro.sistema.activities.BarcodeActivity;
import com.sysaro.sistema.activities.BarcodeActivityKt;
import com.sysaro.sistema.activities.ContratoActivity;
import com.sysaro.sistema.activities.ContratosActivity;
import com.sysaro.sistema.activities.CredenciadoActivity;
import com.sysaro.sistema.activities.CredenciadoActivityKt;
import com.sysaro.sistema.activities.CredenciadosActivity;
import com.sysaro.sistema.activities.DashboardActivity;
import com.sysaro.sistema.activities.DepositActivity;
import com.sysaro.sistema.activities.ESeguroActivity;
import com.sysaro.sistema.activities.ESeguroTermsActivity;
import com.sysaro.sistema.activities.ESeguroTermsActivityKt;
import com.sysaro.sistema.activities.LocalizationActivity;
import com.sysaro.sistema.activities.LogDataActivity;
import com.sysaro.sistema.activities.LoginActivity;
import com.sysaro.sistema.activities.MensagensActivity;
import com.sysaro.sistema.activities.OperationsResultActivity;
import com.sysaro.sistema.activities.PaymentActivity;
import com.sysaro.sistema.activities.PaymentActivityKt;
import com.sysaro.sistema.activities.RankingActivity;
import com.sysaro.sistema.activities.RankingExtractActivity;
import com.sysaro.sistema.activities.RankingRulesActivity;
import com.sysaro.sistema.activities.RegisterCodeActivity;
import com.sysaro.sistema.activities.RegisterV2Activity;
import com.sysaro.sistema.activities.RequestProofOfIncomesActivity;
import com.sysaro.sistema.activities.SettingsActivity;
import com.sysaro.sistema.activities.TokenActivity;
import com.sysaro.sistema.activities.TokenTimeActivity;
import com.sysaro.sistema.activities.TransacoesActivity;
import com.sysaro.sistema.activities.TransactionActivity;
import com.sysaro.sistema.activities.TransactionActivityKt;
import com.sysaro.sistema.core.data.Credenciado;
import com.sysaro.sistema.core.util.CentralAvisosUtil;
import com.sysaro.sistema.core.util.PermissionUtil;
import com.sysaro.sistema.database.model.Contrato;

public class ActivityStarterUtil {

    /**
     * Both deposit and eseguroTerms pass this code to startActivityForResult, so a caller's
     * onActivityResult receives 1001 from either screen and must use other data to tell which one
     * returned.
     */
    public static final int REQUEST_CODE_DEPOSIT_ACTIVITY = 1001;

    /**
     * The barcode value and its display text go under two separate keys and are passed on as
     * given, including null.
     */
    public static void barcode(Context context, String barcode, String barcodeText) {
        Intent intent = createIntent(context, BarcodeActivity.class);
        intent.putExtra(BarcodeActivityKt.BARCODE_ACTIVITY_KEY_TEXT, barcodeText);
        intent.putExtra(BarcodeActivityKt.BARCODE_ACTIVITY_KEY_BARCODE, barcode);
        context.startActivity(intent);
    }

    /**
     * The contract id is stored under the literal key "contratoId", so the receiving screen must
     * read exactly that string.
     */
    public static void contrato(Context context, int contratoId) {
        Intent intent = createIntent(context, ContratoActivity.class);
        intent.putExtra("contratoId", contratoId);
        context.startActivity(intent);
    }

    /**
     * Same extras as contrato plus tabIndex 1, which contrato leaves unset, so the receiving
     * screen can open on a tab other than its default.
     */
    public static void contratoPayment(Context context, int contratoId) {
        Intent intent = createIntent(context, ContratoActivity.class);
        intent.putExtra("contratoId", contratoId);
        intent.putExtra("tabIndex", 1);
        context.startActivity(intent);
    }

    public static void contratos(Activity activity) {
        startActivity(activity, ContratosActivity.class);
    }

    /**
     * Builds an explicit Intent bound to the given class; most starters here obtain their Intent
     * through this method.
     */
    private static Intent createIntent(Context context, Class<?> klass) {
        return new Intent(context, klass);
    }

    /**
     * The Credenciado object is stored as an intent extra, so it must be one of the types putExtra
     * accepts, such as Serializable or Parcelable.
     */
    public static void credenciado(Activity activity, Credenciado credenciado) {
        Intent intent = createIntent(activity, CredenciadoActivity.class);
        intent.putExtra(CredenciadoActivityKt.KEY_CREDENCIADO, credenciado);
        activity.startActivity(intent);
    }

    /**
     * Opens the map screen only when location permission is granted and at least one location
     * provider is on; in every other case the user sees a warning instead.
     */
    public static void credenciadosAoRedor(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // getSystemService may return null; in that case the permission check is skipped and
        // control falls through to the warning.
        if (lm != null) {
            // Either the GPS provider or the network provider is enough; if both are disabled, the
            // warning is shown even when permission has been granted.
            if (PermissionUtil.isGPSGranted(activity) && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                startActivity(activity, CredenciadosActivity.class);
                // Returning here keeps the warning below from also appearing after the map has
                // been opened.
                return;
            }
        }
        CentralAvisosUtil.INSTANCE.show(activity, "Acesso ao GPS está bloqueado.\nPara ver o mapa, habilite o acesso do aplicativo ao GPS nas configurações do seu celular.");
    }

    public static void dashboard(Context context) {
        startActivity(context, DashboardActivity.class);
    }

    /**
     * Started for a result so the caller gets control back in onActivityResult; contratoId and
     * paymentId are stored under literal string keys.
     */
    public static void deposit(Activity activity, int contratoId, int paymentId) {
        Intent intent = createIntent(activity, DepositActivity.class);
        intent.putExtra("contratoId", contratoId);
        intent.putExtra("paymentId", paymentId);
        activity.startActivityForResult(intent, REQUEST_CODE_DEPOSIT_ACTIVITY);
    }

    public static void eseguro(Context context) {
        startActivity(context, ESeguroActivity.class);
    }

    /**
     * Passes the terms URL and the whole Contrato object, and reuses the deposit request code for
     * its result.
     */
    public static void eseguroTerms(Activity activity, String url, Contrato contrato) {
        Intent intent = createIntent(activity, ESeguroTermsActivity.class);
        intent.putExtra(ESeguroTermsActivityKt.KEY_ESEGURO_TERMS_URL, url);
        intent.putExtra(ESeguroTermsActivityKt.KEY_ESEGURO_CONTRACT, contrato);
        activity.startActivityForResult(intent, REQUEST_CODE_DEPOSIT_ACTIVITY);
    }

    public static void localizationActivity(Activity activity) {
        startActivity(activity, LocalizationActivity.class);
    }

    public static void logData(Activity activity) {
        startActivity(activity, LogDataActivity.class);
    }

    /**
     * finish() removes the calling screen from the back stack, so pressing Back on the login
     * screen does not return to it.
     */
    public static void login(Activity activity) {
        startActivity(activity, LoginActivity.class);
        activity.finish();
    }

    public static void mensagens(Activity activity) {
        startActivity(activity, MensagensActivity.class);
    }

    public static void operationsResult(Activity activity) {
        startActivity(activity, OperationsResultActivity.class);
    }

    /**
     * Only the payment id travels in the Intent; the payment screen looks up everything else it
     * needs on its own.
     */
    public static void pagamento(Activity activity, int paymentId) {
        Intent intent = createIntent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivityKt.KEY_PAYMENT_ID, paymentId);
        activity.startActivity(intent);
    }

    public static void ranking(Activity activity) {
        startActivity(activity, RankingActivity.class);
    }

    public static void rankingExtract(Activity activity) {
        startActivity(activity, RankingExtractActivity.class);
    }

    public static void rankingRules(Activity activity) {
        startActivity(activity, RankingRulesActivity.class);
    }

    public static void register(Activity activity) {
        startActivity(activity, RegisterV2Activity.class);
    }

    public static void registerCode(Activity activity) {
        startActivity(activity, RegisterCodeActivity.class);
    }

    public static void requestProofOfIncomesActivity(Activity activity) {
        startActivity(activity, RequestProofOfIncomesActivity.class);
    }

    public static void settingsActivity(Activity activity) {
        startActivity(activity, SettingsActivity.class);
    }

    /**
     * Overload for plain Context callers, used by dashboard and eseguro.
     */
    private static void startActivity(Context context, Class<?> klass) {
        context.startActivity(createIntent(context, klass));
    }

    /**
     * When compra is true the token screen with a time element opens, otherwise the plain token
     * screen opens; no extras are attached in either case.
     */
    public static void token(
            Context context,
            boolean compra
    ) {
        Intent intent;
        if (compra) {
            intent = new Intent(context, TokenTimeActivity.class);
        } else {
            intent = new Intent(context, TokenActivity.class);
        }
        context.startActivity(intent);
    }

    public static void transacao(Activity activity, int transactionId) {
        Intent intent = createIntent(activity, TransactionActivity.class);
        intent.putExtra(TransactionActivityKt.KEY_TRANSACTION_ID, transactionId);
        activity.startActivity(intent);
    }

    public static void transacoes(Activity activity) {
        startActivity(activity, TransacoesActivity.class);
    }

    /**
     * Java chooses this overload over the Context one whenever the argument's static type is
     * Activity; both start the activity the same way.
     */
    private static void startActivity(Activity activity, Class<?> klass) {
        activity.startActivity(createIntent(activity, klass));
    }

}
