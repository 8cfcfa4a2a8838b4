/*
 * Builds, on the first call, a map from the short labels shown for keys to Android KeyEvent codes,
 * and returns that same map on later calls.
 */
package com.PelriRex.FlashPlugins.util;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

/** The key names that the key dialog offers, to their Android key codes. */
public class KeyCodes {
    /**
     * Null until the first getKeyCodes call fills it.
     */
    private static Map<String, Integer> keyCodes;

    public static Map getKeyCodes() {
        if (keyCodes == null) {
            Map<String, Integer> map = new HashMap<String, Integer>();
            map.put("n/a", KeyEvent.KEYCODE_UNKNOWN);
            map.put("↑", KeyEvent.KEYCODE_DPAD_UP);
            map.put("↓", KeyEvent.KEYCODE_DPAD_DOWN);
            map.put("←", KeyEvent.KEYCODE_DPAD_LEFT);
            map.put("→", KeyEvent.KEYCODE_DPAD_RIGHT);
            map.put("▂▂", KeyEvent.KEYCODE_SPACE);
            map.put("↵", KeyEvent.KEYCODE_ENTER);
            map.put("ESC", KeyEvent.KEYCODE_ESCAPE);
            map.put("BS", KeyEvent.KEYCODE_DEL);
            map.put("Del", KeyEvent.KEYCODE_FORWARD_DEL);
            map.put("Tab", KeyEvent.KEYCODE_TAB);
            map.put("CSL", KeyEvent.KEYCODE_CAPS_LOCK);
            map.put("LS", KeyEvent.KEYCODE_SHIFT_LEFT);
            map.put("RS", KeyEvent.KEYCODE_SHIFT_RIGHT);
            map.put("LC", KeyEvent.KEYCODE_CTRL_LEFT);
            map.put("RC", KeyEvent.KEYCODE_CTRL_RIGHT);
            map.put("LA", KeyEvent.KEYCODE_ALT_LEFT);
            map.put("RA", KeyEvent.KEYCODE_ALT_RIGHT);
            map.put("PU", KeyEvent.KEYCODE_PAGE_UP);
            map.put("PD", KeyEvent.KEYCODE_PAGE_DOWN);
            for (int i = 1; i <= 12; i++) {
                // The F keys, digits and letters each rely on consecutive KeyEvent codes: "F3"
                // gives KEYCODE_F1 + 2, which is KEYCODE_F3.
                map.put("F" + i, KeyEvent.KEYCODE_F1 + i - 1);
            }
            for (int i = 0; i <= 9; i++) {
                // For example "7" maps to KEYCODE_0 + 7, which is KEYCODE_7.
                map.put(String.valueOf(i), KeyEvent.KEYCODE_0 + i);
            }
            for (char c = 'A'; c <= 'Z'; c++) {
                // The char arithmetic yields an int offset: 'C' gives KEYCODE_A + 2, which is
                // KEYCODE_C; only upper-case labels are added.
                map.put(String.valueOf(c), KeyEvent.KEYCODE_A + c - 'A');
            }
            keyCodes = map;
        }
        return keyCodes;
    }
}
