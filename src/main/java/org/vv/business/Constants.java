/*
 * Holds the app ID and the ad placement IDs (splash, banner, interstitial, native express) as
 * static string constants.
 */
package org.vv.business;

public class Constants {
    public static final String APPID = "YOUR_APP_ID";

    public final static String NativeExpressPosID = "";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";

    //banner 请替换为自己的广告位ID
    public final static String BannerPosID = "YOUR_BANNER_POS_ID";

    //插屏广告（全屏）
    public final static String InterteristalPosID = "YOUR_INTERSTITIAL_POS_ID";
}
