/*
 * Declares inserting, clearing all, listing all and counting stored logos.
 */
package com.alvirix.barcode.qrcode.scanner.models.room;

import java.util.List;

public interface LogoDAO {
    void insertLogo(LogoEntity logoEntity);

    void clearAllLogo();

    List<LogoEntity> getAllLogo();

    int size();
}
