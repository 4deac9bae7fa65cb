/*
 * Declares conversion of a CacheRecord into a JSONObject.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonEncoder {
    JSONObject encode(CacheRecord record);
}
