// Stand-in for the browser engine's core (see shared/engine-stand-in.md): a finished page save and
// the callback that hears where it went.
package dolphin.webkit;

import android.webkit.ValueCallback;

public class WebViewClassic$SaveWebArchiveMessage {
    ValueCallback<String> mCallback;
    String mResultFile;
}
