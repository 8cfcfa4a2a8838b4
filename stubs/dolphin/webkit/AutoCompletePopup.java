// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the suggestions under a
// text field. The stand-in shows none.
package dolphin.webkit;

import android.widget.Filterable;
import android.widget.ListAdapter;

class AutoCompletePopup {

    void clearAdapter() {
    }

    <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
    }

    void setAutoFillQueryId(int queryId) {
    }
}
