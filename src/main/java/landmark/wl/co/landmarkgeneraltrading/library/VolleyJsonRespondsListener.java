/*
 * Callbacks for a request's result: body with tag, or status and message.
 */
package landmark.wl.co.landmarkgeneraltrading.library;

public interface VolleyJsonRespondsListener {
    public void onSuccessJson(String response, String type);
    public void onFailureJson(int statuscode, String message);

}
