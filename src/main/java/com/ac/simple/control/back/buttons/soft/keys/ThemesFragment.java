/*
 * Lets the user pick one of seven soft-key themes, saves the choice as an integer under "sk" in
 * the "spSK" preferences, and fills ad slots on the same page. onCreateView inflates the layout
 * and uses the "show_ad" flag to show or hide the ad container. It then checks the switch for the
 * stored theme, wires each switch to save its number, and starts a Facebook native ad load. If
 * that load fails, onError creates a StartApp native ad whose listener draws the first returned
 * ad; on success, inflateAd fills the Facebook container. All callbacks reach their containers
 * through the view field, so onCreateView must have run first.
 */
package com.ac.simple.control.back.buttons.soft.keys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class ThemesFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; every ad callback looks up its container through it.
     */
    View view;
    /**
     * Facebook ad layout inflated in inflateAd; the title, body, media and button views are looked
     * up inside it rather than in the root view.
     */
    private LinearLayout linearLayout;
    /**
     * Points at the "spSK" file, where "sk" holds the selected theme number.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * One switch per theme, numbered 1 to 7 to match the values stored under "sk".
     */
    SwitchCompat sc1, sc2, sc3, sc4, sc5, sc6, sc7;

    /**
     * Only the exact string "yes" in show_ad turns ads on; a missing key reads as "no".
     */
    String show_ad, interstitial_id, native_id;
    RelativeLayout llAd;

    /**
     * Created only in the Facebook onError callback, so it stays null until a Facebook load fails;
     * nativeAdListener reads it when the StartApp ad arrives.
     */
    StartAppNativeAd startAppNativeAd;

    // fb native ad
    private NativeAd fbNativeAd;
    private NativeAdLayout nativeAdLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_themes, container, false);

        sc1 = view.findViewById(R.id.sc1);
        sc2 = view.findViewById(R.id.sc2);
        sc3 = view.findViewById(R.id.sc3);
        sc4 = view.findViewById(R.id.sc4);
        sc5 = view.findViewById(R.id.sc5);
        sc6 = view.findViewById(R.id.sc6);
        sc7 = view.findViewById(R.id.sc7);
        llAd = view.findViewById(R.id.llAd);

        // The ad flag lives in a different preferences file from the theme. Each key defaults to
        // "no" when absent, so the ad container stays hidden until "show_ad" is stored as "yes".
        SharedPreferences preferences = getActivity().getSharedPreferences("sharedPreferences", Context.MODE_PRIVATE);
        show_ad = preferences.getString("show_ad", "no");
        interstitial_id = preferences.getString("interstitial_id", "no");
        native_id = preferences.getString("native_id", "no");

        // The comparison is case-sensitive. Any other value hides the container with GONE, so it
        // takes no space in the layout.
        if (show_ad.equals("yes")){
            llAd.setVisibility(View.VISIBLE);
        } else {
            llAd.setVisibility(View.GONE);
        }

        sp = getActivity().getSharedPreferences("spSK", Context.MODE_PRIVATE);
        editor = sp.edit();

        sp = getActivity().getSharedPreferences("spSK", Context.MODE_PRIVATE);
        // Defaults to 1 when nothing has been saved, so the first switch starts checked. A stored
        // value outside 1..7 leaves all seven switches unchecked.
        int skTheme = sp.getInt("sk", 1);

        if (skTheme == 1){
            sc1.setChecked(true);
        } else if (skTheme == 2){
            sc2.setChecked(true);
        } else if (skTheme == 3){
            sc3.setChecked(true);
        } else if (skTheme == 4){
            sc4.setChecked(true);
        } else if (skTheme == 5){
            sc5.setChecked(true);
        } else if (skTheme == 6){
            sc6.setChecked(true);
        } else if (skTheme == 7){
            sc7.setChecked(true);
        }


        // Every listener runs the same three steps with its own number: save it, check its own
        // switch and clear the other six, then open InterstitialAdActivity. Setting the state
        // after the click overrides the toggle the switch already made, so tapping a checked
        // switch leaves it checked instead of turning it off.
        sc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("sk", 1);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so later reads of "spSK" in this process see the new number
                // immediately.
                editor.apply();
                sc1.setChecked(true);
                sc2.setChecked(false);
                sc3.setChecked(false);
                sc4.setChecked(false);
                sc5.setChecked(false);
                sc6.setChecked(false);
                sc7.setChecked(false);

                // Both branches start InterstitialAdActivity; the only difference is that a
                // StartApp interstitial is requested first when ads are on.
                if (show_ad.equals("yes")){
                    StartAppAd.showAd(getActivity());
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                }
            }
        });

        // Same steps as the first switch, saving theme number 2.
        sc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("sk", 2);
                editor.apply();
                sc1.setChecked(false);
                sc2.setChecked(true);
                sc3.setChecked(false);
                sc4.setChecked(false);
                sc5.setChecked(false);
                sc6.setChecked(false);
                sc7.setChecked(false);

                if (show_ad.equals("yes")){
                    StartAppAd.showAd(getActivity());
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                }
            }
        });

        sc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("sk", 3);
                editor.apply();
                sc1.setChecked(false);
                sc2.setChecked(false);
                sc3.setChecked(true);
                sc4.setChecked(false);
                sc5.setChecked(false);
                sc6.setChecked(false);
                sc7.setChecked(false);

                if (show_ad.equals("yes")){
                    StartAppAd.showAd(getActivity());
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                }
            }
        });

        sc4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("sk", 4);
                editor.apply();
                sc1.setChecked(false);
                sc2.setChecked(false);
                sc3.setChecked(false);
                sc4.setChecked(true);
                sc5.setChecked(false);
                sc6.setChecked(false);
                sc7.setChecked(false);

                if (show_ad.equals("yes")){
                    StartAppAd.showAd(getActivity());
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                }
            }
        });

        sc5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("sk", 5);
                editor.apply();
                sc1.setChecked(false);
                sc2.setChecked(false);
                sc3.setChecked(false);
                sc4.setChecked(false);
                sc5.setChecked(true);
                sc6.setChecked(false);
                sc7.setChecked(false);

                if (show_ad.equals("yes")){
                    StartAppAd.showAd(getActivity());
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                }
            }
        });

        sc6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("sk", 6);
                editor.apply();
                sc1.setChecked(false);
                sc2.setChecked(false);
                sc3.setChecked(false);
                sc4.setChecked(false);
                sc5.setChecked(false);
                sc6.setChecked(true);
                sc7.setChecked(false);

                if (show_ad.equals("yes")){
                    StartAppAd.showAd(getActivity());
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                }
            }
        });

        // Saves 7, the highest number the startup check in onCreateView recognises.
        sc7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("sk", 7);
                editor.apply();
                sc1.setChecked(false);
                sc2.setChecked(false);
                sc3.setChecked(false);
                sc4.setChecked(false);
                sc5.setChecked(false);
                sc6.setChecked(false);
                sc7.setChecked(true);

                if (show_ad.equals("yes")){
                    StartAppAd.showAd(getActivity());
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), InterstitialAdActivity.class));
                }
            }
        });





        // Requested on every view creation whatever show_ad holds; whether the ad is seen depends
        // on its containers' visibility.
        loadNativeAd();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the Facebook ad created in loadNativeAd. onCreateView always assigns it, so it
        // is set by the time the view is destroyed.
        fbNativeAd.destroy();
    }

    // StartApp native ad, used when the facebook ad fails to load
    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            // The page may have been left before the ad arrived.
            if (getActivity() == null) {
                return;
            }
            // The request asks for one ad, so only the first entry is used. An empty list ends the
            // callback with nothing added.
            ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds(); // get NativeAds list
            NativeAdDetails adDetails = ads.size() > 0 ? ads.get(0) : null;
            if (adDetails == null) {
                return;
            }
            //Attach the data to your views
            LinearLayout nativeLayout = view.findViewById(R.id.nativeAdLayout);
            // Views are built in code and appended, so each successful callback adds another image
            // and text pair below any existing children.
            ImageView imgView = new ImageView(getActivity());
            imgView.setImageBitmap(adDetails.getImageBitmap());
            nativeLayout.addView(imgView);
            TextView txtView = new TextView(getActivity());
            txtView.setText("Title: " + adDetails.getTitle() + "\n\n" +
                    "Description: " + adDetails.getDescription() + "\n\n" +
                    "Rating: " + adDetails.getRating() + "\n\n" +
                    "ImageUrl: " + adDetails.getImageUrl() + "\n\n" +
                    "SecondaryImageUrl: " + adDetails.getSecondaryImageUrl());
            nativeLayout.addView(txtView);
            // The whole layout is registered, so a tap anywhere in it counts as a click on the ad.
            adDetails.registerViewForInteraction(nativeLayout);
        }
        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // The page may have been left before the ad arrived.
            if (getActivity() == null) {
                return;
            }
            //Handle failure to retrieve ad
            LinearLayout nativeLayout = view.findViewById(R.id.nativeAdLayout);
            TextView txtView = new TextView(getActivity());
            nativeLayout.addView(txtView);
        }
    };

    // facebook native ad
    private void loadNativeAd() {

        // Instantiate a NativeAd object.
        fbNativeAd = new NativeAd(getActivity(), "YOUR_PLACEMENT_ID");
        // The listener links both providers: onError hands off to StartApp, and onAdLoaded hands
        // the loaded ad to inflateAd.
        fbNativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // Native ad failed to load
                startAppNativeAd = new StartAppNativeAd(getActivity());
                startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(1).setAutoBitmapDownload(true).setPrimaryImageSize(2), nativeAdListener); // show native ad
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Native ad is loaded and ready to be displayed

                if (fbNativeAd == null || fbNativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(fbNativeAd);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        fbNativeAd.loadAd();
    }

    private void inflateAd(NativeAd nativeAd) {

        // Drops any views registered earlier for this ad before new ones are registered at the end
        // of the method.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        nativeAdLayout = view.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflate the Ad view.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(linearLayout);

        // Add the AdOptionsView to the ad choices container.
        LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeAd, nativeAdLayout);

        // Clearing first keeps a single options view at index 0, even if inflateAd runs more than
        // once. This container is looked up in the root view, not in the inflated ad layout.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Set the Text.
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
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Binds the inflated layout to the ad, with the media and icon views the ad fills in and
        // the clickable views listed above.
        nativeAd.registerViewForInteraction(
                linearLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

}
