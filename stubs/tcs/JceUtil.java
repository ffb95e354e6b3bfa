// Stand-in for the host app: equality helpers for JceStruct fields.
package tcs;

import java.util.Objects;

public final class JceUtil {

    private JceUtil() {
    }

    public static boolean equals(int a, int b) {
        return a == b;
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
