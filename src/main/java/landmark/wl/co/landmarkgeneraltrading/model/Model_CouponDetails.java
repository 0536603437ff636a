/*
 * Holds either a coupon record or a reward record in one string-only class. Which fields mean
 * anything depends on the constructor used, and the rest stay null. There are four constructors:
 * an id-only one, a full coupon form with location, file-type and category-image fields, a reward
 * form, and a shorter coupon form that adds preference_id but drops the location, video image and
 * category images. The coupon and reward forms share only friendly_url, brand_id and status, so
 * code that reads those three cannot tell from them alone which kind of record it holds.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class Model_CouponDetails {
    /**
     * Every value is a String, including coordinates, dates, flags and amounts, so nothing is
     * parsed or validated here; callers must parse latitude and longitude before using them as
     * numbers.
     */
    public String id,coupon_id,user_id,order_id,category_id,category_links,coupon_name,friendly_url,coupon_alt,coupon_code,
            coupon_offer,coupon_logo,coupon_video,retailer_logo,coupon_description,retailer_name,coupon_start_date,
            coupon_end_date,website,direction,brand_id,is_featured,is_gift,status,del_status,is_approve,xls_type,
            coupon_added_date,coupon_updated_date,image_folder_name,coupon_image_path,coupon_no_image_path,
            file_type,latitude,longitude,country,state,city,category_image_path,category_no_image_path,coupon_logo_app,
            video_image,
            reward_id,
            reward_title,voucher_number,reward_point,reward_amount,reward_description,
            reward_image,posted_date,brand_name,reward_image_path,no_image_path,preference_id;

    /**
     * Datamodel Class for coupon details
     */
    public Model_CouponDetails(String id) {
        // Sets only id; no coupon or reward field is filled, and no other constructor sets id.
        this.id = id;
    }

    /**
     * Takes forty-one positional String parameters whose order differs from the field declaration
     * order; for example, video_image comes right after coupon_video, and image_folder_name comes
     * after city. Because every parameter has the same type, a swapped argument still compiles and
     * silently lands in the wrong field. preference_id stays null.
     */
    public Model_CouponDetails(String coupon_id, String user_id, String order_id, String category_id, String category_links, String coupon_name, String friendly_url, String coupon_alt, String coupon_code, String coupon_offer, String coupon_logo, String coupon_video, String video_image, String retailer_logo, String coupon_description, String retailer_name, String coupon_start_date, String coupon_end_date, String website, String direction, String brand_id, String is_featured, String is_gift, String status, String del_status, String is_approve, String xls_type, String coupon_added_date, String coupon_updated_date, String file_type, String latitude, String longitude, String country, String state, String city, String image_folder_name, String coupon_image_path, String coupon_no_image_path, String category_image_path, String category_no_image_path, String coupon_logo_app) {
        this.coupon_id = coupon_id;
        this.user_id = user_id;
        this.order_id = order_id;
        this.category_id = category_id;
        this.category_links = category_links;
        this.coupon_name = coupon_name;
        this.friendly_url = friendly_url;
        this.coupon_alt = coupon_alt;
        this.coupon_code = coupon_code;
        this.coupon_offer = coupon_offer;
        this.coupon_logo = coupon_logo;
        this.coupon_video = coupon_video;
        // Only this constructor assigns video_image.
        this.video_image = video_image;
        this.retailer_logo = retailer_logo;
        this.coupon_description = coupon_description;
        this.retailer_name = retailer_name;
        this.coupon_start_date = coupon_start_date;
        this.coupon_end_date = coupon_end_date;
        this.website = website;
        this.direction = direction;
        this.brand_id = brand_id;
        this.is_featured = is_featured;
        this.is_gift = is_gift;
        this.status = status;
        this.del_status = del_status;
        this.is_approve = is_approve;
        this.xls_type = xls_type;
        this.coupon_added_date = coupon_added_date;
        this.coupon_updated_date = coupon_updated_date;
        this.file_type = file_type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.state = state;
        this.city = city;
        this.image_folder_name = image_folder_name;
        this.coupon_image_path = coupon_image_path;
        this.coupon_no_image_path = coupon_no_image_path;
        this.category_image_path = category_image_path;
        this.category_no_image_path = category_no_image_path;
        this.coupon_logo_app = coupon_logo_app;
    }

    /**
     * The reward form leaves coupon_id and every coupon-only field null, while friendly_url,
     * brand_id and status are shared with the coupon forms. Overload resolution picks this form by
     * its count of fourteen arguments, since every parameter is a String.
     */
    public Model_CouponDetails(String reward_id, String reward_title, String voucher_number, String reward_point, String reward_amount, String friendly_url, String brand_id, String reward_description, String reward_image, String posted_date, String status, String brand_name, String reward_image_path, String no_image_path) {
        this.reward_id = reward_id;
        this.reward_title = reward_title;
        this.voucher_number = voucher_number;
        this.reward_point = reward_point;
        this.reward_amount = reward_amount;
        this.friendly_url = friendly_url;
        this.brand_id = brand_id;
        this.reward_description = reward_description;
        this.reward_image = reward_image;
        this.posted_date = posted_date;
        this.status = status;
        this.brand_name = brand_name;
        this.reward_image_path = reward_image_path;
        this.no_image_path = no_image_path;
    }

    /**
     * The shorter coupon form, with thirty-two arguments, sets preference_id, which the
     * forty-one-argument form never does. It leaves video_image, file_type, latitude, longitude,
     * country, state, city, both category image paths and coupon_logo_app null.
     */
    public Model_CouponDetails(String coupon_id, String user_id, String order_id, String category_id, String category_links, String coupon_name, String friendly_url, String coupon_alt, String coupon_code, String coupon_offer, String coupon_logo, String coupon_video, String retailer_logo, String coupon_description, String retailer_name, String coupon_start_date, String coupon_end_date, String website, String direction, String brand_id, String is_featured, String is_gift, String status, String del_status, String is_approve, String xls_type, String coupon_added_date, String coupon_updated_date, String image_folder_name, String preference_id, String coupon_image_path, String coupon_no_image_path) {
        this.coupon_id = coupon_id;
        this.user_id = user_id;
        this.order_id = order_id;
        this.category_id = category_id;
        this.category_links = category_links;
        this.coupon_name = coupon_name;
        this.friendly_url = friendly_url;
        this.coupon_alt = coupon_alt;
        this.coupon_code = coupon_code;
        this.coupon_offer = coupon_offer;
        this.coupon_logo = coupon_logo;
        this.coupon_video = coupon_video;
        this.retailer_logo = retailer_logo;
        this.coupon_description = coupon_description;
        this.retailer_name = retailer_name;
        this.coupon_start_date = coupon_start_date;
        this.coupon_end_date = coupon_end_date;
        this.website = website;
        this.direction = direction;
        this.brand_id = brand_id;
        this.is_featured = is_featured;
        this.is_gift = is_gift;
        this.status = status;
        this.del_status = del_status;
        this.is_approve = is_approve;
        this.xls_type = xls_type;
        this.coupon_added_date = coupon_added_date;
        this.coupon_updated_date = coupon_updated_date;
        this.image_folder_name = image_folder_name;
        // This constructor is the only place in the class that assigns preference_id.
        this.preference_id = preference_id;
        this.coupon_image_path = coupon_image_path;
        this.coupon_no_image_path = coupon_no_image_path;
    }
}
