/*
 * Settings page for an on-screen soft-key bar. It loads stored options from the "sp" preferences
 * into switches, a spinner and seek bars, and previews size, transparency and button order on the
 * llSoftKey row. Each change is written back at once. After a save, the same guard always runs:
 * only when SoftKeyService is listed as an enabled accessibility service and overlay drawing is
 * allowed does serviceUpdate send it the "update" action. Button images follow a skin index from
 * the "spSK" preferences, applied when the page starts or becomes visible in a pager. A flag in a
 * separate preferences file decides whether a native ad panel is shown; it tries a Facebook ad
 * first and falls back to a StartApp ad on error.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are filled in onCreateView and read by every other method and ad callback, so
 * code that touches them must run after the layout is inflated; the isResumed check in
 * setUserVisibleHint keeps to this.
 */
public class SettingsFragment extends Fragment {

    /**
     * Root of the inflated layout, kept so that ad callbacks arriving later can find their
     * containers in it.
     */
    View view;
    SeekBar sbSize, sbTransparency;
    Spinner spGravity;
    SwitchCompat scLongPress, scHide, scBbLeft, scPermission;
    LinearLayout llSoftKey;
    ImageButton ibNav, ibHome, ibBack;
    /**
     * Last value passed to setUserVisibleHint; it starts false, and onStart applies the skin only
     * when it is true.
     */
    protected boolean mIsVisibleToUser;
    RelativeLayout llAd;
    /**
     * Read from the "sharedPreferences" file; only the exact string "yes" shows the ad panel.
     */
    String show_ad;
    String native_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);

        spGravity = view.findViewById(R.id.spGravity);
        sbSize = view.findViewById(R.id.sbSize);
        llSoftKey = view.findViewById(R.id.llSoftKey);
        scBbLeft = view.findViewById(R.id.scBbLeft);
        scLongPress = view.findViewById(R.id.scLongPress);
        scHide = view.findViewById(R.id.scHide);
        scPermission = view.findViewById(R.id.scPermission);
        sbTransparency = view.findViewById(R.id.sbTransparency);
        ibNav = view.findViewById(R.id.ibNav);
        ibHome = view.findViewById(R.id.ibHome);
        ibBack = view.findViewById(R.id.ibBack);

        llAd = view.findViewById(R.id.llAd);

        // Upper bound for the key-bar height is a quarter of the shorter side of the display, so
        // the limit is the same in either orientation; for a 1080 x 1920 screen the maximum is
        // 1080 / 4 = 270 pixels.
        int height = (Resources.getSystem().getDisplayMetrics().widthPixels < Resources.getSystem().getDisplayMetrics().heightPixels)
                ? (Resources.getSystem().getDisplayMetrics().widthPixels / 4)
                : (Resources.getSystem().getDisplayMetrics().heightPixels / 4);

        sbSize.setMax(height);

        // One editor is shared by all the listeners below, and each write calls apply itself, so
        // no change waits for a later commit.
        final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("sp", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();

        boolean isLongPress = sharedPreferences.getBoolean("isLongPress", false);
        boolean isHide = sharedPreferences.getBoolean("isHide", false);
        boolean isBackButtonLeft = sharedPreferences.getBoolean("isBackButtonLeft", false);

        // Defaults are gravity index 0, a height of 10 pixels (the same minimum the size bar
        // enforces) and transparency 0, which shows as fully opaque.
        int gravity = sharedPreferences.getInt("gravity", 0);
        int size = sharedPreferences.getInt("size", 10);
        int transparency = sharedPreferences.getInt("transparency", 0);

        // These states are set before their listeners are attached, so restoring them neither
        // saves anything nor notifies the service.
        scLongPress.setChecked(isLongPress);
        scHide.setChecked(isHide);
        spGravity.setSelection(gravity);

        // Called for its side effect: from API level M on, without overlay permission, it opens
        // the system page to grant it as soon as the screen is built; the result is ignored here.
        screenOverlayPermission();

        scPermission.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on does anything, by opening the accessibility settings list;
                // switching off has no effect.
                if (isChecked) {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                }
            }
        });

        spGravity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the spinner position index itself; the default of 0 read above selects
                // the first entry.
                editor.putInt("gravity", position).apply();

                // Accessibility is checked first, so the overlay prompt can only open once the
                // service is enabled; if either check fails, the value is still saved but the
                // service is not told.
                if (isAccessibilityEnabled()) {
                    if (screenOverlayPermission()) {
                        serviceUpdate();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        scLongPress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Long press and hide exclude each other. Unchecking scHide runs its own listener,
                // which saves isHide as false and may update the service before this switch's
                // value is saved.
                if (isChecked) {
                    scHide.setChecked(false);
                }

                editor.putBoolean("isLongPress", isChecked).apply();

                if (isAccessibilityEnabled()) {
                    if (screenOverlayPermission()) {
                        serviceUpdate();
                    }
                }
            }
        });

        scHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the long-press rule: unchecking scLongPress saves isLongPress as false
                // through its listener first.
                if (isChecked) {
                    scLongPress.setChecked(false);
                }

                editor.putBoolean("isHide", isChecked).apply();

                if (isAccessibilityEnabled()) {
                    if (screenOverlayPermission()) {
                        serviceUpdate();
                    }
                }
            }
        });

        scBbLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editor.putBoolean("isBackButtonLeft", isChecked).apply();

                if (isAccessibilityEnabled()) {
                    if (screenOverlayPermission()) {
                        serviceUpdate();
                    }
                }

                // Reverses the preview buttons by copying the children, clearing the row and
                // adding them back from last to first; children A, B, C become C, B, A. Each
                // toggle reverses again, so the preview order stays correct only while switch
                // changes and reversals happen in pairs.
                ArrayList<View> v = new ArrayList<>();
                for (int i = 0; i < llSoftKey.getChildCount(); i++) {
                    View view = llSoftKey.getChildAt(i);
                    v.add(view);
                }

                llSoftKey.removeAllViews();
                for (int i = v.size() - 1; i >= 0; i--) {
                    llSoftKey.addView(v.get(i));
                }
            }
        });

        // Unlike the other switches, this one is restored after its listener is attached, so
        // setting it runs the reversal and the preview matches the stored order. The listener also
        // saves true again and may update the service. When the stored value is false, the
        // layout's own order stays.
        if (isBackButtonLeft) {
            scBbLeft.setChecked(true);
        }

        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps the height to at least 10 pixels. Setting the progress here calls this
                // listener again with 10, which takes the else branch. Because the bar itself
                // moves, onStopTrackingTouch later saves 10 rather than the smaller value.
                if (progress < 10) {
                    sbSize.setProgress(10);
                    llSoftKey.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
                } else {
                    llSoftKey.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when a drag ends, while the preview height follows every step of the
                // drag.
                editor.putInt("size", seekBar.getProgress()).apply();

                if (isAccessibilityEnabled()) {
                    if (screenOverlayPermission()) {
                        serviceUpdate();
                    }
                }
            }
        });
        // Set after the listener is attached so the preview shows the stored height; no touch
        // tracking takes place, so nothing is saved or sent.
        sbSize.setProgress(size);

        sbTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is inverted into background alpha: 0 gives 255 (fully opaque), and 100
                // gives 155.
                llSoftKey.getBackground().setAlpha(255 - progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                editor.putInt("transparency", seekBar.getProgress()).apply();

                if (isAccessibilityEnabled()) {
                    if (screenOverlayPermission()) {
                        serviceUpdate();
                    }
                }
            }
        });
        // Applies the stored transparency to the preview through the listener above, without
        // saving it.
        sbTransparency.setProgress(transparency);

        // Ad settings live in a different preferences file from the key settings; the default "no"
        // keeps the ad panel hidden.
        SharedPreferences sp = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        show_ad = sp.getString("show_ad", "no");
        native_id = sp.getString("native_id", "no");

        if (show_ad.equals("yes")){
            llAd.setVisibility(View.VISIBLE);

            loadNativeAd();
        } else {
            llAd.setVisibility(View.GONE);
        }

        return view;
    }

    void showToast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true only when accessibility is on globally and this app's SoftKeyService appears in
     * the colon-separated list of enabled services, matched as "package/canonical class name"
     * ignoring case. If the global setting is missing, a toast shows the exception message and the
     * result is false.
     */
    boolean isAccessibilityEnabled() {
        String service = getActivity().getPackageName() + "/" + SoftKeyService.class.getCanonicalName();

        int accessibilityEnabled = 0;

        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getActivity().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            showToast(e.getMessage());
        }

        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getActivity().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String accessibilityService = colonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends the "update" action to SoftKeyService. startService delivers the intent to the
     * service's start handling, and the stopService request right after ends the started state, so
     * this call does not keep a started service running.
     */
    void serviceUpdate(){
        Intent intent = new Intent(getActivity(),SoftKeyService.class);
        intent.setAction("update");
        getActivity().startService(intent);
        getActivity().stopService(intent);
    }

    /**
     * Returns whether the app may draw over other apps. Below API level M the result is always
     * true. From M on, a missing permission opens this app's overlay settings page and returns
     * false, so any caller may launch that screen.
     */
    boolean screenOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivity(intent);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Facebook ad, if one was created, when the view it was shown in goes away.
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the skin only if the page was last reported visible, so a page kept off screen
        // in a pager skips it.
        if (mIsVisibleToUser){

            // Skin index from "spSK", default 1. Values 1 to 7 pick the matching back, home and
            // nav images; any other value leaves the current images as they are.
            SharedPreferences sp = getActivity().getSharedPreferences("spSK", Context.MODE_PRIVATE);
            int sk = sp.getInt("sk", 1);

            if (sk == 1) {
                ibBack.setImageResource(R.mipmap.b1);
                ibHome.setImageResource(R.mipmap.h1);
                ibNav.setImageResource(R.mipmap.n1);
            } else if (sk == 2) {
                ibBack.setImageResource(R.mipmap.b2);
                ibHome.setImageResource(R.mipmap.h2);
                ibNav.setImageResource(R.mipmap.n2);
            } else if (sk == 3) {
                ibBack.setImageResource(R.mipmap.b3);
                ibHome.setImageResource(R.mipmap.h3);
                ibNav.setImageResource(R.mipmap.n3);
            } else if (sk == 4) {
                ibBack.setImageResource(R.mipmap.b4);
                ibHome.setImageResource(R.mipmap.h4);
                ibNav.setImageResource(R.mipmap.n4);
            } else if (sk == 5) {
                ibBack.setImageResource(R.mipmap.b5);
                ibHome.setImageResource(R.mipmap.h5);
                ibNav.setImageResource(R.mipmap.n5);
            } else if (sk == 6) {
                ibBack.setImageResource(R.mipmap.b6);
                ibHome.setImageResource(R.mipmap.h6);
                ibNav.setImageResource(R.mipmap.n6);
            } else if (sk == 7) {
                ibBack.setImageResource(R.mipmap.b7);
                ibHome.setImageResource(R.mipmap.h7);
                ibNav.setImageResource(R.mipmap.n7);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // isResumed guards the view fields: visibility may be reported before onCreateView has
        // run, and in that case only the flag is stored, for onStart to use.
        if (isResumed() && mIsVisibleToUser) {

            SharedPreferences sp = getActivity().getSharedPreferences("spSK", Context.MODE_PRIVATE);
            int sk = sp.getInt("sk", 1);

            if (sk == 1) {
                ibBack.setImageResource(R.mipmap.b1);
                ibHome.setImageResource(R.mipmap.h1);
                ibNav.setImageResource(R.mipmap.n1);
            } else if (sk == 2) {
                ibBack.setImageResource(R.mipmap.b2);
                ibHome.setImageResource(R.mipmap.h2);
                ibNav.setImageResource(R.mipmap.n2);
            } else if (sk == 3) {
                ibBack.setImageResource(R.mipmap.b3);
                ibHome.setImageResource(R.mipmap.h3);
                ibNav.setImageResource(R.mipmap.n3);
            } else if (sk == 4) {
                ibBack.setImageResource(R.mipmap.b4);
                ibHome.setImageResource(R.mipmap.h4);
                ibNav.setImageResource(R.mipmap.n4);
            } else if (sk == 5) {
                ibBack.setImageResource(R.mipmap.b5);
                ibHome.setImageResource(R.mipmap.h5);
                ibNav.setImageResource(R.mipmap.n5);
            } else if (sk == 6) {
                ibBack.setImageResource(R.mipmap.b6);
                ibHome.setImageResource(R.mipmap.h6);
                ibNav.setImageResource(R.mipmap.n6);
            } else if (sk == 7) {
                ibBack.setImageResource(R.mipmap.b7);
                ibHome.setImageResource(R.mipmap.h7);
                ibNav.setImageResource(R.mipmap.n7);
            }
        }
    }

    // START APP (Native Ads)
    StartAppNativeAd startAppNativeAd;
    /**
     * Handles the StartApp fallback requested in loadNativeAd; it reads startAppNativeAd, which is
     * assigned just before that request is made.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            // The page may have been left before the ad arrived.
            if (getActivity() == null) {
                return;
            }
            // Only the first loaded ad is used, matching the single ad requested; an empty list
            // leaves the panel unchanged.
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
            // get loaded NativeAdDetails
            NativeAdDetails nativeAd = null;
            if (ads.size()>0){
                nativeAd = ads.get(0);
            }

            // if none loaded, don't show ads
            if (nativeAd==null) {
                return;
            }

            // An ImageView with the ad bitmap and a TextView listing its fields are appended. The
            // bitmap is there because loadNativeAd asks for automatic bitmap download.
            LinearLayout nativeLayout = view.findViewById(R.id.nativeAdLayout);
            // show Image
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageBitmap(nativeAd.getImageBitmap());
            nativeLayout.addView(imageView);

            // show data
            TextView detailsView = new TextView(getActivity());
            detailsView.setText("Title: "+nativeAd.getTitle()+"\n\n"+
                    "Description: "+nativeAd.getDescription()+"\n\n"+
                    "Rating: "+nativeAd.getRating()+"\n\n"+
                    "ImageUrl: "+nativeAd.getImageUrl()+"\n\n"+
                    "SecondaryImageUrl: "+nativeAd.getSecondaryImageUrl());
            nativeLayout.addView(detailsView);

            // register for impression and click
            nativeAd.registerViewForInteraction(nativeLayout);
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // The page may have been left before the ad arrived.
            if (getActivity() == null) {
                return;
            }
            // failed to load
            LinearLayout nativeLayout = view.findViewById(R.id.nativeAdLayout);
            // On failure only an empty TextView is added, so the panel shows no ad content.
            nativeLayout.addView(new TextView(getActivity()));
        }
    };

    // Facebook ads
    private NativeAd fbNativeAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout linearLayout;

    /**
     * Starts the Facebook request. Its callbacks run later and read the view field, so this must
     * only be called after the layout is inflated. Any error switches to a request for one
     * StartApp native ad, handled by nativeAdListener.
     */
    private void loadNativeAd() {
        fbNativeAd = new NativeAd(getActivity(), "YOUR_FB_PLACEMENT_ID");
        fbNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // fall back to StartApp native ads
                startAppNativeAd = new StartAppNativeAd(getActivity());
                startAppNativeAd.loadAd(new NativeAdPreferences()
                                .setAdsNumber(1)                // Number of ads-units requested
                                .setAutoBitmapDownload(true)    // Retrieve ad image bitmap as part of the ad details
                                .setPrimaryImageSize(2),
                        nativeAdListener);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Ignores a callback for any ad other than the one currently held, so only the
                // latest request fills the layout.
                if (fbNativeAd == null || fbNativeAd != ad) {
                    return;
                }
                inflateAd(fbNativeAd);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });

        fbNativeAd.loadAd();
    }

    /**
     * Binds a loaded Facebook ad to the ad layout, filling the text fields and registering views
     * for interaction.
     */
    private void inflateAd(NativeAd nativeAd) {
        // Clears any earlier registration of this ad before new views are registered.
        nativeAd.unregisterView();
        nativeAdLayout = view.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without attaching so that the layout parameters come from native_ad_container;
        // the view is then added explicitly.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(linearLayout);
        LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeAd, nativeAdLayout);
        // Emptied first so the container holds a single options view even if an ad is bound more
        // than once.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = linearLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = linearLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = linearLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = linearLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = linearLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = linearLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = linearLayout.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // The media, icon and root view are registered, with only the title and the button listed
        // as clickable.
        nativeAd.registerViewForInteraction(
                linearLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }
}
