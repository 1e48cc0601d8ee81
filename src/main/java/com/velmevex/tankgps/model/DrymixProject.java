/*
 * Pairs a project's numeric ID with its name, as a plain bean with a getter and a setter for each
 * field.
 */
package com.velmevex.tankgps.model;

public class DrymixProject {

    private int projectID;
    private String projectName;

    public int getProjectID() {
        return projectID;
    }

    public void setProjectID(int projectID) {
        this.projectID = projectID;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

}
