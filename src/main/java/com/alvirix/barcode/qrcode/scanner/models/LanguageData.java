/*
 * An immutable pair of the language code and its display name, set once in the constructor and
 * read through getters; neither value is checked for null.
 */
package com.alvirix.barcode.qrcode.scanner.models;

/**
 * One entry of the language screen: the code stored and applied, and the name shown.
 */
public class LanguageData {
    private final String languageCode;
    private final String languageName;

    public LanguageData(String languageCode, String languageName) {
        this.languageCode = languageCode;
        this.languageName = languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }
}
