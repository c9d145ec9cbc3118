// Stand-in for the com.nitesh.ipinfo.lib geo-IP library's GeoInfo; the real library is not served here.
package com.nitesh.ipinfo.lib;

/** A looked-up location: a() is the country name, b() the city. */
public class GeoInfo {
    private final String country;
    private final String city;

    public GeoInfo(String country, String city) {
        this.country = country;
        this.city = city;
    }

    /** The country name. */
    public String a() {
        return country;
    }

    /** The city. */
    public String b() {
        return city;
    }
}
