package dolphin.webkit;

import java.io.InputStream;

/**
 * A resource's response given to the engine instead of loading it: MIME type, encoding, body.
 */
public class WebResourceResponse {

    private final String mMimeType;

    private final String mEncoding;

    private final InputStream mInputStream;

    /**
     * Values are only stored; a null type, encoding or stream is kept as given.
     */
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mInputStream = data;
    }
}
