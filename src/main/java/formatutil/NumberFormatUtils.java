package formatutil;

import java.util.Locale;

public class NumberFormatUtils {

    /** A byte count as B, KB or MB, e.g. 2048 gives "2.0KB". */
    public static String formatFileSize(int bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            // Locale.US keeps a dot as the decimal mark: 1536 gives "1.5KB".
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        // 1048576 bytes and above: 1572864 gives "1.5MB".
        return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
    }
}
