package apply2.demo04.custom;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a JSONObject so its accessors return empty values instead of throwing JSONException.
 * The counterpart of CustomJsonArray.
 */
public class CustomJsonObject {

    private JSONObject mJSONObject;
    public CustomJsonObject() {
        this.mJSONObject = new JSONObject();
    }

    /**
     * Malformed or null JSON gives an empty object rather than an exception.
     */
    public CustomJsonObject(String json) {
        this();
        try {
            mJSONObject = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            mJSONObject = new JSONObject();
        }
    }

    public CustomJsonObject(JSONObject jsonObject) {
        this.mJSONObject = jsonObject;
    }

    /**
     * A missing key or a non-object value gives a new CustomJsonObject() instead.
     */
    public CustomJsonObject getJSONObject(String _key) {
        CustomJsonObject object;
        try {
            object = new CustomJsonObject(mJSONObject.getJSONObject(_key));
        } catch (JSONException e) {
            object = new CustomJsonObject();
        }
        return object;
    }

    /**
     * A missing key or a non-array value gives a new CustomJsonArray() instead.
     */
    public CustomJsonArray getJSONArray(String _key) {
        CustomJsonArray array;
        try {
            array = new CustomJsonArray(mJSONObject.getJSONArray(_key));
        } catch (JSONException e) {
            array = new CustomJsonArray();
        }
        return array;
    }

    /**
     * Returns an empty string when the key is missing. Numbers and booleans come back as text.
     */
    public String getString(String _key) {
        String s = "";
        try {
            s = mJSONObject.getString(_key);
        } catch (JSONException e) {

        }
        return s;
    }

    /**
     * Returns 0 when the key is missing or the value is not a number (a numeric string is parsed).
     */
    public int getInt(String _key) {
        int n = 0;
        try {
            n = mJSONObject.getInt(_key);
        } catch (JSONException e) {

        }
        return n;
    }

    /**
     * Returns false when the key is missing or the value is not true/false (or "true"/"false").
     */
    public boolean getBoolean(String _key) {
        boolean b = false;
        try {
            b = mJSONObject.getBoolean(_key);
        } catch (JSONException e) {

        }
        return b;
    }

    /**
     * Reads the value as text and parses it as an int, so both "3" and 3 give 3. Anything else
     * gives 0.
     */
    public int getStringConvert2Int(String _key) {
        int n = 0;
        try {
            n = Integer.parseInt(getString(_key));
        } catch (NumberFormatException e) {

        }
        return n;
    }
}
