package dolphin.net;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request URL split into scheme, user info, host, port and path. It is read leniently: a
 * missing scheme means http, a missing port is the scheme's, a missing path is "/".
 */
public class WebAddress {

    /**
     * Groups: 1 scheme, 2 user info before '@', 3 host, 4 digits after ':', 5 the rest, which is
     * the path with any query and fragment.
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "(?:([a-zA-Z][a-zA-Z0-9+.\\-]*)://)?(?:([^/?#@]*)@)?([^/?#:]*)(?::(\\d*))?(.*)");

    private final String mScheme;

    private final String mAuthInfo;

    private final String mHost;

    private final int mPort;

    private final String mPath;

    /**
     * Throws IllegalArgumentException when the address has no such form (e.g. a port that is not
     * a number).
     */
    public WebAddress(String address) {
        // A null address throws NullPointerException here.
        Matcher m = ADDRESS.matcher(address.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Bad address: " + address);
        }
        mScheme = m.group(1) == null ? "http" : m.group(1).toLowerCase(Locale.ROOT);
        mAuthInfo = m.group(2) == null ? "" : m.group(2);
        mHost = m.group(3);
        String port = m.group(4);
        if (port != null && port.length() > 0) {
            mPort = Integer.parseInt(port);
        } else {
            // Any other scheme without a port gets -1.
            mPort = "https".equals(mScheme) ? 443 : "http".equals(mScheme) ? 80 : -1;
        }
        // Only an empty rest becomes "/": "a.test:8080?q" keeps "?q" as its path.
        mPath = m.group(5).length() == 0 ? "/" : m.group(5);
    }
}
