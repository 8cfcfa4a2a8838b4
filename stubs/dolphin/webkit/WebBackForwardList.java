// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the pages a WebView
// has loaded, and which of them it shows.
package dolphin.webkit;

import java.util.ArrayList;

public class WebBackForwardList {

    private final ArrayList<WebHistoryItem> mItems = new ArrayList<WebHistoryItem>();
    private int mCurrentIndex = -1;
    WebBackForwardListClient mClient;

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public WebHistoryItem getCurrentItem() {
        return getItemAtIndex(mCurrentIndex);
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return index < 0 || index >= mItems.size() ? null : mItems.get(index);
    }

    public int getSize() {
        return mItems.size();
    }

    /** A new page drops the pages ahead of the current one and becomes current. */
    void addItem(WebHistoryItem item) {
        while (mItems.size() > mCurrentIndex + 1) {
            mItems.remove(mItems.size() - 1);
        }
        mItems.add(item);
        mCurrentIndex++;
        if (mClient != null) {
            mClient.onNewHistoryItem(item);
            mClient.onIndexChanged(item, mCurrentIndex);
        }
    }

    void setCurrentIndex(int index) {
        mCurrentIndex = index;
        if (mClient != null) {
            mClient.onIndexChanged(getCurrentItem(), index);
        }
    }

    /** Marks the page ahead of the current one, which a preread has filled. */
    void updatePrereadItemStatus(WebHistoryItem.PrereadStatus status) {
        WebHistoryItem item = getItemAtIndex(mCurrentIndex + 1);
        if (item != null) {
            item.mPrereadStatus = status;
        }
    }
}
