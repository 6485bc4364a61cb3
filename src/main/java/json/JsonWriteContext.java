/*
 * Tracks the writer's position in the JSON structure as a chain of contexts, each a root (type 0),
 * an array (1) or an object (2) linked to its parent. A parent keeps at most one child and reuses
 * it through resetContext. Entering a new nested value at the same depth therefore recycles the
 * same object and clears its name, value, index and duplicate tracker. needsComma advances the
 * entry index to decide on separators. writeFieldName records the current name and, when a tracker
 * is present, throws JsonParseException on a repeat.
 */
package json;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.core.io.CharTypes;

public final class JsonWriteContext
        extends JsonStreamContext {
    public final JsonWriteContext parentContext;
    public String currentName;
    public Object currentValue;
    public int lineNumber;
    public int columnNumber;

    public DuplicateNameTracker duplicateTracker;

    // Can not be final; need to reuse if nested contexts re-used
    public JsonWriteContext childContext = null;

    /**
     * _index begins at -1, so the first needsComma call moves it to 0 and reports no comma.
     */
    public JsonWriteContext(JsonWriteContext parent, DuplicateNameTracker dups, int type, int lineNum, int colNum) {
        this.parentContext = parent;
        this.duplicateTracker = dups;
        this._type = type;
        lineNumber = lineNum;
        columnNumber = colNum;
        _index = -1;
    }

    /*
    /**********************************************************
    /* Factory methods
    /**********************************************************
     */

    public JsonWriteContext createChildArray(int lineNum, int colNum) {
        // Reusing the cached child means that a reference to a finished child changes when the
        // next sibling array or object is created.
        JsonWriteContext ctxt = childContext;
        if (ctxt == null) {
            // The child gets its own tracker copy, with the same source but no names, so object
            // keys are checked per scope.
            childContext = ctxt = new JsonWriteContext(this,
                    (duplicateTracker == null) ? null : duplicateTracker.copy(),
                    1, lineNum, colNum); // array
        } else {
            ctxt.resetContext(1, lineNum, colNum);
        }
        return ctxt;
    }

    public JsonWriteContext createChildObject(int lineNum, int colNum) {
        JsonWriteContext ctxt = childContext;
        if (ctxt == null) {
            childContext = ctxt = new JsonWriteContext(this,
                    ((duplicateTracker == null) ? null : duplicateTracker.copy()),
                    2, lineNum, colNum); // object
        } else {
            ctxt.resetContext(2, lineNum, colNum);
        }
        return ctxt;
    }

    public static JsonWriteContext createRootContext(DuplicateNameTracker dups) {
        return new JsonWriteContext(null, dups, 0, 1, 0); // root
    }

    /*
    /**********************************************************
    /* Abstract method implementation
    /**********************************************************
     */

    @Override
    public Object b() {
        return currentValue;
    }

    public String currentFieldName() {
        return currentName;
    }

    /*
    /********************************************************
    /* Public API
    /********************************************************
     */

    @Override
    public JsonWriteContext getParent() {
        return parentContext;
    }

    /**
     * Sets the current field name, checking it for duplicates when a tracker is present.
     */
    public void writeFieldName(String name) throws JsonProcessingException {
        currentName = name;
        if (duplicateTracker != null) {
            checkDuplicateName(duplicateTracker, name);
        }
    }

    /**
     * Advances the entry index; returns true if this is not the root context
     * and an entry has been seen before.
     */
    public boolean needsComma() {
        int ix = ++_index;
        // Example: an array with three values gives false, true, true, while a root context gives
        // false for every call.
        return (_type != 0) && (ix > 0);
    }

    public void resetContext(int type, int lineNumber, int columnNumber) {
        _type = type;
        _index = -1;
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        currentName = null;
        currentValue = null;
        // Clearing the tracker stops names from the previous object at this depth from being
        // flagged as duplicates in the next one.
        if (duplicateTracker != null) {
            duplicateTracker.reset();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        switch (_type) {
            case 0: // root
                sb.append("/");
                break;
            case 1: // array
                sb.append('[');
                sb.append(a());
                sb.append(']');
                break;
            case 2: // object
                sb.append('{');
                // Example: an object whose current name is id prints {"id"}; before any name is
                // set it prints {?}.
                if (currentName != null) {
                    sb.append('"');
                    CharTypes.appendQuoted(sb, currentName);
                    sb.append('"');
                } else {
                    sb.append('?');
                }
                sb.append('}');
                break;
        }
        return sb.toString();
    }

    public final void checkDuplicateName(DuplicateNameTracker dups, String name)
            throws JsonProcessingException {
        if (dups.isDuplicateName(name)) {
            // The location is null when the tracker's source is a generator, so errors raised
            // while writing carry no location.
            JsonLocation loc = dups.getCurrentLocation();
            throw new JsonParseException(
                    "Duplicate field '" + name + "'", loc);
        }
    }

    public JsonLocation locationFor(Object rawSrc) {
        // The -1 marks the character offset as unknown, so only the stored line and column are
        // reported.
        return new JsonLocation(rawSrc, -1L, lineNumber, columnNumber);
    }
}
