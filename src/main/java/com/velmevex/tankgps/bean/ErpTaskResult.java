/*
 * Extends BaseResult with a list of task records, which stays null until set.
 */
package com.velmevex.tankgps.bean;

import java.util.List;

/**
 * @Description: Erp 接口返回结果
 */
public class ErpTaskResult extends BaseResult {

    List<ErpTask> list;

    public List<ErpTask> getList() {
        return list;
    }

    public void setList(List<ErpTask> list) {
        this.list = list;
    }
}
