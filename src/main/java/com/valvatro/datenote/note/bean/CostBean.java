/*
 * Serializable record of one spending entry: the amount and its purpose as text, plus a timestamp
 * that defaults to the moment the object is built; setters return this so calls can be chained.
 */
package com.valvatro.datenote.note.bean;

import java.io.Serializable;

public class CostBean implements Serializable{
    private String cost = "";
    private String useDes = "";
    private long timeStamp = System.currentTimeMillis();

    public String getCost() {
        return cost;
    }

    public CostBean setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public String getUseDes() {
        return useDes;
    }

    public CostBean setUseDes(String useDes) {
        this.useDes = useDes;
        return this;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public CostBean setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    /**
     * Empty, decimal or non-numeric cost such as "12.5" makes Integer.valueOf throw; the error is
     * logged and 0 returned.
     */
    public int getCostFee(){
        try {
            return Integer.valueOf(cost);
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

}
