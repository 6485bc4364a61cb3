/*
 * Builds the name as X: then N:, joined by ';', so "N:John;X:Doe;" gives "Doe;John", last name
 * first like the MECARD parser. X: is matched after ';' and N: after ':', each ending at ';'.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.BizcardResultParser;

/**
 * BIZCARD contacts, read by ZXing's BizcardResultParser: N: is the first name, X: the last.
 */
public class ModdedBizcardResultParser {

    public static ModdedAddressBookParsedResult staticParse(Result result) {
        String text = result.getText();
        String name = ModdedResultParser.matchSinglePrefixedField(";X:", text, ';', true) + ";"
                + ModdedResultParser.matchSinglePrefixedField(":N:", text, ';', true);
        return ModdedAddressBookParsedResult.of(new BizcardResultParser().parse(result), name);
    }
}
