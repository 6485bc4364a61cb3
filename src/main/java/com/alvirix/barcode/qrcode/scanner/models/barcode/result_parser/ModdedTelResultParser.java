/*
 * Reads a phone number from bare text. The text is wrapped in a ZXing Result first, because
 * ZXing's parser only accepts a Result.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.TelParsedResult;
import com.google.zxing.client.result.TelResultParser;

/**
 * tel: URIs, read from plain text by ZXing's TelResultParser.
 */
public class ModdedTelResultParser {

    public static ModdedTelParsedResult staticParseRawText(String rawText) {
        // The format and the empty byte and point arrays are placeholders, because the parser
        // reads only the text. Text that is not a tel: URI gives null, which is returned as null.
        TelParsedResult parsed = new TelResultParser().parse(new Result(rawText, null, null, BarcodeFormat.QR_CODE));
        return parsed == null ? null : new ModdedTelParsedResult(parsed);
    }
}
