/*
 * Holds a begin and an end Date; both can be set, but only the begin can be read back.
 */
package com.velmevex.tankgps.model;

import java.util.Date;

public class DateRange {

    private Date begin;
    private Date end;

    public Date getBegin() {
        return begin;
    }

    public void setBegin(Date begin) {
        this.begin = begin;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
