/*
 * A tree node whose children live in the models list, each with a level, a state that starts
 * CLOSED, and nullable menu and background colors.
 */
package landmark.wl.co.landmarkgeneraltrading.model;

import java.util.ArrayList;

public class Model {

    public String name = "";
    public int level = 0;
    public STATE state = STATE.CLOSED;
    public ArrayList<Model> models = new ArrayList<>();
    public Integer menuColor;
    public Integer bgColor;

    public Model(String name, int level, Integer menuColor, Integer bgColor) {
        this.name = name;
        this.level = level;
        this.menuColor = menuColor;
        this.bgColor = bgColor;
    }
    public enum STATE{CLOSED,OPENED}
}
