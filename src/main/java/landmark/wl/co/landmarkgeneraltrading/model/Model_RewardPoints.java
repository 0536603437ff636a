/*
 * Holds one reward-point transaction as plain strings. Unlike the id-only constructor, the full
 * constructor also sets id, so a fully built entry carries id together with every other field.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class Model_RewardPoints {
    public String id,recv_date,trans_type,mem_id,matter_id,mobile_no,amount,reward_point,currency,type ,payment_text,
            status,email, name;
    /**
     * Datamodel Class for get reward details
     * */
    public Model_RewardPoints(String id) {
        this.id = id;
    }

    /**
     * amount and reward_point arrive as strings, so the caller must parse them before computing
     * any totals.
     */
    public Model_RewardPoints(String id, String recv_date, String trans_type, String mem_id, String matter_id, String mobile_no, String amount, String reward_point, String currency, String type, String payment_text, String status, String email, String name) {
        this.id = id;
        this.recv_date = recv_date;
        this.trans_type = trans_type;
        this.mem_id = mem_id;
        this.matter_id = matter_id;
        this.mobile_no = mobile_no;
        this.amount = amount;
        this.reward_point = reward_point;
        this.currency = currency;
        this.type = type;
        this.payment_text = payment_text;
        this.status = status;
        this.email = email;
        this.name = name;
    }
}
