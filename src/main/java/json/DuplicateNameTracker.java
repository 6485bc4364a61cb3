/*
 * Detects repeated field names within one JSON object scope, as checked by
 * JsonWriteContext.checkDuplicateName. The first two distinct names sit in plain fields and are
 * compared with equals. From the third distinct name on, names go into a HashSet seeded with those
 * two. reset clears every name so the tracker can be reused for a new scope.
 */
package json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import java.util.HashSet;

public class DuplicateNameTracker {
    public final Object source;
    public String lastName;
    public String secondLastName;

    public HashSet<String> names;

    public DuplicateNameTracker(Object src) {
        this.source = src;
    }

    public JsonLocation getCurrentLocation() {
        Object src = this.source;
        return src instanceof JsonParser ? ((JsonParser) src).j() : null;
    }

    /**
     * Example: for the names a, b, c, b, the names a and b fill the two fields, c creates the set
     * {a, b} and adds itself, and the second b matches secondLastName and returns true.
     */
    public boolean isDuplicateName(String name) throws JsonParseException {
        if (this.lastName == null) {
            this.lastName = name;
            return false;
        } else if (name.equals(this.lastName)) {
            return true;
        } else {
            if (this.secondLastName == null) {
                this.secondLastName = name;
                return false;
            } else if (name.equals(this.secondLastName)) {
                return true;
            } else {
                if (this.names == null) {
                    this.names = new HashSet<>(16);
                    this.names.add(this.lastName);
                    this.names.add(this.secondLastName);
                }

                return !this.names.add(name);
            }
        }
    }

    public void reset() {
        this.lastName = null;
        this.secondLastName = null;
        this.names = null;
    }

    public static DuplicateNameTracker forGenerator(JsonGenerator gen) {
        return new DuplicateNameTracker(gen);
    }

    public static DuplicateNameTracker forParser(JsonParser p) {
        return new DuplicateNameTracker(p);
    }

    /**
     * The copy shares the source but starts with no names, so a child scope checks its own names.
     */
    public DuplicateNameTracker copy() {
        return new DuplicateNameTracker(this.source);
    }
}
