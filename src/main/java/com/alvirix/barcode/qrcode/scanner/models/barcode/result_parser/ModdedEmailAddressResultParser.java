/*
 * Returns null when ZXing finds no e-mail, since of() turns a null result into null; a new ZXing
 * parser is made on each call.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.EmailAddressResultParser;

/**
 * mailto: links and bare addresses, read by ZXing's EmailAddressResultParser.
 */
public class ModdedEmailAddressResultParser {

    public static ModdedEmailAddressParsedResult staticParse(Result result) {
        return ModdedEmailAddressParsedResult.of(new EmailAddressResultParser().parse(result));
    }
}
