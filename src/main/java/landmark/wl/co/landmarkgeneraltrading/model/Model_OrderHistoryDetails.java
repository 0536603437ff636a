/*
 * Holds one order-history entry as plain strings, covering customer contact fields, the package
 * term, amounts with tax, reward data and payment status. The one-argument constructor sets only
 * id, and the thirty-four-argument one sets everything except id, so the two never overlap.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class Model_OrderHistoryDetails {
    /**
     * name is held alongside first_name and last_name, and nothing here joins them or checks them
     * against each other.
     */
    public String id,count_id,order_id,invoice_number,order_type,order_date,user_id,email,first_name,last_name,
            mobile_number,company_name,address,package_id,package_name,duration,pkg_start_date,pkg_end_date,amount,
            currency_symbol,gst_value,gst_amount,num_coupon_post,reward_point,reward_title,reward_id,
            pay_status,payment_method,payment_ref_number,payment_ref_details,
            status,brand_name,app_id,app_type,name;

    /**
     * Datamodel Class for get order details
     * */
    public Model_OrderHistoryDetails(String id) {
        // Only id is set; every order field stays null.
        this.id = id;
    }

    /**
     * amount, gst_value and gst_amount stay strings, with currency_symbol kept apart, so any
     * arithmetic or display formatting happens in the caller. pay_status and status are separate
     * fields, and both are copied as given.
     */
    public Model_OrderHistoryDetails(String count_id, String order_id, String invoice_number, String order_type, String order_date, String user_id, String email, String first_name, String last_name, String mobile_number, String company_name, String address, String package_id, String package_name, String duration, String pkg_start_date, String pkg_end_date, String amount, String currency_symbol, String gst_value, String gst_amount, String num_coupon_post, String reward_point, String reward_title, String reward_id, String pay_status, String payment_method, String payment_ref_number, String payment_ref_details, String status, String brand_name, String app_id, String app_type, String name) {
        this.count_id = count_id;
        this.order_id = order_id;
        this.invoice_number = invoice_number;
        this.order_type = order_type;
        this.order_date = order_date;
        this.user_id = user_id;
        this.email = email;
        this.first_name = first_name;
        this.last_name = last_name;
        this.mobile_number = mobile_number;
        this.company_name = company_name;
        this.address = address;
        this.package_id = package_id;
        this.package_name = package_name;
        this.duration = duration;
        this.pkg_start_date = pkg_start_date;
        this.pkg_end_date = pkg_end_date;
        this.amount = amount;
        this.currency_symbol = currency_symbol;
        this.gst_value = gst_value;
        this.gst_amount = gst_amount;
        this.num_coupon_post = num_coupon_post;
        this.reward_point = reward_point;
        this.reward_title = reward_title;
        this.reward_id = reward_id;
        this.pay_status = pay_status;
        this.payment_method = payment_method;
        this.payment_ref_number = payment_ref_number;
        this.payment_ref_details = payment_ref_details;
        this.status = status;
        this.brand_name = brand_name;
        this.app_id = app_id;
        this.app_type = app_type;
        this.name = name;
    }
}
