package landmark.wl.co.landmarkgeneraltrading.model;

/**
 * One row of the city picker: the city id and its name.
 */
public class CityModel {
    public String id, cityName;

    public CityModel(String id, String cityName) {
        this.id = id;
        this.cityName = cityName;
    }

    public String getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }
}
