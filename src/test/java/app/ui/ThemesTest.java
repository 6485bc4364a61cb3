/*
 * Builds every theme style name from a colour, an optional Dark part and an optional
 * ColorfulNavBar part, giving 7 × 2 × 2 = 28 names. For each name, it looks up the style id,
 * applies that style to a fresh theme and requires both colour attributes to resolve.
 */
package app.ui;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.alvirix.barcode.qrcode.scanner.R;

import app.barcode.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {
    /** Every name ThemedActivity can build is a style that sets the colours the screens read. */
    @Test
    public void everyThemeNameResolvesToAStyleWithItsColours() {
        Context context = RuntimeEnvironment.getApplication();
        for (String colour : new String[]{"Orange", "OceanBlue", "ClassicBlue", "Green", "Gray", "Red", "Violet"}) {
            for (String dark : new String[]{"", "Dark"}) {
                for (String bar : new String[]{"", "ColorfulNavBar"}) {
                    // The empty strings drop a part without adding a separator, so Orange with
                    // Dark and no bar part gives ThemeOrangeDark.
                    String name = "Theme" + colour + dark + bar;
                    int id = AppUtils.getStyleId(context, name);
                    // The name doubles as the assertion message, so a failure reports the exact
                    // combination that has no style.
                    assertNotEquals(name, 0, id);
                    Resources.Theme theme = context.getResources().newTheme();
                    theme.applyStyle(id, true);
                    TypedValue value = new TypedValue();
                    assertTrue(name, theme.resolveAttribute(R.attr.colorPrimary, value, true));
                    assertTrue(name, theme.resolveAttribute(R.attr.themeTextColor, value, true));
                }
            }
        }
    }
}
