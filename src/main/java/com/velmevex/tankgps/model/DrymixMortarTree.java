/*
 * Bundles four lists of companies, projects, customers and pot info into one object; each getter
 * returns the stored list reference, which is null until its setter is called.
 */
package com.velmevex.tankgps.model;

import java.util.List;

public class DrymixMortarTree {

    private List<DrymixCompany> companyList;
    /**
     * The field and its accessors are spelled projectyList, so anything binding by property name
     * must use that spelling.
     */
    private List<DrymixProject> projectyList;
    private List<DrymixCustomer> customerList;
    private List<DrymixPotinfo> mortarList;

    public List<DrymixCompany> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<DrymixCompany> companyList) {
        this.companyList = companyList;
    }

    public List<DrymixProject> getProjectyList() {
        return projectyList;
    }

    public void setProjectyList(List<DrymixProject> projectyList) {
        this.projectyList = projectyList;
    }

    public List<DrymixCustomer> getCustomerList() {
        return customerList;
    }

    public void setCustomerList(List<DrymixCustomer> customerList) {
        this.customerList = customerList;
    }

    public List<DrymixPotinfo> getMortarList() {
        return mortarList;
    }

    public void setMortarList(List<DrymixPotinfo> mortarList) {
        this.mortarList = mortarList;
    }
}
