/*
 * Takes the N: field, ending at ';', from the raw text and turns every comma into ';', so
 * "Doe,John" becomes "Doe;John", the same last-first layout the BIZCARD parser builds.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookDoCoMoResultParser;

/**
 * MECARD contacts, read by ZXing's AddressBookDoCoMoResultParser. The N: field holds
 * "Last,First".
 */
public class ModdedAddressBookDoCoMoResultParser {

    public static ModdedAddressBookParsedResult staticParse(Result result) {
        String name = ModdedResultParser.matchSinglePrefixedField(":N:", result.getText(), ';', true);
        return ModdedAddressBookParsedResult.of(new AddressBookDoCoMoResultParser().parse(result), name.replace(',', ';'));
    }
}
