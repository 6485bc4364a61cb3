/*
 * Fixed list of LogoPosition values; entry 0 is null, so only indices 1 to 4 give a position.
 */
package app.config;

import java.util.Arrays;
import java.util.List;

import app.model.LogoPosition;

public interface LayoutBounds {

    List<LogoPosition> layoutBounds = Arrays.asList(
            null,
            new LogoPosition(340, 170, 315, 120),
            new LogoPosition(673, 336, 555, 180),
            new LogoPosition(973, 486, 440, 269),
            new LogoPosition(1024, 600, 486, 138)
    );

}
