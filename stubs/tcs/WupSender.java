// Stand-in for the host app: the request sender (service id 5). It encodes the request's data, hands
// the function name and the bytes to the server stand-in (WupServer, no network) and decodes its reply
// into the request, then calls back with 0.
package tcs;

import java.util.HashMap;
import java.util.Map;

public class WupSender {

    public interface Callback {
        void onResponse(int seqNo, WupRequest response);
    }

    private final WupServer mServer;

    public WupSender(WupServer server) {
        mServer = server;
    }

    public void send(WupRequest request, Callback callback) {
        Map<String, byte[]> data = new HashMap<>();
        for (Map.Entry<String, Object> entry : request.requestData.entrySet()) {
            JceOutputStream out = new JceOutputStream();
            out.write(entry.getValue(), 0);
            data.put(entry.getKey(), out.toByteArray());
        }
        request.responseData = new gl(mServer.answer(request.mParam.funcName, data));
        callback.onResponse(0, request);
    }
}
