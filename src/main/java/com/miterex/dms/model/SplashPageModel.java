/*
 * Wrapper holding the list of banners for the splash page.
 */
package com.miterex.dms.model;

import java.util.List;

public class SplashPageModel {
    public List<SplashPageBanner> bannerList;

}
