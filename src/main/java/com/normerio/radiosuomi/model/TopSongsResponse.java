/*
 * Gson model for a reply that lists stations with what they are playing: a success flag and a list
 * of ResultBean entries. Each entry has flat text fields and two nested objects. The uberurl
 * object is parsed into UberurlBean, holding a url and an encoding. The playlist object is parsed
 * into PlaylistBean, holding the current track's title, artist, genre, stamp and seconds
 * remaining. Gson builds a nested bean only when the JSON has an object under that key. A missing
 * key or JSON null leaves the field null, so callers must check it before reading inside.
 */
package com.normerio.radiosuomi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopSongsResponse {

    /**
     * Null when result is absent; an empty array gives an empty list.
     */
    @SerializedName("result")
    private List<ResultBean> result;
    /**
     * A primitive, so a missing key reads as false.
     */
    @SerializedName("success")
    private boolean success;

    public List<ResultBean> getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * One station entry. Its flat song fields and the nested playlist are stored independently,
     * and nothing here keeps them in step.
     */
    public static class ResultBean {

        @SerializedName("station_id")
        private String stationId;
        @SerializedName("callsign")
        private String callsign;
        /**
         * Kept as its own string, apart from songtitle and songartist; the model never joins or
         * splits them.
         */
        @SerializedName("currently_playing")
        private String currentlyPlaying;
        @SerializedName("songtitle")
        private String songtitle;
        @SerializedName("songartist")
        private String songartist;
        /**
         * Null unless the reply holds a JSON object under "uberurl".
         */
        @SerializedName("uberurl")
        private UberurlBean uberurl;
        @SerializedName("playlist")
        private PlaylistBean playlist;

        public String getCallsign() {
            return callsign;
        }

        public String getCurrentlyPlaying() {
            return currentlyPlaying;
        }

        public PlaylistBean getPlaylist() {
            return playlist;
        }

        public String getSongartist() {
            return songartist;
        }

        public String getSongtitle() {
            return songtitle;
        }

        public String getStationId() {
            return stationId;
        }

        public UberurlBean getUberurl() {
            return uberurl;
        }

        public void setCallsign(String callsign) {
            this.callsign = callsign;
        }

        public void setCurrentlyPlaying(String currentlyPlaying) {
            this.currentlyPlaying = currentlyPlaying;
        }

        public void setPlaylist(PlaylistBean playlist) {
            this.playlist = playlist;
        }

        public void setSongartist(String songartist) {
            this.songartist = songartist;
        }

        public void setSongtitle(String songtitle) {
            this.songtitle = songtitle;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setUberurl(UberurlBean uberurl) {
            this.uberurl = uberurl;
        }

        /**
         * Repeats station_id and callsign beside url and encoding. These copies are stored apart
         * from the parent entry's fields and can differ from them.
         */
        public static class UberurlBean {

            @SerializedName("station_id")
            private String stationId;
            @SerializedName("callsign")
            private String callsign;
            @SerializedName("encoding")
            private String encoding;
            @SerializedName("url")
            private String url;
            @SerializedName("websiteurl")
            private String websiteurl;

            public String getCallsign() {
                return callsign;
            }

            public String getEncoding() {
                return encoding;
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

            public void setEncoding(String encoding) {
                this.encoding = encoding;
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

        /**
         * Null in the parent unless the reply holds a JSON object under "playlist".
         */
        public static class PlaylistBean {

            @SerializedName("station_id")
            private String stationId;
            @SerializedName("callsign")
            private String callsign;
            /**
             * Kept as raw text; it is not parsed into a time.
             */
            @SerializedName("songstamp")
            private String songstamp;
            @SerializedName("title")
            private String title;
            @SerializedName("artist")
            private String artist;
            @SerializedName("genre")
            private String genre;
            /**
             * A primitive int, so a missing key gives 0, the same as a real zero. Gson also reads
             * a digit string, so "95" becomes 95, while a fractional value such as 95.5 cannot be
             * read into an int and makes parsing throw.
             */
            @SerializedName("seconds_remaining")
            private int secondsRemaining;

            public String getArtist() {
                return artist;
            }

            public String getCallsign() {
                return callsign;
            }

            public String getGenre() {
                return genre;
            }

            public int getSecondsRemaining() {
                return secondsRemaining;
            }

            public String getSongstamp() {
                return songstamp;
            }

            public String getStationId() {
                return stationId;
            }

            public String getTitle() {
                return title;
            }

            public void setArtist(String artist) {
                this.artist = artist;
            }

            public void setCallsign(String callsign) {
                this.callsign = callsign;
            }

            public void setGenre(String genre) {
                this.genre = genre;
            }

            public void setSecondsRemaining(int secondsRemaining) {
                this.secondsRemaining = secondsRemaining;
            }

            public void setSongstamp(String songstamp) {
                this.songstamp = songstamp;
            }

            public void setStationId(String stationId) {
                this.stationId = stationId;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
