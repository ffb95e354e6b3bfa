// Stand-in for the host app: the static stats reporter, keeping each report for the host to read.
package tcs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import meri.pluginsdk.PluginContext;

public final class StatReporter {

    private static final List<int[]> sReports = Collections.synchronizedList(new ArrayList<int[]>());

    private StatReporter() {
    }

    public static void report(PluginContext context, int eventId, int type) {
        sReports.add(new int[] {eventId, type});
    }

    /** Host side: the reports in order, each {eventId, type}. */
    public static List<int[]> getReports() {
        return sReports;
    }
}
