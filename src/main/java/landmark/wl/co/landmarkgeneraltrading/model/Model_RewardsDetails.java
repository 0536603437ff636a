/*
 * Holds one reward or coupon record as a set of public String fields, with no parsing or checking
 * of any value. It is built in one of two ways: with only the id, which leaves every other field
 * null, or with every other field, which leaves id null. Callers read and write the fields
 * directly.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class Model_RewardsDetails {

    /**
     * Every value is kept as text exactly as given, including dates, flags such as is_featured and
     * del_status, and image paths. Turning them into numbers, booleans or dates is left to whoever
     * reads them.
     */
    public String id,coupon_id,user_id,order_id,category_id,category_links,
            coupon_name,friendly_url,coupon_alt,coupon_code,coupon_offer,
            coupon_logo,coupon_video,retailer_logo,coupon_description,retailer_name,
            coupon_start_date,coupon_end_date,website,direction,brand_id,is_featured,
            is_gift,status,del_status,is_approve,xls_type,coupon_added_date,
            coupon_updated_date,image_folder_name,coupon_image_path,coupon_no_image_path,
            category_image_path,category_no_image_path;

    /**
     * Only id is set; the other thirty-three fields start as null.
     */
    public Model_RewardsDetails(String id){
        this.id=id;
    }
    /**
     * Copies each of its 33 arguments into the field of the same name, in declaration order. Every
     * parameter is a String, so two values passed in swapped positions still compile and are
     * silently stored in the wrong fields. id is not among the parameters and stays null.
     */
    public Model_RewardsDetails(String coupon_id,String user_id, String order_id,String category_id,
                                String category_links, String coupon_name, String friendly_url, String coupon_alt,
                                String coupon_code,String coupon_offer,String coupon_logo, String coupon_video, String retailer_logo,
                                String coupon_description,String retailer_name, String coupon_start_date, String coupon_end_date,
                                String website,String direction, String brand_id, String is_featured,
                                String is_gift,String status, String del_status, String is_approve,
                                String xls_type,String coupon_added_date,String coupon_updated_date,
                                String image_folder_name,String coupon_image_path, String coupon_no_image_path,
                                String category_image_path,String category_no_image_path){
        this.coupon_id=coupon_id;
        this.user_id=user_id;
        this.order_id=order_id;
        this.category_id=category_id;
        this.category_links=category_links;
        this.coupon_name=coupon_name;
        this.friendly_url=friendly_url;
        this.coupon_alt=coupon_alt;
        this.coupon_code=coupon_code;
        this.coupon_offer=coupon_offer;
        this.coupon_logo=coupon_logo;
        this.coupon_video=coupon_video;
        this.retailer_logo=retailer_logo;
        this.coupon_description=coupon_description;
        this.retailer_name=retailer_name;
        this.coupon_start_date=coupon_start_date;
        this.coupon_end_date=coupon_end_date;
        this.website=website;
        this.direction=direction;
        this.brand_id=brand_id;
        this.is_featured=is_featured;
        this.is_gift=is_gift;
        this.status=status;
        this.del_status=del_status;
        this.is_approve=is_approve;
        this.xls_type=xls_type;
        this.coupon_added_date=coupon_added_date;
        this.coupon_updated_date=coupon_updated_date;
        this.image_folder_name=image_folder_name;
        this.coupon_image_path=coupon_image_path;
        this.coupon_no_image_path=coupon_no_image_path;
        this.category_image_path=category_image_path;
        this.category_no_image_path=category_no_image_path;
    }
}
