// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the text field that gets
// focus.
package dolphin.webkit;

import android.graphics.Rect;

public class WebViewCore$TextFieldInitData {
    int mFieldPointer;
    String mText;
    int mType;
    Rect mContentBounds;
    int mNodeLayerId;
    String[] mCustomSuggestions;
    Rect mClientRect;
}
