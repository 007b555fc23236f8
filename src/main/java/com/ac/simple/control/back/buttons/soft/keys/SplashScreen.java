/*
 * A splash activity that gates entry to MainActivity behind a terms dialog and the
 * draw-over-other-apps permission, and manages a banner ad. On first launch it shows a full-window
 * dialog until the user accepts, and stores that acceptance in the "sp" preference file. When the
 * device is connected, GetData fetches a remote config and writes it to the separate
 * "sharedPreferences" file. onResume reads that config back to decide whether to show a Facebook
 * banner, and falls back to a StartApp banner if the Facebook banner fails. The start button
 * checks the overlay permission and, if it is missing, shows a panel that opens the system
 * settings page.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {
    /**
     * Read once in onCreate. Accepting the dialog writes the preference but does not update this
     * field, so the change takes effect on the next launch.
     */
    boolean tcAccept;
    ImageView ivAnim;
    RelativeLayout bannerContainer;
    Button btnPermission;
    RelativeLayout rlPermission;
    RelativeLayout rlAd;
    SharedPreferences sharedPreferences;
    /**
     * Shared with the GetData callback. It is created in onCreate before GetData can be called,
     * which happens at the end of onCreate.
     */
    SharedPreferences.Editor editor;
    String show_ad, banner_id, privacy_policy_link;
    /**
     * The banner currently placed in bannerContainer. It is destroyed before a new one replaces it
     * and again in onDestroy.
     */
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Initialised here so the StartAppAd calls that follow, and the later showAd and Banner
        // uses, run against a set-up SDK.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true);
        // With StartApp's own splash and automatic interstitials turned off, StartApp ads appear
        // only through the explicit showAd and Banner calls in this class.
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        // Terms acceptance lives in "sp", a different file from the fetched config stored under
        // "sharedPreferences".
        tcAccept = getSharedPreferences("sp", MODE_PRIVATE).getBoolean("tc", false);
        rlPermission = findViewById(R.id.rlPermission);
        bannerContainer = findViewById(R.id.bannerContainer);
        rlAd = findViewById(R.id.rlAd);
        btnPermission = findViewById(R.id.btnPermission);
        ivAnim = findViewById(R.id.ivAnim);
        Glide.with(this).load(R.drawable.gif).into(ivAnim);
        btnPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlPermission.setVisibility(View.GONE);
                // The package: URI opens the overlay settings for this app only. The result is not
                // acted on, so after returning the user must tap start again, which rechecks the
                // permission.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1);
            }
        });
        sharedPreferences = getSharedPreferences("sharedPreferences", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        if (!tcAccept) {
            // Create our Rect
            Rect sizeRect = new Rect();

            // Ask our Window how big it is
            getWindow().getDecorView().getWindowVisibleDisplayFrame(sizeRect);
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
            View v = getLayoutInflater().inflate(R.layout.dialog_layout, null);
            alert.setView(v);
            Button btnTC = v.findViewById(R.id.btnTC);
            TextView tvLa = v.findViewById(R.id.tvLa);
            TextView tvPp = v.findViewById(R.id.tvPp);
            tvLa.setPaintFlags(tvLa.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvPp.setPaintFlags(tvPp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            final AlertDialog alertDialog = alert.create();
            // Both minimums equal the visible frame measured above, so the dialog fills that area.
            // For example, a 1080×2028 visible frame gives a view of at least 1080 wide and 2028
            // high.
            v.setMinimumWidth((int) (sizeRect.width() * 1f));
            v.setMinimumHeight((int) (sizeRect.height() * 1f));
            alertDialog.show();
            btnTC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Persists acceptance before closing the dialog, so later launches skip it.
                    SharedPreferences.Editor editor = getSharedPreferences("sp", MODE_PRIVATE).edit();
                    editor.putBoolean("tc", true);
                    editor.apply();
                    alertDialog.cancel();
                }
            });
            tvLa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The privacy link is the value read from preferences; until a fetch has
                    // stored one it is the "no" default, which no app opens, so the tap does
                    // nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacy_policy_link)));
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
            tvPp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacy_policy_link)));
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }
        findViewById(R.id.ivStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before Android M this check always passes.
                if (screenOverlayPermission()) {
                    StartAppAd.showAd(SplashScreen.this);
                    // The splash is not finished here, so it remains in the back stack under
                    // MainActivity.
                    startActivity(new Intent(SplashScreen.this, MainActivity.class));
                } else {
                    rlPermission.setVisibility(View.VISIBLE);
                }
            }
        });
        ConnectivityManager ConnectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ConnectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = ConnectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Devices without a mobile radio (or Wi-Fi) report no info for that type
        if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED)) {
            GetData();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the splash directly; it opens DialogActivity
        // instead.
        startActivity(new Intent(SplashScreen.this, DialogActivity.class));
    }

    /**
     * Sends the package name as "pid" and copies every returned field into preferences. The write
     * is asynchronous, so values already read in onResume stay unchanged until the next onResume
     * or launch.
     */
    public void GetData() {
        String Package = getPackageName();
        ApiInterface apiInterface = RetroClient.getRetroClient().create(ApiInterface.class);

        Map<String, String> map = new HashMap<>();
        // The server is queried by this app's package name under the key "pid".
        map.put("pid", Package);
        Call<AdPojo> testCall = apiInterface.getData(map);
        testCall.enqueue(new retrofit2.Callback<AdPojo>() {
            @Override
            public void onResponse(Call<AdPojo> call, Response<AdPojo> response) {
                // Non-success responses are ignored and leave the stored values unchanged. On
                // success the body is used without a null check.
                if (response.isSuccessful()) {
                    String packageId = response.body().getPackageId();
                    String title = response.body().getTitle();
                    String showAd = response.body().getShowAd();
                    String admobAppId = response.body().getAdmobAppId();
                    String bannerId = response.body().getBannerId();
                    String interstitialId = response.body().getInterstitialId();
                    String nativeId = response.body().getNativeId();
                    String moreAppsLink = response.body().getMoreAppsLink();
                    String rateUsLink = response.body().getRateUsLink();
                    String privacyPolicyLink = response.body().getPrivacyPolicyLink();
                    // A field the server omits arrives as null, and putString with null removes
                    // the key. Reads in onResume then fall back to "no"; for example, a missing
                    // show_ad hides the ad area.
                    editor.putString("package_id", packageId);
                    editor.putString("title", title);
                    editor.putString("show_ad", showAd);
                    editor.putString("admob_app_id", admobAppId);
                    editor.putString("banner_id", bannerId);
                    editor.putString("interstitial_id", interstitialId);
                    editor.putString("native_id", nativeId);
                    editor.putString("more_apps_link", moreAppsLink);
                    editor.putString("rate_us_link", rateUsLink);
                    editor.putString("privacy_policy_link", privacyPolicyLink);
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Call<AdPojo> call, Throwable t) {

            }
        });
    }

    /**
     * This method returns whether overlays are allowed. As a side effect, it reveals the
     * permission panel when they are not.
     */
    boolean screenOverlayPermission() {
        boolean flag = true;
        // Runtime overlay permission exists only from API 23 (M), so older devices count as
        // permitted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                rlPermission.setVisibility(View.VISIBLE);
                flag = false;
            }
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled, including the 1 used for the overlay settings page.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These values come from the last successful GetData; before any fetch the defaults are
        // "no", which hides the ad area. They are read here, not in onCreate, because onResume
        // runs after every onCreate and GetData may have stored new values since. Each resume
        // replaces the banner of the last one.
        show_ad = sharedPreferences.getString("show_ad", "no");
        banner_id = sharedPreferences.getString("banner_id", "no");
        privacy_policy_link = sharedPreferences.getString("privacy_policy_link", "no");
        // The comparison is exact and case-sensitive, so only the string "yes" shows the ad area.
        if (show_ad.equals("yes")) {
            rlAd.setVisibility(View.VISIBLE);
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            RelativeLayout relativeLayout = findViewById(R.id.bannerContainer);
            // Clears whatever the previous resume left, including the old AdView and any StartApp
            // fallback banner.
            relativeLayout.removeAllViews();
            relativeLayout.addView(adView);
            adView.loadAd();
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // On a Facebook load error, a StartApp banner is added centred horizontally in
                    // the same container, alongside the failed AdView.
                    RelativeLayout bannerContainer = findViewById(R.id.bannerContainer);
                    Banner banner = new Banner(SplashScreen.this);
                    RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bannerContainer.addView(banner, bannerParameters);
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } else {
            // Any value other than "yes", including the "no" default, hides the whole ad area.
            rlAd.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner still held at teardown. Earlier banners were already destroyed in
        // onResume.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
