/*
 * Plain record pairing a banner image URL with its web link.
 */
package com.miterex.dms.model;

public class SplashPageBanner {
    public String webUrl;
    public String imgUrl;
}
