/*
 * Holds one event record as plain strings; the one-argument constructor fills only id, and the
 * other fills every event field except id.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class Model_EventDetails {
    public String id,event_id,event_title,friendly_url,event_description,event_image,posted_date,status,total_register,
            show_register_button,event_image_path,event_no_image_path;

    public Model_EventDetails(String id) {
        this.id = id;
    }

    /**
     * Counts and flags such as total_register and show_register_button stay strings, so callers
     * parse or compare them as text.
     */
    public Model_EventDetails(String event_id, String event_title, String friendly_url, String event_description, String event_image, String posted_date, String status, String total_register, String show_register_button, String event_image_path, String event_no_image_path) {
        this.event_id = event_id;
        this.event_title = event_title;
        this.friendly_url = friendly_url;
        this.event_description = event_description;
        this.event_image = event_image;
        this.posted_date = posted_date;
        this.status = status;
        this.total_register = total_register;
        this.show_register_button = show_register_button;
        this.event_image_path = event_image_path;
        this.event_no_image_path = event_no_image_path;
    }
}
