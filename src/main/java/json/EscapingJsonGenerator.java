/*
 * Base for JSON generators that holds the escaping settings subclasses use while writing text: an
 * escape table for ASCII characters, optional custom CharacterEscapes, an upper character limit
 * and the separator between root-level values. The setters return this, so calls can be chained.
 */
package json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.core.io.CharTypes;
import com.fasterxml.jackson.core.io.CharacterEscapes;
import com.fasterxml.jackson.core.io.IOContext;
import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;

import java.io.IOException;

import jsonbase.JsonGeneratorBase;

public abstract class EscapingJsonGenerator extends JsonGeneratorBase {
    public final static int[] sOutputEscapes = CharTypes.e();

    public CharacterEscapes characterEscapes;
    /**
     * Starts as the shared default table; setCharacterEscapes swaps it for a custom table or back
     * again.
     */
    public int[] outputEscapes = sOutputEscapes;

    public final IOContext ioContext;
    public SerializableString rootValueSeparator = DefaultPrettyPrinter.DEFAULT_ROOT_VALUE_SEPARATOR;

    /**
     * 0 until set; the constructor raises it to 127 when ESCAPE_NON_ASCII is enabled.
     */
    public int highestEscapedChar;

    public EscapingJsonGenerator(IOContext ctxt, int stdFeatures, ObjectCodec codec) {
        super(stdFeatures, codec);
        this.ioContext = ctxt;
        if (isEnabled(JsonGenerator.Feature.ESCAPE_NON_ASCII)) {
            this.setHighestEscapedChar(127); // escape every character above 7-bit ASCII
        }
    }

    public JsonGenerator setCharacterEscapes(CharacterEscapes esc) {
        this.characterEscapes = esc;
        // A null argument removes the custom escapes and restores the shared default table.
        if (esc == null) {
            this.outputEscapes = sOutputEscapes;
        } else {
            this.outputEscapes = esc.getEscapeCodesForAscii();
        }
        return this;
    }

    public JsonGenerator setHighestEscapedChar(int charCode) {
        // Negative codes clamp to 0: setHighestEscapedChar(-5) stores 0, while 127 stays 127.
        this.highestEscapedChar = charCode < 0 ? 0 : charCode;
        return this;
    }

    public JsonGenerator setRootValueSeparator(SerializableString sep) {
        this.rootValueSeparator = sep;
        return this;
    }

    @Override
    public final void writeStringField(String fieldName, String value) throws IOException {
        k0(fieldName);
        a(value);
    }
}
