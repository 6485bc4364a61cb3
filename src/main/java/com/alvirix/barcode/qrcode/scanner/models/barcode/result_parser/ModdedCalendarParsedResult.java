/*
 * Forwards each getter to the wrapped ZXing calendar result. Unlike most result wrappers it has no
 * of() factory, so whoever builds it must check ZXing's result for null first; a wrapper around
 * null fails only when a getter is called.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.client.result.CalendarParsedResult;

import java.util.Date;

/**
 * ZXing's CalendarParsedResult.
 */
public class ModdedCalendarParsedResult {
    private final CalendarParsedResult result;

    public ModdedCalendarParsedResult(CalendarParsedResult result) {
        this.result = result;
    }

    public String getSummary() {
        return result.getSummary();
    }

    public String getLocation() {
        return result.getLocation();
    }

    public String getOrganizer() {
        return result.getOrganizer();
    }

    public String getDescription() {
        return result.getDescription();
    }

    public Date getStart() {
        return result.getStart();
    }

    public Date getEnd() {
        return result.getEnd();
    }
}
