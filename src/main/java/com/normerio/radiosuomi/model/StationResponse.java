/*
 * Gson model for a station-list reply: a success flag and a list of ResultBean stations, plus four
 * more fields: country, city, imageUrl and genre. Each ResultBean maps one station's JSON keys to
 * fields, mostly with camel-case names.
 */
package com.normerio.radiosuomi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationResponse {

    @SerializedName("result")
    private List<ResultBean> result;
    @SerializedName("success")
    private boolean success;
    String country;
    String city;
    String imageUrl;
    String genre;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getGenre() {
        return genre;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * One station from the result array, each value kept as a String.
     */
    public static class ResultBean {

        @SerializedName("station_id")
        private String stationId;
        @SerializedName("callsign")
        private String callsign;
        @SerializedName("encoding")
        private String encoding;
        @SerializedName("url")
        private String url;
        /**
         * The field and its accessors keep the underscore from the JSON key, so callers use
         * getImage_url and setImage_url.
         */
        @SerializedName("image_url")
        private String image_url;
        @SerializedName("websiteurl")
        private String websiteurl;
        @SerializedName("country")
        private String country;
        @SerializedName("city")
        private String city;

        public String getCallsign() {
            return callsign;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getEncoding() {
            return encoding;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getStationId() {
            return stationId;
        }

        public String getUrl() {
            return url;
        }

        public String getWebsiteurl() {
            return websiteurl;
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

        public void setEncoding(String encoding) {
            this.encoding = encoding;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWebsiteurl(String websiteurl) {
            this.websiteurl = websiteurl;
        }
    }
}
