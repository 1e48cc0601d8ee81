/*
 * Pairs a Class reference with a menu name and an image resource id, all set by the constructor
 * and replaceable through setters, with no validation.
 */
package com.velmevex.tankgps.model;

public class FunctionMenu {

    private Class<?> clazz;
    private String menuName;
    private int menuImgResoourceId;

    /**
     * Any of the three values may be passed as null or 0; nothing here rejects them.
     */
    public FunctionMenu(Class<?> clazz, String menuName, int menuImgResoourceId) {
        this.clazz = clazz;
        this.menuName = menuName;
        this.menuImgResoourceId = menuImgResoourceId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuImgResoourceId() {
        return menuImgResoourceId;
    }

    public void setMenuImgResoourceId(int menuImgResoourceId) {
        this.menuImgResoourceId = menuImgResoourceId;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }
}
