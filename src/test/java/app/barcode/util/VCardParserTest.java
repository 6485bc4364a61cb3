/*
 * Writes a vCard 2.1 file into the cache directory and reads it through a file Uri with
 * VCardParser, checking that each property is flattened into one display string. The sample mixes
 * type parameters, multi-part values, empty address components and a quoted-printable note with a
 * soft line break, so each getter must strip parameters, join the parts and decode the text.
 */
package app.barcode.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VCardParserTest {

    @Test
    public void sharedVCardFileIsReadIntoItsFields() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "ann.vcf");
        // N is written family part first but the expected name puts the given part first; TEL and
        // EMAIL carry type parameters that must not leak into the values.
        Files.write(file.toPath(), ("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Lee;Ann;;;\r\n"
                + "TEL;CELL:+1 555 0100\r\nEMAIL;INTERNET:ann@example.com\r\nORG:Acme;Sales\r\nTITLE:Boss\r\n"
                + "ADR;HOME:;;1 Main St;Springfield;;12345;USA\r\nURL:https://ann.example\r\n"
                + "NOTE;ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8:Caf=C3=A9 =\r\nfriend\r\nEND:VCARD\r\n").getBytes(StandardCharsets.UTF_8));

        VCardParser parser = new VCardParser(Uri.fromFile(file), context);
        assertEquals("Ann Lee", parser.getName());
        assertEquals("+1 555 0100", parser.getPhone());
        assertEquals("ann@example.com", parser.getEmail());
        // The two ORG parts are joined with a space.
        assertEquals("Acme Sales", parser.getCompany());
        assertEquals("Boss", parser.getJobTitle());
        // Empty ADR components are skipped, so only the four filled ones are joined with a comma
        // and a space.
        assertEquals("1 Main St, Springfield, 12345, USA", parser.getAddress());
        assertEquals("https://ann.example", parser.getWebsite());
        // The escaped bytes are decoded as UTF-8, and the trailing equals sign before the line
        // break joins the next line into one note.
        assertEquals("Café friend", parser.getNote());
    }
}
