package com.smart.smartutils.untils;

import android.content.Context;

import java.util.Locale;

/**
 * Tells the language the phone shows. The forms without a Context read the default locale.
 */
public class LanguageUtil {

    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isEnglish() {
        return "en".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isJapan(Context context) {
        return "ja".equals(getLocale(context).getLanguage());
    }

    public static boolean isPortuguese(Context context) {
        return "pt".equals(getLocale(context).getLanguage());
    }

    /**
     * Brazil as the country, whatever the language.
     */
    public static boolean isBR(Context context) {
        return "BR".equals(getLocale(context).getCountry());
    }

    /**
     * Chinese in simplified script: mainland China, Singapore or the "Hans" script.
     */
    public static boolean isSimpleChinese(Context context) {
        return "zh".equals(getLocale(context).getLanguage()) && !isTraditionalChinese(context);
    }

    /**
     * Chinese in traditional script: Taiwan, Hong Kong, Macau or the "Hant" script.
     */
    public static boolean isTraditionalChinese(Context context) {
        Locale locale = getLocale(context);
        String country = locale.getCountry();
        return "zh".equals(locale.getLanguage()) && ("Hant".equals(locale.getScript())
                || "TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }

    private static Locale getLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        return context.getResources().getConfiguration().locale;
    }
}
