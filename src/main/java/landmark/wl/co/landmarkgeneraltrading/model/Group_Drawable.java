/*
 * Pairs a string key with either an integer icon or two image strings, depending on the
 * constructor used; the group a constructor does not set keeps its defaults, which are null for
 * icon and empty strings for the images.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class Group_Drawable {
    public String ID = "";
    public Integer icon,noicon;
    public String bannerImg="",noImg="";

    public Group_Drawable(String number, Integer icon) {
        ID = number;
        this.icon = icon;
        this.noicon = noicon;
    }
    public Group_Drawable(String Id, String bannerImg,String noImg) {
        ID = Id;

        this.bannerImg = bannerImg;
        this.noImg = noImg;
    }
    public String getID() {
        return ID;
    }

    /**
     * Replaces ID, which getID then returns.
     */
    public void setTitle(String title) {
        this.ID = title;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }
}
