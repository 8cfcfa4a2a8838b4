// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the WebView's provider.
// It reads each page off the UI thread (http/https through java.net, a path or file: URL from
// disk) and tells the clients on the UI thread what the page holds: each URL it embeds, its title.
// It runs no page code: javascript: URLs, keys and touches handed to the page are only logged.
package dolphin.webkit;

import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class WebViewClassic implements WebViewProvider, WebViewProvider.ViewDelegate {

    private static final String LOGTAG = "WebViewClassic";
    private static final Pattern TAG = Pattern.compile(
            "<(embed|object|param|img|script)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    private static final Pattern ATTR = Pattern.compile(
            "\\b(src|data|value|name)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final WebView mWebView;
    private final WebSettings mSettings = new WebSettings();
    private final WebBackForwardList mList = new WebBackForwardList();
    private final Handler mHandler;
    WebViewClient mWebViewClient = new WebViewClient();
    WebChromeClient mWebChromeClient = new WebChromeClient();
    // Each load has its id; callbacks of a load that was stopped or replaced are dropped.
    private int mLoadId;

    WebViewClassic(WebView webView) {
        mWebView = webView;
        mHandler = new Handler(webView.getContext().getMainLooper());
    }

    public static WebViewClassic fromWebView(WebView webView) {
        return webView == null ? null : webView.mProvider;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    @Override
    public ViewDelegate getViewDelegate() {
        return this;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // System keys (back, menu, volume) stay with the activity.
        if (event.isSystem()) {
            return false;
        }
        Log.d(LOGTAG, "page gets " + event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(LOGTAG, "page gets " + event);
        return true;
    }

    public void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            Log.d(LOGTAG, "page runs " + url);
            return;
        }
        mList.addItem(new WebHistoryItem(url));
        load(mList.getCurrentItem());
    }

    public void reload() {
        if (mList.getCurrentItem() != null) {
            load(mList.getCurrentItem());
        }
    }

    public void stopLoading() {
        mLoadId++;
    }

    public boolean canGoBack() {
        return mList.getCurrentIndex() > 0;
    }

    public void goBack() {
        if (canGoBack()) {
            mList.setCurrentIndex(mList.getCurrentIndex() - 1);
            load(mList.getCurrentItem());
        }
    }

    public boolean canGoForward() {
        return mList.getCurrentIndex() < mList.getSize() - 1;
    }

    public void goForward() {
        if (canGoForward()) {
            mList.setCurrentIndex(mList.getCurrentIndex() + 1);
            load(mList.getCurrentItem());
        }
    }

    public String getUrl() {
        WebHistoryItem item = mList.getCurrentItem();
        return item == null ? null : item.getUrl();
    }

    public String getOriginalUrl() {
        WebHistoryItem item = mList.getCurrentItem();
        return item == null ? null : item.getOriginalUrl();
    }

    public String getTitle() {
        WebHistoryItem item = mList.getCurrentItem();
        return item == null ? null : item.getTitle();
    }

    public void onPause() {
        Log.d(LOGTAG, "onPause");
    }

    public void onResume() {
        Log.d(LOGTAG, "onResume");
    }

    public void destroy() {
        stopLoading();
    }

    private void load(final WebHistoryItem item) {
        final int id = ++mLoadId;
        final String url = item.getUrl();
        final String userAgent = mSettings.getUserAgentString();
        post(id, () -> {
            mWebViewClient.onPageStarted(mWebView, url, null);
            mWebChromeClient.onProgressChanged(mWebView, 10);
        });
        new Thread(() -> read(id, item, url, userAgent, false), "WebViewCore").start();
    }

    /** Runs off the UI thread: reads the page and posts what it holds, or the error. */
    private void read(final int id, final WebHistoryItem item, final String url,
            final String userAgent, boolean trustAll) {
        String base;
        String doc;
        try {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                HttpURLConnection connection = open(url, userAgent, trustAll);
                doc = readAll(connection.getInputStream());
                base = connection.getURL().toString();
            } else {
                String path = url.startsWith("file://") ? url.substring(7)
                        : url.startsWith("file:") ? url.substring(5) : url;
                int hash = path.indexOf('#');
                path = hash < 0 ? path : path.substring(0, hash);
                doc = readAll(new FileInputStream(path));
                base = "file://" + path;
            }
        } catch (SSLException e) {
            if (!trustAll) {
                askSslError(id, item, url, userAgent, e);
                return;
            }
            postError(id, -11, e, url); // ERROR_FAILED_SSL_HANDSHAKE
            return;
        } catch (UnknownHostException e) {
            postError(id, -2, e, url); // ERROR_HOST_LOOKUP
            return;
        } catch (ConnectException e) {
            postError(id, -6, e, url); // ERROR_CONNECT
            return;
        } catch (FileNotFoundException e) {
            postError(id, -14, e, url); // ERROR_FILE_NOT_FOUND
            return;
        } catch (IOException e) {
            postError(id, -7, e, url); // ERROR_IO
            return;
        }
        final List<String> resources = embeddedUrls(doc, base);
        Matcher title = TITLE.matcher(doc);
        final String pageTitle = title.find() ? title.group(1).trim() : null;
        final String finalUrl = base.startsWith("file://") ? url : base;
        post(id, () -> {
            item.mUrl = finalUrl;
            for (String resource : resources) {
                mWebViewClient.onLoadResource(mWebView, resource);
            }
            if (pageTitle != null) {
                item.mTitle = pageTitle;
                mWebChromeClient.onReceivedTitle(mWebView, pageTitle);
            }
            mWebChromeClient.onProgressChanged(mWebView, 100);
            mWebViewClient.onPageFinished(mWebView, finalUrl);
        });
    }

    /** The page's certificate is not trusted: the client decides whether to read it anyway. */
    private void askSslError(final int id, final WebHistoryItem item, final String url,
            final String userAgent, SSLException e) {
        X509Certificate certificate;
        try {
            HttpsURLConnection connection = (HttpsURLConnection) open(url, userAgent, true);
            connection.connect();
            certificate = (X509Certificate) connection.getServerCertificates()[0];
            connection.disconnect();
        } catch (IOException e2) {
            postError(id, -11, e, url); // ERROR_FAILED_SSL_HANDSHAKE
            return;
        }
        final SslError error = new SslError(SslError.SSL_UNTRUSTED, certificate, url);
        final SslErrorHandler handler = new SslErrorHandler(() -> new Thread(
                () -> read(id, item, url, userAgent, true), "WebViewCore").start());
        post(id, () -> mWebViewClient.onReceivedSslError(mWebView, handler, error));
    }

    private static HttpURLConnection open(String url, String userAgent, boolean trustAll)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        if (trustAll && connection instanceof HttpsURLConnection) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] { new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String type) {
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String type) {
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                } }, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
                ((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return connection;
    }

    private void postError(int id, final int code, final Exception e, final String url) {
        Log.d(LOGTAG, "can't read " + url, e);
        post(id, () -> mWebViewClient.onReceivedError(mWebView, code, e.toString(), url));
    }

    private void post(final int id, final Runnable callback) {
        mHandler.post(() -> {
            if (id == mLoadId) {
                callback.run();
            }
        });
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** src and data of embed, object, img and script, and the movie or src value of param. */
    private static List<String> embeddedUrls(String doc, String base) {
        List<String> urls = new ArrayList<String>();
        Matcher tag = TAG.matcher(doc);
        while (tag.find()) {
            boolean param = tag.group(1).equalsIgnoreCase("param");
            String name = null;
            List<String> refs = new ArrayList<String>();
            Matcher attr = ATTR.matcher(tag.group(2));
            while (attr.find()) {
                String key = attr.group(1).toLowerCase(Locale.US);
                String value = attr.group(2) != null ? attr.group(2)
                        : attr.group(3) != null ? attr.group(3) : attr.group(4);
                if (key.equals("name")) {
                    name = value.toLowerCase(Locale.US);
                } else if (param == key.equals("value")) {
                    refs.add(value.replace("&amp;", "&"));
                }
            }
            if (param && !"movie".equals(name) && !"src".equals(name)) {
                continue;
            }
            for (String ref : refs) {
                try {
                    String resolved = new URL(new URL(base), ref).toExternalForm();
                    if (resolved.startsWith("file:") && !resolved.startsWith("file://")) {
                        resolved = "file://" + resolved.substring(5);
                    }
                    urls.add(resolved);
                } catch (IOException e) {
                    Log.d(LOGTAG, "skips " + ref);
                }
            }
        }
        return urls;
    }
}
