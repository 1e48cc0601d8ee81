package com.velmevex.tankgps.model;

import java.util.List;

public class BusGpsTree {

    private List<Company> companyList;
    private List<BusGpsParent> busList;

    public List<Company> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<Company> companyList) {
        this.companyList = companyList;
    }

    public List<BusGpsParent> getBusList() {
        return busList;
    }
}
