// Stand-in for the host app: writes the host's small tag-and-type binary format. Each field is a
// head (tag byte, type byte) and its value: an int (4 bytes), a string (length, UTF-8 bytes), a list
// (count, then each element as a field of tag 0) or a struct (its fields, then an end head).
// A null value writes nothing, so the field reads back as absent.
package tcs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class JceOutputStream {

    static final int INT = 0;
    static final int STRING = 1;
    static final int LIST = 2;
    static final int STRUCT_BEGIN = 3;
    static final int STRUCT_END = 4;

    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return mOut.toByteArray();
    }

    public void writeInt(int value, int tag) {
        head(tag, INT);
        rawInt(value);
    }

    public void writeString(String value, int tag) {
        if (value == null) {
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        head(tag, STRING);
        rawInt(bytes.length);
        mOut.write(bytes, 0, bytes.length);
    }

    /** Writes an Integer, a String, a List or a JceStruct. */
    public void write(Object value, int tag) {
        if (value == null) {
            return;
        } else if (value instanceof Integer) {
            writeInt((Integer) value, tag);
        } else if (value instanceof String) {
            writeString((String) value, tag);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            head(tag, LIST);
            rawInt(list.size());
            for (Object element : list) {
                write(element, 0);
            }
        } else if (value instanceof JceStruct) {
            head(tag, STRUCT_BEGIN);
            ((JceStruct) value).writeTo(this);
            head(0, STRUCT_END);
        } else {
            throw new IllegalArgumentException("cannot write " + value.getClass().getName());
        }
    }

    private void head(int tag, int type) {
        mOut.write(tag);
        mOut.write(type);
    }

    private void rawInt(int v) {
        mOut.write(v >>> 24);
        mOut.write(v >>> 16);
        mOut.write(v >>> 8);
        mOut.write(v);
    }
}
