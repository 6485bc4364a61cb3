/*
 * Reads a vCard contact. The N line is taken from the raw text separately and handed over,
 * together with ZXing's parse, to ModdedAddressBookParsedResult.of.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.VCardResultParser;

/**
 * vCard contacts, read by ZXing's VCardResultParser; the structured name is the N property.
 */
public class ModdedVCardResultParser {

    public static ModdedAddressBookParsedResult staticParse(Result result) {
        // The N line is read before ZXing parses, so the name is available even where ZXing's
        // result does not hold it. A card without an N line gives "".
        String name = ModdedVEventResultParser.matchSingleVCardPrefixedField("N", result.getText());
        return ModdedAddressBookParsedResult.of(new VCardResultParser().parse(result), name);
    }
}
