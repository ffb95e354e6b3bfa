// Stand-in for the host app: a server reply, the encoded value of each key.
package tcs;

import java.util.Map;

public class gl {

    private final Map<String, byte[]> mData;

    gl(Map<String, byte[]> data) {
        mData = data;
    }

    /** Decodes the value of {@code key} with the prototype's type; null when the reply has no such key. */
    public Object c(String key, Object prototype) {
        byte[] bytes = mData.get(key);
        if (bytes == null) {
            return null;
        }
        return new JceInputStream(bytes).read(prototype, 0, false);
    }
}
