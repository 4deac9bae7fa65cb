/*
 * Request subclass that passes its arguments to BaseRequest along with the HTTP PUT method.
 */
package unnamed;

public class PutRequest extends BaseRequest {
	public PutRequest(RequestQueue requestQueue, String url, String body, RequestCallback callback) {
		super(requestQueue, url, body, callback, HttpMethod.PUT);
	}
}
