/*
 * An instance parse, unlike the static contact parsers; ZXing's result, null included, is passed
 * straight to ModdedURIParsedResult.of.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.BookmarkDoCoMoResultParser;

/**
 * MEBKM bookmarks, read by ZXing's BookmarkDoCoMoResultParser.
 */
public class ModdedBookmarkDoCoMoResultParser {

    public ModdedURIParsedResult parse(Result result) {
        return ModdedURIParsedResult.of(new BookmarkDoCoMoResultParser().parse(result));
    }
}
