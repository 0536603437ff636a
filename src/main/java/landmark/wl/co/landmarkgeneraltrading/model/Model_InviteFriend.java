/*
 * Holds one referral entry as strings: either just an id, or the count, referrer fields and
 * receive date, since no constructor sets both.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class Model_InviteFriend {
    public String id,count_id,reffer_id,reffer_user,reffer_name,receive_date;

    /**
     * Datamodel Class for get reffle details
     * */
    public Model_InviteFriend(String id) {
        this.id = id;
    }

    public Model_InviteFriend(String count_id, String reffer_id, String reffer_user, String reffer_name, String receive_date) {
        this.count_id = count_id;
        this.reffer_id = reffer_id;
        this.reffer_user = reffer_user;
        this.reffer_name = reffer_name;
        this.receive_date = receive_date;
    }
}
