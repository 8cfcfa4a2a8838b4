/*
 * Turns a JSON array of addon entries into a list of records, each holding a tag, package name,
 * on/off switch and download URL.
 */
package dolphin.webkit;

import dolphin.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AddonUtil$AddonDownloadData {

    private static final String FIELD_TAG = "tag";

    private static final String FIELD_PACKAGENAME = "packagename";

    private static final String FIELD_SWITCH = "switch";

    private static final String FIELD_DOWNLOAD_URL = "download_url";

    String mTag;

    String mPackageName;

    boolean mSwitch;

    String mDownloadUrl;

    private AddonUtil$AddonDownloadData() {
    }

    /**
     * Returns a raw list of AddonUtil$AddonDownloadData. Absent fields become empty strings or
     * false through the opt getters; if the text is not a JSON array or an element is not an
     * object, parsing stops, the error is logged, and entries read so far are still returned, so
     * the result is never null.
     */
    public static List dataListFromJson(String jsonString) {

        List dataList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            int size = jsonArray.length();
            for (int idx = 0; idx < size; ++idx) {
                JSONObject json = jsonArray.getJSONObject(idx);
                AddonUtil$AddonDownloadData data = new AddonUtil$AddonDownloadData();
                data.mTag = json.optString(FIELD_TAG);
                data.mPackageName = json.optString(FIELD_PACKAGENAME);
                data.mSwitch = json.optBoolean(FIELD_SWITCH);
                data.mDownloadUrl = json.optString(FIELD_DOWNLOAD_URL);
                dataList.add(data);
            }
        } catch (Exception e) {
            Log.e("AddonUtil", "dataListFromJson parse error! " + e.toString());
        }

        return dataList;
    }
}
