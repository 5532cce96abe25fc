package com.cylarix.cylarix.view1.multilingual;

import com.cylarix.cylarix.util2.PreferencesUtil;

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
        return Locale.getDefault().getLanguage().equals("es") ? Language.Spanish : Language.English;
    }

    /** The Android locale language code of a language; Default is the phone's. */
    public static String getLanguageCodeAndroid(Language language) {
        if (language == Language.Default) {
            language = getPhoneLanguage();
        }
        return language == Language.Spanish ? "es" : "en";
    }
}
