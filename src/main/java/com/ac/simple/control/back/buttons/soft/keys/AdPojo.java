/*
 * Holds the app config that Gson builds from the config server's reply to ApiInterface.getData.
 * Gson fills the private fields by reflection, matching each JSON key named in @SerializedName.
 * The class has no setters, so the object is read-only once parsed. Any key missing from the reply
 * leaves its field null.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import com.google.gson.annotations.SerializedName;

/** The app's config as the config server sends it. */
public class AdPojo {
    @SerializedName("package_id")
    private String packageId;
    @SerializedName("title")
    private String title;
    /**
     * This is a string, not a boolean: whatever text the server sends is kept as it is, and any
     * check on it has to compare the text.
     */
    @SerializedName("show_ad")
    private String showAd;
    @SerializedName("admob_app_id")
    private String admobAppId;
    @SerializedName("banner_id")
    private String bannerId;
    @SerializedName("interstitial_id")
    private String interstitialId;
    @SerializedName("native_id")
    private String nativeId;
    @SerializedName("more_apps_link")
    private String moreAppsLink;
    @SerializedName("rate_us_link")
    private String rateUsLink;
    @SerializedName("privacy_policy_link")
    private String privacyPolicyLink;

    public String getPackageId() {
        return packageId;
    }

    public String getTitle() {
        return title;
    }

    public String getShowAd() {
        return showAd;
    }

    public String getAdmobAppId() {
        return admobAppId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getMoreAppsLink() {
        return moreAppsLink;
    }

    public String getRateUsLink() {
        return rateUsLink;
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }
}
