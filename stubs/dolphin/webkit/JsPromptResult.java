// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the answer to a page's
// prompt dialog, the text confirmed with it logged and kept.
package dolphin.webkit;

import android.util.Log;

public class JsPromptResult extends JsResult {

    private String mStringResult;

    public void confirm(String result) {
        mStringResult = result;
        Log.d("JsResult", "page prompt answered " + result);
        confirm();
    }

    public String getStringResult() {
        return mStringResult;
    }
}
