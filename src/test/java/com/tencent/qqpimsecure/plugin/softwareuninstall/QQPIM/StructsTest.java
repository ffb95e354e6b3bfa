/*
 * Checks that the request and reply structs read back what they wrote through JceOutputStream and
 * JceInputStream, and that reading fails when a required field is absent. roundTrip writes a
 * struct at tag 0 and reads it back with the original as the prototype, returning the result cast
 * to the caller's type. Keys are compared as "package md5" strings, so an empty certificate field
 * shows up as a trailing space.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tcs.JceInputStream;
import tcs.JceOutputStream;
import tcs.JceStruct;
import tcs.SoftKey;

/** The request and reply structs through the host's stream format. */
@RunWith(RobolectricTestRunner.class)
public class StructsTest {

    @Test
    public void structsReadBackWhatTheyWrite() {
        CSGetSoftClearType request = roundTrip(new CSGetSoftClearType(new ArrayList<>(List.of(
                new ClearSoftKey("com.a", "MD5A"), new ClearSoftKey("com.b", "MD5B")))));
        assertEquals("com.a MD5A", key(request.vecSoftKeys.get(0)));
        assertEquals("com.b MD5B", key(request.vecSoftKeys.get(1)));

        SCGetSoftClearType reply = roundTrip(new SCGetSoftClearType(new ArrayList<>(List.of(
                new SoftClear(new ClearSoftKey("com.a", "MD5A"), 6), new SoftClear(new ClearSoftKey("com.b", ""), 0)))));
        assertEquals("com.a MD5A", key(reply.vecSoftClears.get(0).softKey));
        assertEquals(6, reply.vecSoftClears.get(0).softClearType);
        // An empty certificate string survives the round trip as an empty string rather than null.
        assertEquals("com.b ", key(reply.vecSoftClears.get(1).softKey));
        assertEquals(0, reply.vecSoftClears.get(1).softClearType);

        SoftKey softKey = new SoftKey();
        softKey.name = "A";
        softKey.packageName = "com.a";
        softKey.version = "1.0";
        ResUninstallType type = roundTrip(new ResUninstallType(softKey, 2));
        assertEquals("A com.a 1.0", type.softKey.name + " " + type.softKey.packageName + " " + type.softKey.version);
        assertEquals(2, type.getUninstalltype());

        assertEquals(7, this.<ResDisplayType>roundTrip(new ResDisplayType(7)).getDisplaytype());
    }

    /** The lists are optional; the keys, the types and the display flag are required. */
    @Test
    public void optionalTagsMayBeMissingRequiredOnesMayNot() {
        // A list left null comes back null rather than as an empty list.
        assertNull(this.<CSGetSoftClearType>roundTrip(new CSGetSoftClearType()).vecSoftKeys);
        assertNull(this.<SCGetSoftClearType>roundTrip(new SCGetSoftClearType()).vecSoftClears);

        // assertThrows wraps the whole round trip, so a failure while writing or while reading the
        // missing required field both pass.
        assertThrows(RuntimeException.class, () -> roundTrip(new ClearSoftKey("com.a", null)));
        assertThrows(RuntimeException.class, () -> roundTrip(new SoftClear(null, 6)));
        assertThrows(RuntimeException.class, () -> roundTrip(new ResUninstallType(null, 2)));
        // an empty struct read as a display reply
        JceOutputStream out = new JceOutputStream();
        // The struct written at tag 0 holds no fields; reading it as a ResDisplayType fails
        // because the required display field is absent.
        out.write(new CSGetSoftClearType(), 0);
        assertThrows(RuntimeException.class,
                () -> new JceInputStream(out.toByteArray()).read(new ResDisplayType(), 0, true));
    }

    @SuppressWarnings("unchecked")
    private <T> T roundTrip(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        out.write(struct, 0);
        // The true argument marks tag 0 as required, so an absent struct fails instead of giving
        // null.
        return (T) new JceInputStream(out.toByteArray()).read(struct, 0, true);
    }

    private static String key(ClearSoftKey key) {
        return key.packageName + " " + key.certMd5;
    }
}
