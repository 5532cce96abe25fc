/*
 * Applies the app's chosen language to the Java default locale and to Android resources. On API 33
 * (TIRAMISU) and later, all three methods hand the locale to
 * AppCompatDelegate.setApplicationLocales. On older versions they write it into the resources'
 * Configuration instead, setting layout direction too. updateResources uses a given language,
 * getLocalizedContext uses MultiLingualHelper's current one, and wrap also returns a
 * ContextWrapper. Any failure is only logged, and the context is still returned.
 */
package com.cylarix.cylarix.view1;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper;

import java.util.Locale;

import timber.log.Timber;

public class LocaleManager {

    public static Context updateResources(Context context, MultiLingualHelper.Language language) {
        Locale locale;

        try {
            String lang = MultiLingualHelper.getLanguageCodeAndroid(language);
            locale = new Locale(lang);
            Locale.setDefault(locale);

            // From API 33 the locale is set app-wide through AppCompat rather than on this
            // context's resources. The Configuration branch runs only on earlier versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(locale));
            } else {
                Resources resources = context.getResources();
                // A copy of the current configuration is edited and then pushed with
                // updateConfiguration, so the layout direction follows the locale, for example
                // right-to-left for Arabic.
                Configuration configuration = new Configuration(resources.getConfiguration());
                Locale.setDefault(locale);
                configuration.setLocale(locale);
                configuration.setLayoutDirection(locale);

                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        catch(Exception ex)
        {
            Timber.d("Error updating resources");
        }

        // The same context is returned whether or not the update succeeded.
        return context;
    }

    public static Context getLocalizedContext(Context context) {
        //Applies the current language to the locale of the application.
        try {
            MultiLingualHelper.Language language = MultiLingualHelper.getCurrentLanguage();

            String lang = MultiLingualHelper.getLanguageCodeAndroid(language);
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);

            Resources resources = context.getResources();
            // With null resources, only the Java default locale is changed.
            if (resources != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(locale));
                } else {
                    Configuration configuration = new Configuration(resources.getConfiguration());
                    Locale.setDefault(locale);
                    configuration.setLocale(locale);
                    configuration.setLayoutDirection(locale);

                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        }
        catch(Exception ex)
        {
            Timber.d("Error getting localized context: " + ex.getMessage());
        }

        return context;
    }

    @SuppressWarnings("deprecation")
    public static ContextWrapper wrap(Context context, MultiLingualHelper.Language language) {
        Configuration configuration = null;
        try {
            Resources res = context.getResources();

            if (res != null) {
                // Unlike the other two methods, no new Configuration is built here. The object
                // returned by getConfiguration() is edited and passed to updateConfiguration. On
                // API 33 and later the default locale is not set here at all.
                configuration = res.getConfiguration();

                String lang = MultiLingualHelper.getLanguageCodeAndroid(language);
                Locale locale = new Locale(lang);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(locale));
                } else {
                    Locale.setDefault(locale);
                    configuration.setLocale(locale);
                    configuration.setLayoutDirection(locale);

                    Resources resources = context.getResources();
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        }
        catch(Exception e)
        {
            Timber.d("Error with LocaleManager.wrap: " + e.getMessage());
        }

        // A wrapper around the original context is returned even when the locale update failed or
        // the resources were null.
        return new ContextWrapper(context);
    }
}
