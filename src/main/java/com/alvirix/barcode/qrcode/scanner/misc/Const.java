/*
 * Groups the enum for the flash button's three states; the class has no other members.
 */
package com.alvirix.barcode.qrcode.scanner.misc;

/**
 * Constants shared by the scanner and its screen.
 */
public class Const {

    /** The flash button's states: torch on, torch off, or no torch to use. */
    public enum FlashToggleState {
        ON, OFF, DISABLE
    }
}
