/*
 * Describes one outgoing request (method, URL, parsed address, headers, post data and body stream
 * with its length) that interceptRequestContextIfNeeded hands to resource handlers. A context is
 * never edited in place: buildUpon copies it into a Builder, the handler changes fields there, and
 * build produces a new context. The full Builder constructor copies the header map, but the
 * post-data array and body stream are shared with the original.
 */
package dolphin.net.resource;

import android.text.TextUtils;

import dolphin.net.WebAddress;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ResourceRequestContext {

    public final String method;

    public final String url;

    public final WebAddress uri;

    public final Map headers;

    /**
     * The only non-final field; it may differ from bodyProvider when postData(data, false) was
     * used.
     */
    public byte[] postData;

    public final InputStream bodyProvider;

    public final int bodyLength;

    /**
     * Stores references without copying; contexts are created through Builder.build.
     */
    ResourceRequestContext(String method, String url, WebAddress uri, Map headers,
            byte[] postData,
            InputStream bodyProvider, int bodyLength) {
        this.method = method;
        this.url = url;
        this.uri = uri;
        this.headers = headers;

        this.postData = postData;
        this.bodyProvider = bodyProvider;
        this.bodyLength = bodyLength;
    }

    /**
     * The header map is copied, but the body stream is shared, so reading it through either
     * context consumes it for both.
     */
    public final Builder buildUpon() {
        return new Builder(method, url, uri, headers,
                postData,
                bodyProvider, bodyLength);
    }

    public static final class Builder {

        private Map mHeaders;

        private byte[] mPostData;

        private InputStream mBody;

        private int mBodyLength;

        private String mMethod;

        private String mUrl;

        private WebAddress mUri;

        /**
         * With this constructor the header map stays null until setHeader, headers or mergeHeaders
         * supplies one.
         */
        public Builder() {
        }

        public Builder(String method, String url,
                WebAddress uri, Map headers, byte[] postData, InputStream body,
                int bodyLength) {
            mMethod = method;
            mUrl = url;
            mUri = uri;
            mHeaders = headers != null ? new HashMap(headers) : new HashMap();
            mPostData = postData;
            mBody = body;
            mBodyLength = bodyLength;
        }

        public Builder body(InputStream body) {
            mBody = body;
            return this;
        }

        public Builder bodyLength(int length) {
            mBodyLength = length;
            return this;
        }

        /**
         * A WebAddress is parsed only when no uri is set and the url is non-empty, so a builder
         * given neither builds a context with a null uri. The header map is passed by reference,
         * so editing headers on this builder after build also changes the built context.
         */
        public ResourceRequestContext build() {
            if (mUri == null && !TextUtils.isEmpty(mUrl)) {
                mUri = new WebAddress(mUrl);
            }

            return new ResourceRequestContext(mMethod, mUrl, mUri, mHeaders,
                    mPostData, mBody, mBodyLength);
        }

        public Builder clearHeaders() {
            if (mHeaders != null) {
                mHeaders.clear();
            }
            return this;
        }

        /**
         * Adopts the caller's map by reference; later setHeader or clearHeaders calls change that
         * map.
         */
        public Builder headers(Map headers) {
            mHeaders = headers;
            return this;
        }

        /**
         * Entries in the given map overwrite existing keys. With no map yet, the caller's map is
         * adopted by reference. headers must be non-null whenever a map already exists.
         */
        @SuppressWarnings("unchecked")
        public Builder mergeHeaders(Map headers) {
            final Map map = mHeaders;

            if (map != null) {
                Iterator itr = headers.entrySet().iterator();

                while (itr.hasNext()) {
                    Map.Entry entry = (Map.Entry) itr.next();

                    map.put(entry.getKey(), entry.getValue());
                }
            } else {
                headers(headers);
            }

            return this;
        }

        public Builder method(String method) {
            mMethod = method;
            return this;
        }

        public Builder postData(byte[] data) {
            return postData(data, true);
        }

        /**
         * With accompanyBody, the body becomes a fresh stream over data and the length becomes
         * data.length, so data must be non-null. Without it, the existing body and length are
         * kept.
         */
        public Builder postData(byte[] data, boolean accompanyBody) {
            mPostData = data;

            if (accompanyBody) {
                mBody = new ByteArrayInputStream(data);
                mBodyLength = data.length;
            }

            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder setHeader(String key, String value) {
            Map headers = mHeaders;

            if (headers == null) {
                mHeaders = headers = new HashMap();
            }

            headers.put(key, value);
            return this;
        }

        public Builder uri(WebAddress uri) {
            mUri = uri;
            return this;
        }

        public Builder url(String url) {
            return url(url, false);
        }

        /**
         * With deferAddress the previous mUri is kept, and build re-parses only when mUri is null.
         * For example, buildUpon().url(newUrl, true).build() keeps the old address.
         */
        public Builder url(String url, boolean deferAddress) {
            mUrl = url;

            if (!deferAddress) {
                mUri = new WebAddress(url);
            }

            return this;
        }
    }

}
