package dolphin.webkit;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Maps file extensions of web resources to MIME types.
 */
public class MimeTypeMap {

    private static final Pattern FILE_NAME = Pattern.compile("[a-zA-Z_0-9.\\-()%]+");

    /**
     * Pairs of extension then type, read two at a time, so the count must stay even. Extensions
     * are kept lower case because lookups lower-case theirs.
     */
    private static final String[] TYPES = {
        "html", "text/html", "htm", "text/html", "css", "text/css", "js", "application/javascript",
        "json", "application/json", "xml", "text/xml", "txt", "text/plain",
        "jpg", "image/jpeg", "jpeg", "image/jpeg", "jpe", "image/jpeg", "png", "image/png",
        "gif", "image/gif", "bmp", "image/bmp", "webp", "image/webp", "ico", "image/x-icon",
        "svg", "image/svg+xml", "swf", "application/x-shockwave-flash", "flv", "video/x-flv",
        "mp4", "video/mp4", "3gp", "video/3gpp", "webm", "video/webm", "mp3", "audio/mpeg",
        "ogg", "application/ogg", "wav", "audio/x-wav", "pdf", "application/pdf",
        "zip", "application/zip",
    };

    /**
     * Built eagerly when the class loads.
     */
    private static final MimeTypeMap sSingleton = new MimeTypeMap();

    private final HashMap<String, String> mMimeTypes = new HashMap<String, String>();

    private MimeTypeMap() {
        for (int i = 0; i < TYPES.length; i += 2) {
            mMimeTypes.put(TYPES[i], TYPES[i + 1]);
        }
    }

    public static MimeTypeMap getSingleton() {
        return sSingleton;
    }

    /**
     * The text after the last dot of the URL's last path segment, without query or fragment;
     * "" when there is none or the segment holds characters a file name would not.
     */
    public static String getFileExtensionFromUrl(String url) {
        if (url != null) {
            int end = url.indexOf('#');
            // end > 0, not >= 0: a URL that starts with '#' or '?' is left uncut, and then fails
            // the name check.
            if (end > 0) {
                url = url.substring(0, end);
            }
            end = url.indexOf('?');
            if (end > 0) {
                url = url.substring(0, end);
            }
            // With no '/', the index is 0 and the whole string is the name. For example,
            // "a/b.tar.gz?x" gives "gz".
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            int dot = fileName.lastIndexOf('.');
            // A trailing dot gives "": "file." returns the empty text after it. Spaces or other
            // characters outside the pattern also give "".
            if (dot >= 0 && FILE_NAME.matcher(fileName).matches()) {
                return fileName.substring(dot + 1);
            }
        }
        return "";
    }

    /**
     * Null for an unknown or empty extension; the case of the extension does not matter.
     */
    public String getMimeTypeFromExtension(String extension) {
        return extension == null ? null : mMimeTypes.get(extension.toLowerCase(Locale.ROOT));
    }
}
