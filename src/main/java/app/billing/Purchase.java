package app.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Google Play reports it: the original JSON and its parsed form.
 */
public final class Purchase {
    public final String originalJson;
    public final JSONObject parsedJson;

    /**
     * Throws JSONException unless the text is a JSON object. The exact text is kept alongside the
     * parsed form.
     */
    public Purchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.parsedJson = new JSONObject(originalJson);
    }
}
