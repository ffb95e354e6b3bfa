// Stand-in for the host app: one request to the server: the data put in by key, and the reply that
// WupSender sets.
package tcs;

import java.util.HashMap;

public class WupRequest {

    final WupParam mParam;
    public HashMap<String, Object> requestData = new HashMap<>();
    /** The decoded reply; set by WupSender.send before the callback runs. */
    public gl responseData;

    public WupRequest(int requestId, WupParam param) {
        mParam = param;
    }
}
