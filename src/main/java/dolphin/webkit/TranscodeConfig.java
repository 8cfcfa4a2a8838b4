package dolphin.webkit;

import dolphin.webkit.annotation.CalledByJNI;

/**
 * One transcode configuration file sent by native code: the file's name and its new content.
 */
@CalledByJNI
class TranscodeConfig {
    /**
     * Native code reads these fields by name, so they must not be renamed.
     */
    String key;
    String value;
}
