/*
 * Classifies a decoded ZXing Result and pulls single fields out of raw text. parseResult runs
 * ZXing's own classifier and carries its type across by constant name. matchSinglePrefixedField
 * scans the text itself and answers "" rather than null when the prefix is absent, so callers can
 * use the value without a null check.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

/**
 * ZXing's ResultParser, with its field matcher public and answering "" for a missing field.
 */
public abstract class ModdedResultParser {

    public static ModdedParsedResult parseResult(Result result) {
        // The type is carried across by its name, so ModdedParsedResultType needs a constant
        // spelled exactly like each ZXing ParsedResultType constant that can come back here.
        return new ModdedParsedResult(ModdedParsedResultType.valueOf(ResultParser.parseResult(result).getType().name()));
    }

    /**
     * The value after the first prefix, up to the first endChar that no backslash escapes.
     */
    public static String matchSinglePrefixedField(String prefix, String rawText, char endChar, boolean trim) {
        // Only the first occurrence of prefix is used, even if a later one would give a longer
        // value.
        int start = rawText.indexOf(prefix);
        if (start < 0) return "";
        StringBuilder value = new StringBuilder();
        // The end check runs before the escape check, so an escaped endChar is kept in the value.
        // With prefix "S:", endChar ';' and text "S:a\;b;", the result is "a;b".
        for (int i = start + prefix.length(); i < rawText.length() && rawText.charAt(i) != endChar; i++) {
            // The backslash itself is dropped and the next character is taken literally. A
            // backslash that is the last character has nothing after it, so it is appended as a
            // plain character.
            if (rawText.charAt(i) == '\\' && i + 1 < rawText.length()) i++;
            value.append(rawText.charAt(i));
        }
        return trim ? value.toString().trim() : value.toString();
    }
}
