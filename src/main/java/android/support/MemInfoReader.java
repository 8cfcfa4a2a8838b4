package android.support;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the device's total memory from /proc/meminfo.
 */
public final class MemInfoReader {

    private long mTotalSize;

    /**
     * Takes the "MemTotal: N kB" line; the total stays 0 when the file can't be read.
     */
    public void readMemInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            for (String line; (line = reader.readLine()) != null;) {
                if (line.startsWith("MemTotal:")) {
                    // Every non-digit is stripped, so "MemTotal: 3906836 kB" gives 3906836, times
                    // 1024 for 4000600064 bytes.
                    mTotalSize = Long.parseLong(line.replaceAll("\\D", "")) * 1024;
                    break;
                }
            }
        } catch (IOException e) {
            mTotalSize = 0;
        }
    }

    public long getTotalSize() {
        return mTotalSize;
    }
}
