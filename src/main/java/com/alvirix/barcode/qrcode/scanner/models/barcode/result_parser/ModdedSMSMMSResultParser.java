/*
 * Reads sms: and mms: codes by running ZXing's parser on the Result and wrapping its answer. Text
 * that ZXing does not take as such a URI comes back as null, which of passes through unchanged.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.SMSMMSResultParser;

/**
 * sms:/mms: URIs, read by ZXing's SMSMMSResultParser.
 */
public class ModdedSMSMMSResultParser {

    public static ModdedSMSParsedResult staticParse(Result result) {
        return ModdedSMSParsedResult.of(new SMSMMSResultParser().parse(result));
    }
}
