package dolphin.util;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of a string's UTF-8 bytes, with android.util.Base64's flags.
 */
public class Base64 {

    public static final int NO_WRAP = android.util.Base64.NO_WRAP;

    public static final int URL_SAFE = android.util.Base64.URL_SAFE;

    public static String encodeToString(String input, int flags) {
        // UTF-8 is fixed, so the result does not depend on the device's default charset.
        return android.util.Base64.encodeToString(input.getBytes(StandardCharsets.UTF_8), flags);
    }
}
