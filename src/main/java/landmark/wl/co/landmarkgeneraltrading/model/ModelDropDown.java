/*
 * Holds one selectable row for list or dropdown widgets. Its five constructors fill different
 * subsets of fields, so only the fields a given constructor sets are meaningful, and the rest stay
 * null, zero or false. Only title starts as an empty string, and toString relies on that to fall
 * back to plan_months when no title was given.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class ModelDropDown {
    public int drop_down_id,package_id;
    /**
     * title starts as an empty string rather than null so that toString can test its length when a
     * constructor leaves it unset.
     */
    public String status,id,value,title = "",icon_img,plan_months,price,save_date;
    public boolean isSelected;

    public ModelDropDown(int drop_down_id, String value) {
        this.drop_down_id = drop_down_id;
        this.value = value;
    }

    public ModelDropDown(int drop_down_id, String title, String value) {
        this.drop_down_id = drop_down_id;
        this.title = title;
        this.value = value;
    }

    /**
     * Leaves title empty, so toString shows plan_months; for example, new ModelDropDown(1, "6",
     * "99", "1", d) prints "6".
     */
    public ModelDropDown(int drop_down_id, String plan_months,String price, String status,String save_date) {
        this.drop_down_id = drop_down_id;
        this.plan_months = plan_months;
        this.price = price;
        this.status = status;
        this.save_date = save_date;
    }

    /**
     * Has the same shape as the int-keyed three-argument constructor but stores the key in id,
     * which leaves drop_down_id at 0.
     */
    public ModelDropDown(String drop_down_id, String title, String value) {
        this.id = drop_down_id;
        this.title = title;
        this.value = value;
    }

    public ModelDropDown(String drop_down_id, String title, String icon_img, String status, Boolean selected) {
        this.id = drop_down_id;
        this.title = title;
        this.icon_img = icon_img;
        this.status = status;
        this.isSelected = selected;
    }
    public int getDrop_down_id() {
        return drop_down_id;
    }

    public void setDrop_down_id(int drop_down_id) {
        this.drop_down_id = drop_down_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIcon_img() {
        return icon_img;
    }

    public void setIcon_img(String icon_img) {
        this.icon_img = icon_img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

   /**
    * Returns title when it is non-empty, else plan_months, which is null for the two-argument
    * constructor, since that sets neither. A title passed in as null must not reach this method,
    * because length() is called on it and would throw NullPointerException.
    */
   public String toString() {
       if (title.length() == 0){
           return plan_months;
       }
       return title;
   }

    public int getPackage_id() {
        return package_id;
    }

    public void setPackage_id(int package_id) {
        this.package_id = package_id;
    }

    public String getPlan_months() {
        return plan_months;
    }

    public void setPlan_months(String plan_months) {
        this.plan_months = plan_months;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSave_date() {
        return save_date;
    }

    public void setSave_date(String save_date) {
        this.save_date = save_date;
    }
}
