/*
 * Maps the app's language codes to region-tagged locale strings and builds the language picker
 * list. A LinkedHashMap keeps insertion order, so the first entry "en" is both the fallback locale
 * and the first item of the comma-separated list. The stored language preference is resolved to a
 * display name by matching it against the picker list.
 */
package com.cylenia.vpn.utils;

import android.content.Context;

import com.cylenia.vpn.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppSupportedLanguagesUtil {
    public static class AppLanguage {
        public String countryCode;
        public String countryName;

        public AppLanguage(String countryCode, String countryName) {
            this.countryCode = countryCode;
            this.countryName = countryName;
        }
    }

    /**
     * Keys are the codes kept in preferences. "in" is Java's legacy code for Indonesian, so it
     * maps to "id-ID".
     */
    public static Map<String, String> languageCodes = new LinkedHashMap<>();

    static {
        languageCodes.put("en", "en-US");
        languageCodes.put("zh", "zh-CN");
        languageCodes.put("ru", "ru-RU");
        languageCodes.put("es", "es-ES");
        languageCodes.put("ar", "ar-AR");
        languageCodes.put("in", "id-ID");
    }

    public static String getApplicationLocale() {
        String appLanguage = Preferences.getApplicationLocale();
        String appLanguageInPhoneFormat;
        if (languageCodes.containsKey(appLanguage)) {
            appLanguageInPhoneFormat = languageCodes.get(appLanguage);
        } else {
            // Codes that are not supported, such as "default" or "fr", fall back to the first key,
            // which gives "en-US".
            String preferredLanguageCode = languageCodes.keySet().toArray(new String[languageCodes.size()])[0];
            appLanguageInPhoneFormat = languageCodes.get(preferredLanguageCode);
        }
        return appLanguageInPhoneFormat;
    }

    public static List<AppLanguage> getLanguageList(Context context) {
        List<AppLanguage> list = new ArrayList<>();

        // A "default" entry for the device language comes first, followed by the same codes as
        // languageCodes, in the same order.
        list.add(new AppLanguage("default", context.getString(R.string.device_language)));
        list.add(new AppLanguage("en", context.getString(R.string.english)));
        list.add(new AppLanguage("zh", context.getString(R.string.chinese)));
        list.add(new AppLanguage("ru", context.getString(R.string.russian)));
        list.add(new AppLanguage("es", context.getString(R.string.spanish)));
        list.add(new AppLanguage("ar", context.getString(R.string.arabic)));
        list.add(new AppLanguage("in", context.getString(R.string.indonesia)));

        return list;
    }

    public static String getSelectedLanguageName(Context context) {
        // When nothing is stored, "default" is used, which resolves to the device-language name; a
        // code matching no entry yields "".
        String languageOptions = Preferences.getString("selected_language", "default");
        List<AppLanguage> appLanguages = getLanguageList(context);
        String languageName = "";
        for (int i = 0; i < appLanguages.size(); i++) {
            if (appLanguages.get(i).countryCode.equalsIgnoreCase(languageOptions)) {
                languageName = appLanguages.get(i).countryName;
            }
        }
        return languageName;
    }

    /**
     * With the current map, this yields "en,zh,ru,es,ar,in".
     */
    public static String getSupportedAppLanguagesList() {
        StringBuilder stringBuilder = new StringBuilder();
        String[] countryCodes = languageCodes.keySet().toArray(new String[languageCodes.size()]);
        for (int i = 0; i < countryCodes.length; i++) {
            stringBuilder.append(stringBuilder.length() > 0 ? "," : "");
            stringBuilder.append(countryCodes[i]);
        }
        return stringBuilder.toString();
    }
}
