/*
 * Builds a context whose resources use a chosen language. wrap reads the current locale from the
 * configuration and, when the requested language is non-empty and differs, swaps in new
 * Locale(language) and also makes it the JVM default. It then applies the configuration through
 * the newer or older API and returns the result wrapped in this class. The static getters and
 * setters choose between the locale-list API and the deprecated locale field.
 */
package com.cylenia.vpn.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class AppContextWrapper extends ContextWrapper {

    public final String TAG = getClass().getName();

    public AppContextWrapper(Context base) {
        super(base);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Locale getSystemLocale(Configuration config) {
        return config.getLocales().get(0);
    }

    @SuppressWarnings("deprecation")
    public static Locale getSystemLocaleLegacy(Configuration config) {
        return config.locale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setSystemLocale(Configuration config, Locale locale) {
        config.setLocale(locale);
    }

    @SuppressWarnings("deprecation")
    public static void setSystemLocaleLegacy(Configuration config, Locale locale) {
        config.locale = locale;
    }

    public static ContextWrapper wrap(Context context, String language) {
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) ? getSystemLocale(config) : getSystemLocaleLegacy(config);
        // An empty language keeps the system locale. For example, "ru" on an English device
        // replaces the locale, while "en" on that device leaves it untouched.
        if (!language.equals("") && !sysLocale.getLanguage().equals(language)) {
            Locale locale = new Locale(language);
            // Changes the process-wide default locale, not only this context.
            Locale.setDefault(locale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setSystemLocale(config, locale);
            } else {
                setSystemLocaleLegacy(config, locale);
            }
        }

        // The configuration is applied even when it is unchanged. From API N on,
        // createConfigurationContext returns a new context; on older versions, updateConfiguration
        // changes the existing resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = context.createConfigurationContext(config);
        } else {
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

        return new AppContextWrapper(context);
    }
}
