/*
 * An unchecked exception carrying only a message, with no cause.
 */
package com.alvirix.barcode.qrcode.scanner.misc;

public class MyRuntimeException extends RuntimeException {
    public MyRuntimeException(String message) {
        super(message);
    }
}
