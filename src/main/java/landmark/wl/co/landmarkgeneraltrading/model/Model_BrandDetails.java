/*
 * Carries one brand record as strings plus a selection flag. The one-argument constructor stores
 * only id and the other three store only brand fields, so no constructor fills id and brand_id
 * together. The fourteen-argument form adds attribute_id, preference_id and is_notification to the
 * eleven-argument one. Fields a constructor does not set stay null, and isSelected stays false.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class Model_BrandDetails {
    public String id,brand_id,brand_name,friendly_url,brand_url,brand_image,brand_date_added,brand_date_updated,
            sort_order,status,attribute_id,preference_id,is_notification,brand_image_path,no_image_path;
    /**
     * Changed through setSelected; among the constructors, only the four-argument one sets it, and
     * the others leave it false.
     */
    public boolean isSelected;

    public Model_BrandDetails(String id) {
        this.id = id;
    }

    /**
     * Leaves attribute_id, preference_id and is_notification null.
     */
    public Model_BrandDetails(String brand_id, String brand_name, String friendly_url, String brand_url, String brand_image, String brand_date_added, String brand_date_updated, String sort_order, String status, String brand_image_path, String no_image_path) {
        this.brand_id = brand_id;
        this.brand_name = brand_name;
        this.friendly_url = friendly_url;
        this.brand_url = brand_url;
        this.brand_image = brand_image;
        this.brand_date_added = brand_date_added;
        this.brand_date_updated = brand_date_updated;
        this.sort_order = sort_order;
        this.status = status;
        this.brand_image_path = brand_image_path;
        this.no_image_path = no_image_path;
    }

    /**
     * The minimal selectable form, with name, status and selection. A null Boolean passed here
     * throws NullPointerException when it is unboxed into the primitive field.
     */
    public Model_BrandDetails(String brand_id, String brand_name, String status, Boolean selected) {
        this.brand_id = brand_id;
        this.brand_name = brand_name;
        this.status = status;
        this.isSelected = selected;
    }

    public Model_BrandDetails(String brand_id, String brand_name, String friendly_url, String brand_url, String brand_image, String brand_date_added, String brand_date_updated, String sort_order, String status, String attribute_id, String preference_id, String is_notification, String brand_image_path, String no_image_path) {
        this.brand_id = brand_id;
        this.brand_name = brand_name;
        this.friendly_url = friendly_url;
        this.brand_url = brand_url;
        this.brand_image = brand_image;
        this.brand_date_added = brand_date_added;
        this.brand_date_updated = brand_date_updated;
        this.sort_order = sort_order;
        this.status = status;
        this.attribute_id = attribute_id;
        this.preference_id = preference_id;
        this.is_notification = is_notification;
        this.brand_image_path = brand_image_path;
        this.no_image_path = no_image_path;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
