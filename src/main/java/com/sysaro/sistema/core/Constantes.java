/*
 * Holds the app-wide constants: lookup key strings, request parameter names, character offsets of
 * the fields in a token message, a version string that can be changed, and a shared dialog
 * listener. In Token, each start offset is derived from the one before it, so the fields are
 * located by position inside a message that begins with PREFIXO.
 */
package com.sysaro.sistema.core;

import android.content.DialogInterface;

/**
 * Mensagem is an inner class, but its only field is a compile-time constant, so code reads
 * Constantes.Mensagem.PREFIXO without an instance.
 */
public class Constantes  {

    /**
     * Mensagem is not static, but it holds only compile-time constants, so its fields are read
     * without an instance.
     */
    public class Mensagem {
        public static final String PREFIXO ="Sistema e-FRETE:";

    }

    /**
     * The offsets form a chain: changing PREFIXO or any length moves every later start.
     */
    public static class Token {
        public static final String PREFIXO ="e-FRETE TOKEN/";
        /**
         * "e-FRETE TOKEN/" has 14 characters, so the two-character number occupies indexes 14 and
         * 15.
         */
        public static final int NUMERO_START = PREFIXO.length();
        public static final int NUMERO_LENGTH = 2;

        /**
         * 14 + 2 + 2 = 18, which skips two characters after the number before the four-character
         * purchase field.
         */
        public static final int COMPRA_START = NUMERO_START + NUMERO_LENGTH + 2;
        public static final int COMPRA_LENGTH = 4;

        /**
         * 18 + 4 + 11 = 33, which skips eleven characters after the purchase field before the
         * four-character confirmation field.
         */
        public static final int CONFIRMACAO_START = COMPRA_START + COMPRA_LENGTH + 11;
        public static final int CONFIRMACAO_LENGTH = 4;
    }

    /**
     * Each PROPERTY_ value is the lookup key itself. Changing the string, not just the constant
     * name, means a value stored under the old key is no longer found.
     */
    public static final String PROPERTY_AGUARDANDO_REGISTRO = "aguardando_registro";
    public static final String PROPERTY_LINK_REGISTRO = "link_registro";

    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_ACTIVITY_WATCHER = "activity_watcher";
    public static final String PROPERTY_ACTIVITY_NAME = "activity_name";
    public static final String PROPERTY_MESSAGE_ENTITY_ID_DATE = "message_entity_id_date";

    public  static final String PROPERTY_USER_DEPOSIT_ACCOUNT = "user_deposit_account";
    public  static final String PROPERTY_USER_DEPOSIT_ACCOUNT_DIGIT = "user_deposit_account_digit";
    public  static final String PROPERTY_USER_DEPOSIT_BANK = "user_deposit_bank";
    public  static final String PROPERTY_USER_DEPOSIT_ACCOUNT_TYPE = "user_deposit_account_type";
    public  static final String PROPERTY_USER_DEPOSIT_AGENCY = "user_deposit_agency";

    public  static final String PROPERTY_USER_DEPOSIT_FULL_BANK_LIST = "user_deposit_full_bank_list";

    public static final String PROPERTY_ACTIVITY_PARAMS = "activity_params";
    public static final String PROPERTY_USER_LAST_LATITUDE = "user_last_latitude";
    public static final String PROPERTY_USER_LAST_LONGITUDE = "user_last_longitude";
    /**
     * Keys are matched exactly, so these mixed-case values have to stay as they are.
     */
    public static final String PROPERTY_DEFAULT_CPF = "DefaultCPF";
    public static final String PROPERTY_CPF_REG = "CPFReg";
    public static final String PROPERTY_DEFAULT_PASSWORD = "DefaultPassword";
    public static final String PROPERTY_TOKEN_WATCHER = "token_watcher";
    public static final String PROPERTY_TOKEN_MESSAGE = "token_message";
    public static final String PROPERTY_TOKEN_NUMERO = "token_numero";
    public static final String PROPERTY_TOKEN_COMPRA = "token_compra";
    public static final String PROPERTY_TOKEN_CONFIRMACAO = "token_confirmacao";
    public static final String PROPERTY_CURRENT_REG_STEP = "current_reg_step";
    public static final String PROPERTY_ESEGURO_MESSAGE = "eseguro_message";
    public static final String PROPERTY_REGISTER_DATE = "register_date";
    public static final String PROPERTY_INTEGRADORES_AUTORIZADOS = "integradores_autorizados";
    public static final String PROPERTY_INTEGRADORES_BLOQUEADOS = "integradores_bloqueados";
    public static final String PROPERTY_INTEGRADORES_AUTORIZANDO = "integradores_autorizando";
    public static final String PROPERTY_PENDING_MESSAGE = "pending_message";

    public static final String PROPERTY_ONE_TIME_PASSWORD_AUTOMATIC = "one_time_password_automatic";
    public static final String PROPERTY_ONE_TIME_PASSWORD_ENABLED = "one_time_password_enabled";
    public static final String PROPERTY_USE_BIOMETRIC = "use_biometric";

    // static request data
    public static final String HEADER_CPF = "cpf";
    public static final String HEADER_PLATAFORMA = "plataforma";
    public static final String HEADER_VERSAO = "versao";
    public static final String HEADER_ID = "id";
    /**
     * Unlike the other fields, Versao is not final. It is shared mutable static state and starts
     * as an empty string until something assigns it.
     */
    public static String Versao = "";


    // Google Play Services
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    // Default Dialogs
    public static final DialogInterface.OnClickListener DIALOG_DISMISS = (dialog, which) -> dialog.dismiss();
}
