/*
 * Shares its result type with the mailto parser, so callers read both formats the same way; null
 * when ZXing rejects the text.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.EmailDoCoMoResultParser;

/**
 * MATMSG e-mails, read by ZXing's EmailDoCoMoResultParser.
 */
public class ModdedEmailDoCoMoResultParser {

    public static ModdedEmailAddressParsedResult staticParse(Result result) {
        return ModdedEmailAddressParsedResult.of(new EmailDoCoMoResultParser().parse(result));
    }
}
