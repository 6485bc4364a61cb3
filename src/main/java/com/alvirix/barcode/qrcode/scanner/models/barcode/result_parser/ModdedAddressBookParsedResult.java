/*
 * Wraps one ZXing address-book result and forwards every getter unchanged, adding only the name
 * string the calling parser cut from the raw text. The parsers build it through of(), so what they
 * return is either null or a wrapper around a real result. The names array from ZXing and the raw
 * name string can differ, since they are read by different code.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.client.result.AddressBookParsedResult;

/**
 * ZXing's AddressBookParsedResult with the raw structured name beside it ("Last;First;Middle").
 */
public class ModdedAddressBookParsedResult {
    private final AddressBookParsedResult result;
    /**
     * Semicolon-separated with the last name first, e.g. "Doe;John" from MECARD or BIZCARD; AU
     * text gives whatever NAME1 holds.
     */
    private final String firstAndLastNames;

    public ModdedAddressBookParsedResult(AddressBookParsedResult result, String firstAndLastNames) {
        this.result = result;
        this.firstAndLastNames = firstAndLastNames;
    }

    /**
     * Null when the parser found nothing, as ZXing's parsers answer.
     */
    static ModdedAddressBookParsedResult of(AddressBookParsedResult result, String firstAndLastNames) {
        return result == null ? null : new ModdedAddressBookParsedResult(result, firstAndLastNames);
    }

    public String getFirstAndLastNames() {
        return firstAndLastNames;
    }

    public String[] getNames() {
        return result.getNames();
    }

    public String[] getNicknames() {
        return result.getNicknames();
    }

    public String[] getAddresses() {
        return result.getAddresses();
    }

    public String[] getPhoneNumbers() {
        return result.getPhoneNumbers();
    }

    public String[] getEmails() {
        return result.getEmails();
    }

    public String[] getURLs() {
        return result.getURLs();
    }

    public String getTitle() {
        return result.getTitle();
    }

    public String getBirthday() {
        return result.getBirthday();
    }

    public String getNote() {
        return result.getNote();
    }

    public String getOrg() {
        return result.getOrg();
    }
}
