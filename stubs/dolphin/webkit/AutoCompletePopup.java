// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the suggestions under a
// text field. The stand-in keeps the list that it is given.
package dolphin.webkit;

import android.widget.Filterable;
import android.widget.ListAdapter;

class AutoCompletePopup {

    private ListAdapter mAdapter;
    private int mQueryId;

    void clearAdapter() {
        mAdapter = null;
    }

    <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
        mAdapter = adapter;
    }

    void setAutoFillQueryId(int queryId) {
        mQueryId = queryId;
    }
}
