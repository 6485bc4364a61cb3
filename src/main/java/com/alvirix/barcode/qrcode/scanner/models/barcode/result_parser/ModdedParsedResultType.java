/*
 * Same twelve names as ZXing's enum, so valueOf on a ZXing type's name() converts one to the
 * other.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

/**
 * What a code's text is read as, as ZXing's ParsedResultType names it.
 */
public enum ModdedParsedResultType {
    ADDRESSBOOK, EMAIL_ADDRESS, PRODUCT, URI, TEXT, GEO, TEL, SMS, CALENDAR, WIFI, ISBN, VIN
}
