/*
 * Multimap from parameter names to lists of values, backed by an insertion-ordered map when built
 * with the default constructor. addKeyValue, getValues, getFirst and replaceValues pass keys
 * through normalizeKey, which uppercases them; getList, addValue and removeList use the key
 * exactly as given. Equality, hashing and iteration all go to the underlying map.
 */
package vcard;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeaderMap implements Iterable<Map.Entry<String, List<String>>> {

    public final Map<String, List<String>> map;

    public final List<String> getList(String key) {
        return map.get(key);
    }

    public final List<String> removeList(String key) {
        return map.remove(key);
    }

    /**
     * The list for a new key is created on first use; duplicate values are kept in the order they
     * were added.
     */
    public final void addValue(String key, String s) {
        List<String> values = getList(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(s);
    }

    /**
     * Returns null both for a missing key and for a key whose list is empty.
     */
    public String getFirst(String key) {
        List<String> values = getValues(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public List<String> getValues(String key) {
        return getList(normalizeKey(key));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The exact class must match, so a subclass instance is never equal to a plain HeaderMap.
        if (getClass() != o.getClass()) {
            return false;
        }
        HeaderMap other = (HeaderMap)o;
        // order does not matter
        return map.equals(other.map);
    }

    public Charset getCharset() throws IllegalCharsetNameException,
            UnsupportedCharsetException {
        String charsetStr = getFirst("CHARSET");
        // Charset.forName throws for a malformed or unsupported name instead of returning null.
        return charsetStr == null ? null : Charset.forName(charsetStr);
    }

    /**
     * Whether or not this property is encoded in quoted-printable.
     *
     * @return true if the values stored under "ENCODING" or under the null key
     *         contain the value "QUOTED-PRINTABLE"
     */
    public boolean isQuotedPrintable() {

        String[] keys = {
                "ENCODING", null
        };

        for (String key : keys) {
            // Raw lookup, so stored keys must already be uppercase to match; values are compared
            // ignoring case.
            List<String> values = getList(key);
            if (values == null) {
                continue;
            }
            for (String value : values) {
                if ("QUOTED-PRINTABLE".equalsIgnoreCase(value)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void addKeyValue(String key, String value) {
        addValue(normalizeKey(key), value);
    }

    /**
     * Returns the previous list, or null if the key was absent; afterwards the key holds exactly
     * the one new value.
     */
    public List<String> replaceValues(String key, String value) {
        key = normalizeKey(key);
        List<String> values = removeList(key);
        addValue(key, value);
        return values;
    }

    public HeaderMap() {
        map = new LinkedHashMap<>();
    }

    public HeaderMap(Map<String, List<String>> map) {
        // The given map is kept as is, so outside changes to it show through this object.
        this.map = map;
    }

    public HeaderMap(HeaderMap other) {
        this();
        for (Map.Entry<String, List<String>> entry : other) {
            // Each value list is copied, so adding values to one map does not change the other;
            // the strings themselves are shared.
            this.map.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
    }

    public Map<String, List<String>> getMap() {
        return map;
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    public final String normalizeKey(String key) {
        // A null key stays null, so values can be stored and found under the null key.
        return key == null ? null : key.toUpperCase();
    }

    @Override
    public Iterator<Map.Entry<String, List<String>>> iterator() {
        return map.entrySet().iterator();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
