/*
 * Parses a vCard into a flat list of properties, then answers field lookups from that list. The
 * constructor reads the whole stream as UTF-8. parse first unfolds continuation lines and joins
 * quoted-printable soft breaks, then splits each line into group, name, parameters and value, and
 * decodes quoted-printable values. Every getter goes through components, which uses the first
 * property with that name.
 */
package app.barcode.util;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import vcard.HeaderMap;
import vcard.StringUtils;
import vcard.VObjectProperty;

/**
 * Reads a vCard file shared into the app (2.1, 3.0 or 4.0) into its properties, and gives the
 * first contact's fields the create screens fill in. A field the card lacks is "".
 */
public class VCardParser {

    /**
     * Holds the properties in file order, from the first card only. BEGIN and VERSION lines are
     * kept as properties too.
     */
    private final List<VObjectProperty> properties = new ArrayList<>();

    public VCardParser(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. Any failure, a null
            // stream included, is logged and leaves the list empty.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void parse(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\r\n|\r|\n")) {
            int last = lines.size() - 1;
            // Folded line: the first whitespace character is dropped and the rest is appended, so
            // "NOTE:Hel" followed by " lo" gives "NOTE:Hello".
            if (last >= 0 && (line.startsWith(" ") || line.startsWith("\t"))) {
                lines.set(last, lines.get(last) + line.substring(1));
            } else if (last >= 0 && lines.get(last).endsWith("=") && lines.get(last).toUpperCase().contains("QUOTED-PRINTABLE")) {
                lines.set(last, lines.get(last).substring(0, lines.get(last).length() - 1) + StringUtils.trimLeading(line));
            } else if (!line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            // Stops at the first END:VCARD, so only the first contact in a file is read.
            if (line.toUpperCase().startsWith("END:VCARD")) break;
            String[] head = line.substring(0, colon).split(";");
            HeaderMap parameters = new HeaderMap();
            for (int i = 1; i < head.length; i++) {
                int equals = head[i].indexOf('=');
                // A parameter without '=' gets a null key and keeps its whole text, because equals
                // + 1 is then 0. "TYPE=home,work" adds home and work under TYPE.
                String key = equals < 0 ? null : head[i].substring(0, equals).toUpperCase();
                for (String value : head[i].substring(equals + 1).split(",")) parameters.addValue(key, value);
            }
            int dot = head[0].indexOf('.');
            // "item1.TEL" gives group item1 and name TEL. With no dot, substring(dot + 1) takes
            // the whole name.
            String group = dot < 0 ? null : head[0].substring(0, dot);
            String value = line.substring(colon + 1);
            if (parameters.isQuotedPrintable()) value = decodeQuotedPrintable(value, parameters);
            properties.add(new VObjectProperty(group, head[0].substring(dot + 1).toUpperCase(), parameters, value));
        }
    }

    private static String decodeQuotedPrintable(String value, HeaderMap parameters) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only '=' followed by two hex digits becomes a byte, so "=41" gives byte 0x41. A lone
            // '=' or one at the end is written as it is.
            if (c == '=' && i + 2 < value.length() && Character.digit(value.charAt(i + 1), 16) >= 0 && Character.digit(value.charAt(i + 2), 16) >= 0) {
                bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                bytes.write(c);
            }
        }
        Charset charset;
        try {
            charset = parameters.getCharset();
        } catch (Exception e) {
            charset = null;
        }
        // Bytes are decoded with the parameters' charset. UTF-8 is used when there is none or it
        // cannot be resolved.
        return new String(bytes.toByteArray(), charset == null ? StandardCharsets.UTF_8 : charset);
    }

    /**
     * The value's components (split on unescaped ';'), unescaped, the empty ones left out.
     */
    private List<String> components(String name) {
        List<String> parts = new ArrayList<>();
        for (VObjectProperty property : properties) {
            if (!property.getName().equals(name)) continue;
            // Splits only on ';' not preceded by a backslash.
            for (String part : property.getValue().split("(?<!\\\\);")) {
                // Turns \n and \N into line breaks and \, \; \\ into the bare character, then
                // trims each part.
                part = part.replace("\\n", "\n").replace("\\N", "\n").replaceAll("\\\\([,;\\\\])", "$1").trim();
                if (!part.isEmpty()) parts.add(part);
            }
            // Only the first property with the name is used, so a second TEL is ignored.
            break;
        }
        return parts;
    }

    private String first(String name, String separator) {
        return String.join(separator, components(name));
    }

    /**
     * The formatted name (FN); else the structured name N ("Last;First;Middle") as "First Middle Last".
     */
    public String getName() {
        String name = first("FN", " ");
        if (!name.isEmpty()) return name;
        List<String> parts = components("N");
        // Moves the last name from the front to the end: "Doe;Jane;Ann;;" gives [Doe, Jane, Ann]
        // and then "Jane Ann Doe".
        if (!parts.isEmpty()) parts.add(parts.remove(0));
        return String.join(" ", parts);
    }

    public String getPhone() {
        return first("TEL", " ");
    }

    public String getEmail() {
        return first("EMAIL", " ");
    }

    public String getCompany() {
        return first("ORG", " ");
    }

    public String getJobTitle() {
        return first("TITLE", " ");
    }

    public String getAddress() {
        // An address like ";;Main St 1;Town;;12345;Land" becomes "Main St 1, Town, 12345, Land",
        // because the empty parts are dropped.
        return first("ADR", ", ");
    }

    public String getWebsite() {
        return first("URL", " ");
    }

    public String getNote() {
        return first("NOTE", " ");
    }
}
