/*
 * Holds a station table's name and its column names as static strings, so every query that uses
 * them spells each name the same way.
 */
package com.normerio.radiosuomi.model;

public class StationTable {
    public static String stationTable = "station";
    public static String id = "id";
    public static String name = "name";
    public static String logo = "logo";
    public static String streamUrl = "streamUrl";
    public static String longDesc = "longDesc";
    public static String city = "city";
    public static String country = "country";
    public static String date = "date";

}
