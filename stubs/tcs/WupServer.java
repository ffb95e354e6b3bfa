// Stand-in for the host app's server (host side; the plug-in never calls it): answers UninstallCheck,
// DisplayCheck and getSoftClearType from a table its starter fills, per package an uninstall type and
// a clear type (0 for a package not in the table), and one display flag that may stay unset. It reads
// the requests with its own small structs and calls no network address.
package tcs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WupServer {

    private final Map<String, int[]> mPackages = new HashMap<>();
    private Integer mDisplayType;

    /** Host side: the server's answers for {@code packageName}. */
    public synchronized void putPackage(String packageName, int uninstallType, int clearType) {
        mPackages.put(packageName, new int[] {uninstallType, clearType});
    }

    /** Host side: the display flag DisplayCheck answers; unset, its reply has no "displaytype". */
    public synchronized void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    /** The reply to function {@code funcName} with the request's encoded values by key. */
    synchronized Map<String, byte[]> answer(String funcName, Map<String, byte[]> request) {
        Map<String, byte[]> reply = new HashMap<>();
        if ("UninstallCheck".equals(funcName)) {
            ArrayList<Object> prototype = new ArrayList<>();
            prototype.add(new SoftKey());
            List<?> keys = (List<?>) decode(request.get("vecsoftkey"), prototype);
            ArrayList<KeyAndType> types = new ArrayList<>();
            if (keys != null) {
                for (Object key : keys) {
                    SoftKey softKey = (SoftKey) key;
                    types.add(new KeyAndType(softKey, typesOf(softKey.packageName)[0]));
                }
            }
            reply.put("vecuninstalltype", encode(types));
        } else if ("DisplayCheck".equals(funcName)) {
            if (mDisplayType != null) {
                reply.put("displaytype", encode(new DisplayType(mDisplayType)));
            }
        } else if ("getSoftClearType".equals(funcName)) {
            ClearRequest req = (ClearRequest) decode(request.get("req"), new ClearRequest());
            ClearReply resp = new ClearReply();
            if (req != null && req.keys != null) {
                for (Object key : req.keys) {
                    ClearKey clearKey = (ClearKey) key;
                    resp.items.add(new KeyAndType(clearKey, typesOf(clearKey.packageName)[1]));
                }
            }
            reply.put("resp", encode(resp));
        }
        return reply;
    }

    private int[] typesOf(String packageName) {
        int[] types = mPackages.get(packageName);
        return types == null ? new int[] {0, 0} : types;
    }

    private static Object decode(byte[] bytes, Object prototype) {
        return bytes == null ? null : new JceInputStream(bytes).read(prototype, 0, false);
    }

    private static byte[] encode(Object value) {
        JceOutputStream out = new JceOutputStream();
        out.write(value, 0);
        return out.toByteArray();
    }

    /** A reply item (UninstallCheck, getSoftClearType): the key at tag 0, the type at tag 1. */
    static final class KeyAndType extends JceStruct {
        final JceStruct key;
        final int type;

        KeyAndType(JceStruct key, int type) {
            this.key = key;
            this.type = type;
        }

        @Override
        public void writeTo(JceOutputStream out) {
            out.write(key, 0);
            out.writeInt(type, 1);
        }

        @Override
        public void readFrom(JceInputStream in) {
            throw new UnsupportedOperationException();
        }
    }

    /** DisplayCheck reply: the flag at tag 0. */
    static final class DisplayType extends JceStruct {
        final int type;

        DisplayType(int type) {
            this.type = type;
        }

        @Override
        public void writeTo(JceOutputStream out) {
            out.writeInt(type, 0);
        }

        @Override
        public void readFrom(JceInputStream in) {
            throw new UnsupportedOperationException();
        }
    }

    /** getSoftClearType request: the list of keys at tag 0. */
    static final class ClearRequest extends JceStruct {
        List<?> keys;

        @Override
        public void writeTo(JceOutputStream out) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void readFrom(JceInputStream in) {
            ArrayList<Object> prototype = new ArrayList<>();
            prototype.add(new ClearKey());
            keys = (List<?>) in.read(prototype, 0, false);
        }
    }

    /** A getSoftClearType key: the package at tag 0, the second string at tag 1 (echoed back as is). */
    static final class ClearKey extends JceStruct {
        String packageName;
        String second;

        @Override
        public void writeTo(JceOutputStream out) {
            out.writeString(packageName, 0);
            out.writeString(second, 1);
        }

        @Override
        public void readFrom(JceInputStream in) {
            packageName = in.readString(0, false);
            second = in.readString(1, false);
        }
    }

    /** getSoftClearType reply: the list of items at tag 0. */
    static final class ClearReply extends JceStruct {
        final ArrayList<KeyAndType> items = new ArrayList<>();

        @Override
        public void writeTo(JceOutputStream out) {
            out.write(items, 0);
        }

        @Override
        public void readFrom(JceInputStream in) {
            throw new UnsupportedOperationException();
        }
    }
}
