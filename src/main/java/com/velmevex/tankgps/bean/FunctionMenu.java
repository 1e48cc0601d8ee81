/*
 * Describes one menu entry by pairing a Class object with a display name and an image resource id;
 * the constructor sets all three, and the setters can replace each one.
 */
package com.velmevex.tankgps.bean;

public class FunctionMenu {
    /**
     * Stored as Class<?>, so any class can be attached; this holder does nothing with it beyond
     * returning it.
     */
    private Class<?> clazz;
    private String menuName;
    private int menuImgResoourceId;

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
