// Stand-in for the host app: the message center (service id 8), keeping listeners by message id
// and delivering the host's messages on the main thread.
package tcs;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenter {

    public interface MessageListener {
        void onReceive(int msgId, Intent intent);
    }

    private final Map<Integer, List<MessageListener>> mListeners = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public synchronized void register(int msgId, MessageListener listener) {
        mListeners.computeIfAbsent(msgId, k -> new ArrayList<>()).add(listener);
    }

    /** Removes {@code listener} from every message id. */
    public synchronized void unregister(MessageListener listener) {
        for (List<MessageListener> list : mListeners.values()) {
            list.remove(listener);
        }
    }

    /** Host side: delivers {@code intent} to the listeners of {@code msgId} on the main thread. */
    public void send(final int msgId, final Intent intent) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<MessageListener> listeners;
                synchronized (MessageCenter.this) {
                    List<MessageListener> list = mListeners.get(msgId);
                    listeners = list == null ? new ArrayList<MessageListener>() : new ArrayList<>(list);
                }
                for (MessageListener listener : listeners) {
                    listener.onReceive(msgId, intent);
                }
            }
        });
    }
}
