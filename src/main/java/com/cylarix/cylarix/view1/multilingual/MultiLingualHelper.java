/*
 * Resolves which of the two supported languages the app uses and converts it to Android and server
 * codes. A stored Default is resolved against the phone locale on every call, so it follows later
 * changes of the phone's language. Any phone language other than Spanish counts as English.
 * Setting a language stores it first and then updates the given context's resources.
 */
package com.cylarix.cylarix.view1.multilingual;

import android.content.Context;

import com.cylarix.cylarix.util2.PreferencesUtil;
import com.cylarix.cylarix.view1.LocaleManager;

import java.util.Locale;

/** The app's language: the one chosen in the app (PreferencesUtil.language), else the phone's. */
public class MultiLingualHelper {

    public enum Language {
        Default,
        English,
        Spanish
    }

    public static Language getCurrentLanguage() {
        Language language = PreferencesUtil.INSTANCE.getLanguage();
        return language == Language.Default ? getPhoneLanguage() : language;
    }

    public static Language getPhoneLanguage() {
        // Only the language part is compared, so es-MX and es-ES phones both give Spanish, and fr
        // gives English.
        return Locale.getDefault().getLanguage().equals("es") ? Language.Spanish : Language.English;
    }

    /** The Android locale language code of a language; Default is the phone's. */
    public static String getLanguageCodeAndroid(Language language) {
        if (language == Language.Default) {
            language = getPhoneLanguage();
        }
        return language == Language.Spanish ? "es" : "en";
    }

    /** The server's code of a language ("en", "es-419"); Default is the phone's. */
    public static String getLanguageCodeServer(Language language) {
        // Spanish maps to the regional code es-419; everything else, including Default after
        // resolution, gives en.
        return getLanguageCodeAndroid(language).equals("es") ? "es-419" : "en";
    }

    /** Makes language the app's language and applies it to context's resources. */
    public static void setCurrentLanguage(Language language, Context context) {
        PreferencesUtil.INSTANCE.setLanguage(language);
        LocaleManager.updateResources(context, language);
    }

    /** The same from a server code ("es-419" is Spanish, any other English); null changes nothing. */
    public static void setCurrentLanguage(String languageCode, Context context) {
        if (languageCode != null) {
            // Any code starting with es counts as Spanish, so plain es and es-419 both work;
            // fr-CA, for example, stores English, not Default.
            setCurrentLanguage(languageCode.startsWith("es") ? Language.Spanish : Language.English, context);
        }
    }
}
