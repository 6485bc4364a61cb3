/*
 * Declares an empty final class with no members.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments;

public final class InfoFragmentHolder {
}
