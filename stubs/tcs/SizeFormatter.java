// Stand-in for the host app: formats a byte count for display.
package tcs;

import java.util.Locale;

public final class SizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    private SizeFormatter() {
    }

    /**
     * Like "512KB" or "12.50MB": B and KB as whole numbers, MB and GB with two decimals unless
     * {@code whole} (the plug-in passes false).
     */
    public static String formatSize(long bytes, boolean whole) {
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        if (unit < 2 || whole) {
            return Math.round(value) + UNITS[unit];
        }
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }
}
