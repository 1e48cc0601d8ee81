package com.velmevex.tankgps.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A building site with the tanks standing on it.
 */
public class Site {

    private String projectname;
    private List<Mortar> mortars = new ArrayList<>();

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public List<Mortar> getMortars() {
        return mortars;
    }

    public void setMortars(List<Mortar> mortars) {
        this.mortars = mortars;
    }
}
