/*
 * Wraps an org.json JSONArray so that parse and lookup errors become fallbacks instead of a
 * JSONException. Bad input gives an empty array, a failed object lookup gives an empty
 * CustomJsonObject, and a failed string lookup gives "".
 */
package apply2.demo04.custom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class CustomJsonArray {

    private JSONArray mJSONArray;
    public CustomJsonArray() {
        this.mJSONArray = new JSONArray();
    }

    public CustomJsonArray(String json) {
        this(new JSONTokener(json));
    }

    public CustomJsonArray(JSONTokener jsonTokener) {
        // this() already sets an empty array, and the catch sets a fresh empty array again, so
        // malformed text such as "[1," yields length 0.
        this();
        try {
            mJSONArray = new JSONArray(jsonTokener);
        } catch (JSONException e) {
            mJSONArray = new JSONArray();
        }
    }

    public CustomJsonArray(JSONArray jsonArray) {
        this.mJSONArray = jsonArray;
    }

    public CustomJsonObject getJSONObject(int _i) {
        CustomJsonObject object;
        try {
            object = new CustomJsonObject(mJSONArray.getJSONObject(_i));
        } catch (JSONException e) {
            object = new CustomJsonObject();
        }
        return object;
    }

    public String getString(int _index) {
        // Stays "" when the index is out of range.
        String s = "";
        try {
            s = mJSONArray.getString(_index);
        } catch (JSONException e) {

        }
        return s;
    }

    public int length() {
        return mJSONArray.length();
    }
}
