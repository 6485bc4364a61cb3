/*
 * Carries only the detected kind of content, fixed at construction; the parsed fields come from
 * the type-specific wrappers.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

/**
 * The kind of content ZXing's parsers find in a code's text.
 */
public class ModdedParsedResult {
    private final ModdedParsedResultType type;

    public ModdedParsedResult(ModdedParsedResultType type) {
        this.type = type;
    }

    public ModdedParsedResultType getType() {
        return type;
    }
}
