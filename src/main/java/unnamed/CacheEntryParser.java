/*
 * Declares how a JSON object becomes a CacheEntry for a given CacheContext; malformed JSON
 * surfaces as JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface CacheEntryParser {
    CacheEntry parse(CacheContext context, JSONObject json) throws JSONException;
}
