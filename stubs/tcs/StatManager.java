// Stand-in for the host app: the stats service (id 6), keeping each recorded event for the host to read.
package tcs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatManager {

    private final List<long[]> mEvents = Collections.synchronizedList(new ArrayList<long[]>());

    public void recordEvent(int eventId, long value, int type) {
        mEvents.add(new long[] {eventId, value, type});
    }

    /** Host side: the recorded events in order, each {eventId, value, type}. */
    public List<long[]> getEvents() {
        return mEvents;
    }
}
