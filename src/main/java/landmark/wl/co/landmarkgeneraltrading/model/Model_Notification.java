/*
 * Holds one notification record with coupon, retailer and brand fields, all plain strings. It is
 * filled either with only an id or with all seventeen other fields, never both. brand and
 * brand_name are stored as separate values.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class Model_Notification {
    public String id,coupon_id,order_id,category_id,coupon_name,coupon_code,coupon_logo_app,retailer_logo_app,retailer_name,
    coupon_added_date, date_added,matter_id,notification_id,brand,brand_name,image_folder_name,coupon_image_path,coupon_no_image_path;


    /**
     * Datamodel Class for Notification
     * */
    public Model_Notification(String id) {
        this.id = id;
    }

    /**
     * Takes seventeen positional String parameters, so a swapped argument still compiles and lands
     * in the wrong field. retailer_logo_app and coupon_logo_app are distinct values, and so are
     * date_added and coupon_added_date.
     */
    public Model_Notification(String coupon_id, String order_id, String category_id, String coupon_name, String coupon_code, String coupon_logo_app, String retailer_logo_app, String retailer_name, String coupon_added_date, String date_added, String matter_id, String notification_id, String brand, String brand_name, String image_folder_name, String coupon_image_path, String coupon_no_image_path) {
        this.coupon_id = coupon_id;
        this.order_id = order_id;
        this.category_id = category_id;
        this.coupon_name = coupon_name;
        this.coupon_code = coupon_code;
        this.coupon_logo_app = coupon_logo_app;
        this.retailer_logo_app = retailer_logo_app;
        this.retailer_name = retailer_name;
        this.coupon_added_date = coupon_added_date;
        this.date_added = date_added;
        this.matter_id = matter_id;
        this.notification_id = notification_id;
        this.brand = brand;
        this.brand_name = brand_name;
        this.image_folder_name = image_folder_name;
        this.coupon_image_path = coupon_image_path;
        this.coupon_no_image_path = coupon_no_image_path;
    }
}
