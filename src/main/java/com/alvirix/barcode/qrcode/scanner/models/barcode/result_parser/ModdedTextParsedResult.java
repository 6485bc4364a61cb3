/*
 * Holds a plain-text payload and its language. Both values are stored exactly as given, nulls
 * included.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

/**
 * Plain text and its language, as ZXing's TextParsedResult holds them.
 */
public class ModdedTextParsedResult {
    private final String text;
    private final String language;

    public ModdedTextParsedResult(String text, String language) {
        this.text = text;
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public String getLanguage() {
        return language;
    }
}
