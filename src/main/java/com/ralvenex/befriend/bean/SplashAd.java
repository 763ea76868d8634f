/*
 * Read-only advert description, Serializable so it can pass between screens in a Bundle.
 */
package com.ralvenex.befriend.bean;

import java.io.Serializable;

/**
 * An advert: its image, its link, how the link opens (1 web page, 2 download) and where it shows
 * (0 splash, 1 friends manager banner, 3 followed circles banner).
 */
public class SplashAd implements Serializable {

    /**
     * Address of the image shown for the ad, separate from the link held in url.
     */
    private String imgUrl;
    private String url;
    private int urlType;
    private int dvertisementType;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getUrlType() {
        return urlType;
    }

    public int getDvertisementType() {
        return dvertisementType;
    }
}
