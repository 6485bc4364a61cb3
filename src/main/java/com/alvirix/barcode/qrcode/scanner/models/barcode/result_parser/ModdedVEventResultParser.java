/*
 * Reads calendar events with ZXing's parser and wraps a non-null result. It also provides the
 * vCard-style line matcher that the contact parser uses to read single properties.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.Result;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.VEventResultParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Calendar events (BEGIN:VEVENT), read by ZXing's VEventResultParser.
 */
public class ModdedVEventResultParser {

    public ModdedCalendarParsedResult parse(Result result) {
        CalendarParsedResult parsed = new VEventResultParser().parse(result);
        return parsed == null ? null : new ModdedCalendarParsedResult(parsed);
    }

    /**
     * The value of the first line named prefix (parameters after ';' allowed); "" when none is.
     */
    public static String matchSingleVCardPrefixedField(String prefix, String rawText) {
        // The pattern is case-insensitive and multi-line, so "^" anchors at each line start. The
        // prefix is quoted literally, and the optional ";..." skips parameters up to the colon.
        // For "N;CHARSET=UTF-8:Doe;John", the match is "Doe;John". A longer name such as "NOTE:"
        // does not match "N", because a colon or semicolon must follow the prefix.
        Matcher matcher = Pattern.compile("(?im)^" + Pattern.quote(prefix) + "(?:;[^:\r\n]*)?:(.*)$").matcher(rawText);
        return matcher.find() ? matcher.group(1).trim() : "";
    }
}
