package landmark.wl.co.landmarkgeneraltrading.model;

/**
 * One row of the state picker: the state id and its name.
 */
public class CountryModel {
    public String cont_id, country_name;

    public CountryModel(String cont_id, String country_name) {
        this.cont_id = cont_id;
        this.country_name = country_name;
    }

    public String getCont_id() {
        return cont_id;
    }

    public String getCountry_name() {
        return country_name;
    }
}
