// Stand-in for the browser engine's core (see shared/engine-stand-in.md): a list of text field
// suggestions, shown with the engine's layout.
package dolphin.webkit;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class WebKitResources$WebKitArrayAdapter extends ArrayAdapter {

    public WebKitResources$WebKitArrayAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    void setSettings(WebSettings settings) {
    }
}
