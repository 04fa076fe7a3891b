/*
 * Shared date and number formatters plus a JSON date parser used by the backend models. The pt-BR
 * currency and number formats are fixed, while the date formats follow the device locale.
 */
package com.sysaro.sistema.core.util;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formatters {
    public final static SimpleDateFormat SimpleDateFormatterDia = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public final static SimpleDateFormat SimpleDateFormatterMinuto = new SimpleDateFormat("dd/MM/yyyy - HH:mm", Locale.getDefault());
    public final static SimpleDateFormat JsonDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

    public final static NumberFormat CurrencyFormatter = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
    public final static NumberFormat NumberFormatter = NumberFormat.getNumberInstance(new Locale("pt", "BR"));

    /**
     * Transforma uma data do padrao json para Date
     */
    public static class JsonDateParser {
        //"yyyy-MM-dd'T'HH:mm:ss"
        public static Date parse(String stringJsonDate) {
            try {
                // A string such as "/Date(1000)/" takes the digits between the first "(" and the
                // first ")", giving new Date(1000) in epoch milliseconds; anything else, including
                // the empty string, falls through to the yyyy-MM-dd'T'HH:mm:ss pattern.
                if (!stringJsonDate.isEmpty() && stringJsonDate.contains("Date(")) {
                    String data = stringJsonDate.substring(stringJsonDate.indexOf("(") + 1, stringJsonDate.indexOf(")"));
                    return new Date(Long.parseLong(data));
                }
                return JsonDateFormat.parse(stringJsonDate);
            } catch (ParseException e) {
                // The ParseException leaves as unchecked, so callers that declare only
                // JSONException still receive it.
                throw sneakyThrow(e);
            }
        }

        // Lanca a excecao checada sem declara-la na assinatura
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
