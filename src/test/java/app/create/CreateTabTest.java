/*
 * Drives the create tab as a user would. openTab adds CreateBarcodeNewFragment to a ThemedActivity
 * and finds its content column, and tap clicks a child of that column by index and returns the
 * activity that the click started. The indices follow the column's layout: child 1 is the QR type
 * table, child 2 the clipboard card, and children from 4 on are the barcode format cards. Every
 * click first zeroes AppUtils.lastClickTime so the app's guard against rapid repeated taps does
 * not swallow the tests' back-to-back clicks.
 */
package app.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.*;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.fragments.CreateQrCodeTable;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.barcode.util.AppUtils;
import app.ui.ThemedActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateTabTest {
    ThemedActivity host;
    LinearLayout content;

    @Before
    public void openTab() {
        // setup runs the activity through create, start and resume, so the fragment transaction
        // can commit at once.
        host = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        CreateBarcodeNewFragment tab = new CreateBarcodeNewFragment();
        // commitNow builds the fragment's views synchronously, so the lookup below finds the
        // content column.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The tab is marked visible, as it is when shown in the pager.
        tab.setUserVisibleHint(true);
        content = host.findViewById(R.id.llyt_create_content);
    }

    /**
     * Returns null when the click started nothing, as with an empty clipboard.
     */
    Intent tap(int child) {
        AppUtils.lastClickTime = 0;
        content.getChildAt(child).performClick();
        // Idling runs work the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(host).getNextStartedActivity();
    }

    /** The QR grid opens each type's screen; the 12 barcode cards open the barcode screen with their format. */
    @Test
    public void cardsOpenTheirCreateScreens() {
        // The order must match the order of CreateQrCodeTable's items, because item i is expected
        // to open screens[i].
        Class<?>[] screens = {CreateQrTextActivity.class, CreateQrWifiActivity.class, CreateQrUrlActivity.class,
                CreateQrNewFacebookActivity.class, CreateQrNewYoutubeActivity.class, CreateQrNewWhatsAppActivity.class,
                CreateMyQrActivity.class, CreateQrTelephoneActivity.class, CreateQrContactActivity.class,
                CreateQrNewPaypalActivity.class, CreateQrNewInstagramActivity.class, CreateQrNewViberActivity.class,
                CreateQrLocationActivity.class, CreateQrMessageActivity.class, CreateQrEventActivity.class};
        for (int i = 0; i < screens.length; i++) {
            AppUtils.lastClickTime = 0;
            ((CreateQrCodeTable) content.getChildAt(1)).getTableItems().get(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }

        // Expected format extras for the twelve barcode cards, in the order the cards sit from
        // child 4 on.
        int[] formats = {5, 7, 4, 2, 1, 10, 0, 14, 8, 3, 6, 15};
        for (int i = 0; i < formats.length; i++) {
            Intent intent = tap(4 + i);
            assertEquals(CreateBarcode2DActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(formats[i], intent.getIntExtra("intent_extras_barcode_format_type", -1));
        }
    }

    /** A link in the clipboard becomes a URL code, is saved and opened; an empty clipboard only says so. */
    @Test
    public void clipboardTextBecomesASavedCode() {
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // With the clip cleared the tap starts nothing and only shows the no-content toast.
        clipboard.clearPrimaryClip();
        assertNull(tap(2));
        assertEquals(host.getString(R.string.new_txtid_no_content_in_clipboard), ShadowToast.getTextOfLatestToast());

        // Once the clip holds a link, the same tap saves a URL entity and opens its info screen.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "http://example.com"));
        Intent result = tap(2);
        assertEquals(BarcodeAdvancedInfoActivity.class.getName(), result.getComponent().getClassName());
        BarcodeEntity entity = (BarcodeEntity) result.getSerializableExtra("intent_extras_base_qr_code");
        assertEquals("QR_URL", entity.qrCodeType);
        // Reading the row back by the entity's id proves it was stored, not only passed in the
        // intent.
        assertEquals("http://example.com", RoomDatabase.getBarcodeDAO().getBarcodeEntityById(entity.id).rawData);
    }

    /** The share icon opens the help screen with its numbered steps; the hint shows a popup. */
    @Test
    public void shareInOtherAppsHelp() {
        AppUtils.lastClickTime = 0;
        host.findViewById(R.id.shareIconHint).performClick();
        // The hint icon shows a popup window rather than starting an activity.
        assertNotNull(shadowOf(host.getApplication()).getLatestPopupWindow());

        AppUtils.lastClickTime = 0;
        host.findViewById(R.id.clyt_img_share).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The help screen is built from the intent the share card started, so it receives whatever
        // extras that card sets.
        ShareInOtherAppsActivity help = Robolectric.buildActivity(ShareInOtherAppsActivity.class, intent).setup().get();
        assertEquals("Step 6", ((TextView) help.findViewById(R.id.txtv_step_6)).getText().toString());
        // The back bar finishes the help activity.
        help.findViewById(R.id.llyt_ab_create_back).performClick();
        assertTrue(help.isFinishing());
    }
}
