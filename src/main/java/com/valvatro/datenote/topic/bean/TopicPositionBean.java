/*
 * Holds a location as an address, latitude, longitude and city code, all kept as strings. Setters
 * return this for chaining, and Serializable lets it be written with Java serialization.
 */
package com.valvatro.datenote.topic.bean;

import java.io.Serializable;

public class TopicPositionBean implements Serializable {

    String address;
    /**
     * Coordinates are text, so no range or number format is checked here.
     */
    String lat;
    String lng;
    String city_code;

    public String getAddress() {
        return address;
    }

    public TopicPositionBean setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getLat() {
        return lat;
    }

    public TopicPositionBean setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public String getLng() {
        return lng;
    }

    public TopicPositionBean setLng(String lng) {
        this.lng = lng;
        return this;
    }

    public String getCity_code() {
        return city_code;
    }

    public TopicPositionBean setCity_code(String city_code) {
        this.city_code = city_code;
        return this;
    }
}
