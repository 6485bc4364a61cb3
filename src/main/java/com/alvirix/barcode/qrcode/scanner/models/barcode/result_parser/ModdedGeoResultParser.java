/*
 * Wraps ZXing's geo parse and gives null for text it rejects. checkValidData runs that parse on
 * bare text with no bytes, points or format, e.g. "geo:48.85,2.35" gives true and "hello" false.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.GeoParsedResult;
import com.google.zxing.client.result.GeoResultParser;

/**
 * geo: URIs, read by ZXing's GeoResultParser.
 */
public class ModdedGeoResultParser {

    public static ModdedGeoParsedResult staticParse(Result result) {
        GeoParsedResult parsed = new GeoResultParser().parse(result);
        return parsed == null ? null : new ModdedGeoParsedResult(parsed);
    }

    /**
     * True when ZXing reads the text as a geo: URI, as a scan of the created code would.
     */
    public static boolean checkValidData(String geoUri) {
        return staticParse(new Result(geoUri, null, null, null)) != null;
    }
}
