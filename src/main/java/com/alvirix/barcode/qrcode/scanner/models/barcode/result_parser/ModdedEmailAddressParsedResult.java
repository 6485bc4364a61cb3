/*
 * Forwards ZXing's e-mail result unchanged, with recipients as one array per field. The of()
 * factory gives null for a null result, so both e-mail parsers pass ZXing's rejection straight
 * through to their callers.
 */
package com.alvirix.barcode.qrcode.scanner.models.barcode.result_parser;

import com.google.zxing.client.result.EmailAddressParsedResult;

/**
 * ZXing's EmailAddressParsedResult.
 */
public class ModdedEmailAddressParsedResult {
    private final EmailAddressParsedResult result;

    public ModdedEmailAddressParsedResult(EmailAddressParsedResult result) {
        this.result = result;
    }

    static ModdedEmailAddressParsedResult of(EmailAddressParsedResult result) {
        return result == null ? null : new ModdedEmailAddressParsedResult(result);
    }

    public String[] getTos() {
        return result.getTos();
    }

    public String[] getCCs() {
        return result.getCCs();
    }

    public String[] getBCCs() {
        return result.getBCCs();
    }

    public String getSubject() {
        return result.getSubject();
    }

    public String getBody() {
        return result.getBody();
    }
}
