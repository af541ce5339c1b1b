/*
 * Landing screen that starts the ad and push services, shows the start button only once storage
 * and camera permissions are both held, and offers share, rate and privacy-policy actions. When
 * live ads are on, a native ad scroller is added to the container after its ads load, and an
 * interstitial is preloaded. Tapping start shows that interstitial if it has loaded, and the
 * interstitial's dismissal callback then opens the start activity; otherwise the start activity
 * opens at once. The permission check at the end of onCreate and the result callback both decide
 * whether the start button is visible.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.lanbetec.photovideohide.R;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import unnamed.PermissionUtils;

public class NDMainActivity extends AppCompatActivity {

    LinearLayout startLayout, shareLayout, rateLayout, privacyLayout;
    /**
     * Requests up to five native ads; stays null when live ads are off, and is only used in that
     * branch.
     */
    private NativeAdsManager nativeAd;
    private NativeAdScrollView nativeAdView;

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_main);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        OneSignal.startInit(NDMainActivity.this).init();

        // Created even when live ads are off. It is then never loaded, so isAdLoaded stays false
        // and the start button goes straight to the start activity.
        interstitialAd = new InterstitialAd(this, AdConfig.ADS_FB_INTER_ID);

        if (AdConfig.live_ads) {
            nativeAd = new NativeAdsManager(this, AdConfig.ADS_FB_NATIVE_ID, 5);

            nativeAd.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    // Built only after the manager reports loaded ads, because the scroller draws
                    // its pages from the manager's ads, each using the 300-pixel-high template.
                    nativeAdView = new NativeAdScrollView(NDMainActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    LinearLayout adContainer = (LinearLayout) findViewById(R.id.hscrollContainer);
                    adContainer.addView(nativeAdView);
                }

                @Override
                public void onAdError(AdError adError) {

                }
            });

            nativeAd.loadAds(NativeAdBase.MediaCacheFlag.ALL);

            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // With an ad shown, navigation happens here rather than in the click
                        // handler, so the user reaches the start activity only after closing the
                        // ad.
                        startActivity(new Intent(NDMainActivity.this, NDStart_Activity.class));
                        finish();
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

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
                interstitialAd.loadAd();
            } catch (Exception e) {
            }
        }

        startLayout = (LinearLayout) findViewById(R.id.lin_start);
        // Kept hidden until the permission check at the end of onCreate decides, so start cannot
        // be tapped before both permissions are confirmed.
        startLayout.setVisibility(View.GONE);

        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the ad only if it has finished loading; the dismissal listener then takes
                // over navigation.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(NDMainActivity.this, NDStart_Activity.class));
                    finish();
                }
            }
        });

        shareLayout = (LinearLayout) findViewById(R.id.btn_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");

                    // The link is built from this app's package name, so it always points to this
                    // app's store page.
                    String shareBody = "https://play.google.com/store/apps/details?id="+NDMainActivity.this.getPackageName() + " \n\n";

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + shareBody);

                    NDMainActivity.this.startActivity(Intent.createChooser(sharingIntent, "choose one"));
                } catch (Exception e) {
                }
            }
        });

        rateLayout = (LinearLayout) findViewById(R.id.btn_rate);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme opens the store app; if no installed app handles it,
                    // ActivityNotFoundException falls through to the web page for the same
                    // package.
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    NDMainActivity.this.startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    NDMainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        privacyLayout = (LinearLayout) findViewById(R.id.btn_privacy_policy);
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://privacy.example/privacy-policy.html"));
                NDMainActivity.this.startActivity(browserIntent);
            }
        });

        // The runtime check runs only on versions strictly above LOLLIPOP; on older versions the
        // button is shown at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            if (checkPermissions()) {
                startLayout.setVisibility(View.VISIBLE);
            } else {
                startLayout.setVisibility(View.GONE);
                requestPermissions();
            }
        } else {
            // Before runtime permissions both are granted at install.
            startLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when both storage and camera are granted, and sets the start button's
     * visibility to match as a side effect.
     */
    private boolean checkPermissions() {
        int storagePermission = PermissionUtils.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = PermissionUtils.checkPermission(this, Manifest.permission.CAMERA);
        if (storagePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED) {
            startLayout.setVisibility(View.VISIBLE);
            return true;
        } else {
            startLayout.setVisibility(View.GONE);
            return false;
        }
    }

    private void requestPermissions() {
        // Request code 1 is matched in onRequestPermissionsResult, and the array order (storage,
        // then camera) fixes which grantResults index belongs to which permission.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults means the request was interrupted. Any denial only shows a toast,
        // so the start button stays hidden until the check runs again on a later onCreate.
        if (requestCode == 1) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Please grant permission", Toast.LENGTH_SHORT).show();
            } else {
                startLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
