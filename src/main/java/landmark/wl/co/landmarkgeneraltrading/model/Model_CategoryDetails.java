/*
 * Carries one category record with every value as a received string, and has no getters, setters
 * or parsing. The one-argument constructor sets only id, while the full constructor sets all the
 * other fields but never id, so an instance holds either id or the category fields.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

public class Model_CategoryDetails {
    public String id,category_id,category_name,friendly_url,category_image,category_description,parent_id,is_menu,
            is_footer,is_featured,is_fixed,is_hot,sort_order,status,meta_title,meta_keywords,meta_description,
            category_alt,total_subcategories,category_image_path,category_no_image_path;

    /***
     * Datamodel class for category details
     */
    public Model_CategoryDetails(String id) {
        // Only id is stored; all the category fields stay null.
        this.id = id;
    }

    /**
     * Flags such as is_menu, is_featured and is_hot, and counts such as total_subcategories,
     * remain strings, so callers must compare or parse them themselves.
     */
    public Model_CategoryDetails(String category_id, String category_name, String friendly_url, String category_image, String category_description, String parent_id, String is_menu, String is_footer, String is_featured, String is_fixed, String is_hot, String sort_order, String status, String meta_title, String meta_keywords, String meta_description, String category_alt, String total_subcategories, String category_image_path, String category_no_image_path) {
        this.category_id = category_id;
        this.category_name = category_name;
        this.friendly_url = friendly_url;
        this.category_image = category_image;
        this.category_description = category_description;
        this.parent_id = parent_id;
        this.is_menu = is_menu;
        this.is_footer = is_footer;
        this.is_featured = is_featured;
        this.is_fixed = is_fixed;
        this.is_hot = is_hot;
        this.sort_order = sort_order;
        this.status = status;
        this.meta_title = meta_title;
        this.meta_keywords = meta_keywords;
        this.meta_description = meta_description;
        this.category_alt = category_alt;
        this.total_subcategories = total_subcategories;
        this.category_image_path = category_image_path;
        this.category_no_image_path = category_no_image_path;
    }
}
