/*
 * Reads smsto: and mmsto: codes by running ZXing's parser and wrapping its answer. It shares
 * ModdedSMSParsedResult with the sms: parser, and a null result stays null.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.SMSTOMMSTOResultParser;

/**
 * smsto:/mmsto: messages, read by ZXing's SMSTOMMSTOResultParser.
 */
public class ModdedSMSTOMMSTOResultParser {

    public static ModdedSMSParsedResult staticParse(Result result) {
        return ModdedSMSParsedResult.of(new SMSTOMMSTOResultParser().parse(result));
    }
}
