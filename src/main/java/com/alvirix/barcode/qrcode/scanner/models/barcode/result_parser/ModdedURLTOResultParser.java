/*
 * Reads urlto: links by running ZXing's parser and converting its answer to a
 * ModdedURIParsedResult. Unmatched text gives null.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.URLTOResultParser;

/**
 * urlto: links, read by ZXing's URLTOResultParser.
 */
public class ModdedURLTOResultParser {

    public ModdedURIParsedResult parse(Result result) {
        return ModdedURIParsedResult.of(new URLTOResultParser().parse(result));
    }
}
