// Stand-in for the host app: reads the format JceOutputStream writes. Fields are read in ascending tag
// order, as they are written; fields of unknown tags are skipped. A missing required field throws; a
// missing optional one gives null (read, readString) or the default (readInt).
package tcs;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JceInputStream {

    private final ByteBuffer mIn;

    public JceInputStream(byte[] bytes) {
        mIn = ByteBuffer.wrap(bytes);
    }

    public int readInt(int defValue, int tag, boolean required) {
        if (!find(tag, JceOutputStream.INT, required)) {
            return defValue;
        }
        return mIn.getInt();
    }

    public String readString(int tag, boolean required) {
        if (!find(tag, JceOutputStream.STRING, required)) {
            return null;
        }
        return rawString();
    }

    /**
     * Reads a struct (a new instance of the prototype's class) or a list (its elements read with the
     * prototype list's first element as their prototype).
     */
    public Object read(Object prototype, int tag, boolean required) {
        if (prototype instanceof JceStruct) {
            if (!find(tag, JceOutputStream.STRUCT_BEGIN, required)) {
                return null;
            }
            JceStruct struct;
            try {
                struct = (JceStruct) prototype.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot make " + prototype.getClass().getName(), e);
            }
            struct.readFrom(this);
            skipStruct();
            return struct;
        } else if (prototype instanceof List) {
            if (!find(tag, JceOutputStream.LIST, required)) {
                return null;
            }
            Object elementPrototype = ((List<?>) prototype).get(0);
            int count = mIn.getInt();
            ArrayList<Object> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                list.add(read(elementPrototype, 0, true));
            }
            return list;
        }
        throw new IllegalArgumentException("cannot read " + prototype);
    }

    /**
     * Moves past the head of field {@code tag}, skipping fields of lower tags. Stops before a higher
     * tag or the end of the struct: then the field is missing.
     */
    private boolean find(int tag, int type, boolean required) {
        while (mIn.hasRemaining()) {
            int start = mIn.position();
            int fieldTag = mIn.get() & 0xff;
            int fieldType = mIn.get();
            if (fieldType == JceOutputStream.STRUCT_END || fieldTag > tag) {
                mIn.position(start);
                break;
            }
            if (fieldTag == tag) {
                if (fieldType != type) {
                    throw new RuntimeException("tag " + tag + " has type " + fieldType + ", not " + type);
                }
                return true;
            }
            skip(fieldType);
        }
        if (required) {
            throw new RuntimeException("required tag " + tag + " is missing");
        }
        return false;
    }

    private void skip(int type) {
        switch (type) {
            case JceOutputStream.INT:
                mIn.getInt();
                break;
            case JceOutputStream.STRING:
                rawString();
                break;
            case JceOutputStream.LIST:
                for (int i = mIn.getInt(); i > 0; i--) {
                    mIn.get();
                    skip(mIn.get());
                }
                break;
            case JceOutputStream.STRUCT_BEGIN:
                skipStruct();
                break;
            default:
                throw new RuntimeException("unknown type " + type);
        }
    }

    /** Skips the rest of the current struct, its end head included. */
    private void skipStruct() {
        while (true) {
            mIn.get();
            int type = mIn.get();
            if (type == JceOutputStream.STRUCT_END) {
                return;
            }
            skip(type);
        }
    }

    private String rawString() {
        byte[] bytes = new byte[mIn.getInt()];
        mIn.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
