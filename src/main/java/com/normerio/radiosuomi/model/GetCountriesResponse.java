/*
 * Gson model for a reply holding a success flag and a result list. Each Result holds a place
 * (city, state, zipcode) and its stations, and each Station holds the station's JSON details plus
 * two fields that only the app sets. @Expose only matters if Gson is built with
 * excludeFieldsWithoutExposeAnnotation; then the unannotated imagen and playUrl are skipped both
 * when reading and when writing. Of the three classes, only Station implements Serializable.
 */
package com.normerio.radiosuomi.model;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetCountriesResponse {

    /**
     * A Boolean object rather than a primitive, so a reply without "success" leaves it null rather
     * than false, and callers must check before unboxing.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("result")
    @Expose
    private List<Result> result = null;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public List<Result> getResult() {
        return result;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    /**
     * One element of a result's stations array. Every value is kept as a String, including dial
     * and station_id.
     */
    public static class Station implements Serializable {

        @SerializedName("band")
        @Expose
        private String band;
        @SerializedName("callsign")
        @Expose
        private String callsign;
        @SerializedName("dial")
        @Expose
        private String dial;
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("encoding")
        @Expose
        private String encoding;
        @SerializedName("genre")
        @Expose
        private String genre;
        /**
         * imageurl and station_image are separate JSON keys and fill separate fields; neither is
         * derived from the other.
         */
        @SerializedName("imageurl")
        @Expose
        private String imageurl;
        @SerializedName("language")
        @Expose
        private String language;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("slogan")
        @Expose
        private String slogan;
        @SerializedName("city")
        @Expose
        private String city;
        @SerializedName("station_image")
        @Expose
        private String stationImage;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("ubergenre")
        @Expose
        private String ubergenre;
        @SerializedName("address1")
        @Expose
        private String address1;
        @SerializedName("address2")
        @Expose
        private String address2;
        @SerializedName("country")
        @Expose
        private String country;
        @SerializedName("state")
        @Expose
        private String state;
        @SerializedName("zipcode")
        @Expose
        private String zipcode;
        /**
         * Kept as text, so ids are compared as strings, not numbers.
         */
        @SerializedName("station_id")
        @Expose
        private String stationId;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("websiteurl")
        @Expose
        private String websiteurl;
        //Local things
        private Bitmap imagen;
        private String playUrl = "";


        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public String getAddress1() {
            return address1;
        }

        public String getAddress2() {
            return address2;
        }

        public String getBand() {
            return band;
        }

        public String getCallsign() {
            return callsign;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getDescription() {
            return description;
        }

        public String getDial() {
            return dial;
        }

        public String getEmail() {
            return email;
        }

        public String getEncoding() {
            return encoding;
        }

        public String getGenre() {
            return genre;
        }

        /**
         * Null until setImagen gives it a bitmap.
         */
        public Bitmap getImagen() {
            return imagen;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLanguage() {
            return language;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Returns the "" default unless setPlayUrl has changed it.
         */
        public String getPlayUrl() {
            return playUrl;
        }

        public String getSlogan() {
            return slogan;
        }

        public String getState() {
            return state;
        }

        public String getStationId() {
            return stationId;
        }

        public String getStationImage() {
            return stationImage;
        }

        public String getStatus() {
            return status;
        }

        public String getUbergenre() {
            return ubergenre;
        }

        public String getWebsiteurl() {
            return websiteurl;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public void setBand(String band) {
            this.band = band;
        }

        public void setCallsign(String callsign) {
            this.callsign = callsign;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDial(String dial) {
            this.dial = dial;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }

        public void setGenre(String genre) {
            this.genre = genre;
        }

        public void setImagen(Bitmap imagen) {
            this.imagen = imagen;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setStationImage(String stationImage) {
            this.stationImage = stationImage;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUbergenre(String ubergenre) {
            this.ubergenre = ubergenre;
        }

        public void setWebsiteurl(String websiteurl) {
            this.websiteurl = websiteurl;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }
    }

    /**
     * city and state are typed Object, so Gson keeps whatever JSON shape arrives: a string stays a
     * String, a number becomes a Double, an object becomes a map and JSON null stays null. Callers
     * must check the runtime type before using them.
     */
    public static class Result {

        @SerializedName("city")
        @Expose
        private Object city;
        @SerializedName("state")
        @Expose
        private Object state;
        /**
         * Gson parses each element as a Station. The field is null when the key is absent.
         */
        @SerializedName("stations")
        @Expose
        private List<Station> stations = null;
        /**
         * Typed String, unlike city and state. Gson also accepts a JSON number here and stores its
         * text, so 12345 is read as "12345".
         */
        @SerializedName("zipcode")
        @Expose
        private String zipcode;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        public Object getCity() {
            return city;
        }

        public Object getState() {
            return state;
        }

        public List<Station> getStations() {
            return stations;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setCity(Object city) {
            this.city = city;
        }

        public void setState(Object state) {
            this.state = state;
        }

        public void setStations(List<Station> stations) {
            this.stations = stations;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }
    }
}
