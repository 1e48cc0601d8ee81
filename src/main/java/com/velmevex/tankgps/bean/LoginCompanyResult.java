package com.velmevex.tankgps.bean;

import java.util.List;

/**
 * The company login: its sites with their tanks, its tanks and its cars.
 */
public class LoginCompanyResult extends BaseResult {

    private String userid;
    private List<Site> sites;
    private List<Mortar> mortars;
    private List<Car> cars;

    public String getUserid() {
        return userid;
    }

    public List<Site> getSites() {
        return sites;
    }

    public List<Mortar> getMortars() {
        return mortars;
    }

    public List<Car> getCars() {
        return cars;
    }
}
