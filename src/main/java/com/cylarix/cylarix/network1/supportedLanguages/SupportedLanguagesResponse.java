package com.cylarix.cylarix.network1.supportedLanguages;

import java.util.List;

/** The languages a company's registration offers, as server codes ("en", "es-419"). */
public class SupportedLanguagesResponse {
    private List<String> supportedLanguages;

    public List<String> getSupportedLanguages() {
        return supportedLanguages;
    }
}
