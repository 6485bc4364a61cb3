/*
 * Runs ZXing's AU parser for the fields and separately takes NAME1 from the raw text, ending at
 * '\r'; the result is null whenever ZXing rejects the text, whatever the name.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookAUResultParser;

/**
 * AU ("MEMORY") contacts, read by ZXing's AddressBookAUResultParser; the name is NAME1.
 */
public class ModdedAddressBookAUResultParser {

    public static ModdedAddressBookParsedResult staticParse(Result result) {
        String name = ModdedResultParser.matchSinglePrefixedField("NAME1:", result.getText(), '\r', true);
        return ModdedAddressBookParsedResult.of(new AddressBookAUResultParser().parse(result), name);
    }
}
