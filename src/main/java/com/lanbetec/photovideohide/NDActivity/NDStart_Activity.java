/*
 * Home screen with a five-tab bottom bar: Images, Video and Hidden File swap fragments into the
 * content frame, while Set Password and Forget Password open other activities. Images and Forget
 * Password are gated by an AdMob interstitial, and Video and Set Password by a Facebook
 * interstitial. When the ad is loaded, the tab stores its target in a pending field and shows the
 * ad, and the ad's close callback performs the navigation and reloads the ad. Otherwise it
 * navigates at once. Screen size and a forgot-password flag are kept in static fields, and exiting
 * takes two back presses within two seconds.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lanbetec.photovideohide.R;
import com.lanbetec.photovideohide.TabItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

import unnamed.AlbumFragment;
import unnamed.HiddenFilesFragment;
import unnamed.VideosFragment;

public class NDStart_Activity extends AppCompatActivity {

    /**
     * These three arrays are read together by index in the tab-building loop in onCreate, so they
     * must keep the same length and order. That order also fixes the tab positions handled in
     * onTabSelect.
     */
    private String[] tabTitles = {"Images", "Video", "Hidden File", "Set Password", "Forget Password"};
    private int[] tabIcons = {R.drawable.add_images, R.drawable.add_video, R.drawable.add_hiddenfile, R.drawable.add_password, R.drawable.add_forgotpassword};
    private int[] tabIconsSelected = {R.drawable.radd_images, R.drawable.radd_video, R.drawable.radd_hiddenfile, R.drawable.radd_password, R.drawable.radd_forgotpassword};
    private ArrayList<CustomTabEntity> tabEntities;

    /**
     * Set to true whenever Set Password or Forget Password opens an activity from this screen
     * without an ad, and when the lock activity opens after an ad. Nothing here resets it.
     */
    public static boolean blnIsFromForgotPassword;
    /**
     * Pixel size of the default display, recorded in onCreate for other classes to read.
     */
    public static int ScreenHieght;
    public static int ScreenWidth;

    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd fbInterstitial;

    Toolbar toolbar;
    Fragment currentFragment;

    /**
     * Target chosen before an ad is shown. For pendingFbTab, 1 means Videos and 2 means set
     * password; for pendingAdTab, 1 means Images and 2 means the lock activity. They are read in
     * the matching close callback.
     */
    int pendingFbTab, pendingAdTab;

    private void loadAdmobInterstitial() {
        // Each call builds a new request. It is called after every close because an interstitial
        // can be shown only once per load.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Armed by the first back press and cleared by a delayed task two seconds later.
     */
    boolean exitPressed = false;

    public NDStart_Activity() {
        this.tabEntities = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_home);
        setupToolbar();

        ScreenWidth = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        ScreenHieght = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        for (int i = 0; i < this.tabTitles.length; i++) {
            this.tabEntities.add(new TabItem(this.tabTitles[i], this.tabIcons[i], this.tabIconsSelected[i]));
        }

        // Images is the starting fragment; it is committed at the end of onCreate.
        currentFragment = new AlbumFragment();

        // Both ads are created even when live ads are off. They are then never loaded, so every
        // tab navigates directly.
        fbInterstitial = new InterstitialAd(this, AdConfig.ADS_FB_INTER_ID);
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);

        if (AdConfig.live_ads) {
            admobInterstitial.setAdUnitId(getString(R.string.Admob_Intertitital_full_ads));
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    // Images case: after swapping in the fragment, the method returns, so the
                    // reload at the end is not reached on this path.
                    if (pendingAdTab == 1) {
                        currentFragment = new AlbumFragment();
                        if (currentFragment != null) {
                            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
                            setTitle("Images");
                            return;
                        } else {
                            loadAdmobInterstitial();
                        }
                    }

                    // Forget Password case: opens the lock activity, sets the static flag, then
                    // requests a new ad.
                    if (pendingAdTab == 2) {
                        startActivity(new Intent(NDStart_Activity.this, NDLock_Activity.class));
                        blnIsFromForgotPassword = true;
                        loadAdmobInterstitial();
                    }

                    loadAdmobInterstitial();
                }

            });
            loadAdmobInterstitial();

            try {
                fbInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Videos case: after swapping in the fragment, the method returns before
                        // the reload at the end.
                        if (pendingFbTab == 1) {
                            currentFragment = new VideosFragment();
                            if (currentFragment != null) {
                                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
                                setTitle("Videos");
                                return;
                            } else {
                                fbInterstitial.loadAd();
                            }
                        }

                        // Set Password case: opens the password activity but, unlike the direct
                        // path in onTabSelect, does not set the static flag.
                        if (pendingFbTab == 2) {
                            startActivity(new Intent(NDStart_Activity.this, NDSetPassword_Activity.class));
                            fbInterstitial.loadAd();
                        }

                        fbInterstitial.loadAd();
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
                fbInterstitial.loadAd();
            } catch (Exception e) {

            }
        }

        CommonTabLayout tabLayout = (CommonTabLayout) findViewById(R.id.navigationView);
        tabLayout.setTabData(tabEntities);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Positions follow tabTitles: 0 Images, 1 Video, 2 Hidden File, 3 Set Password, 4
                // Forget Password.
                if (position == 0) {
                    pendingAdTab = 1;
                    if (admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                    } else {
                        currentFragment = new AlbumFragment();
                        if (currentFragment != null) {
                            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
                            setTitle("Images");
                        }
                    }
                } else if (position == 1) {
                    pendingFbTab = 1;
                    if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                        fbInterstitial.show();
                    } else {
                        currentFragment = new VideosFragment();
                        if (currentFragment != null) {
                            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
                            setTitle("Videos");
                        }
                    }
                } else if (position == 2) {
                    // Hidden File is not gated by any ad and always swaps in its fragment at once.
                    currentFragment = new HiddenFilesFragment();
                    if (currentFragment != null) {
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
                        setTitle("Hidden Files");
                    }
                } else if (position == 3) {
                    pendingFbTab = 2;

                    if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                        fbInterstitial.show();
                    } else {
                        startActivity(new Intent(NDStart_Activity.this, NDSetPassword_Activity.class));
                        blnIsFromForgotPassword = true;
                    }
                } else if (position == 4) {
                    pendingAdTab = 2;

                    if (admobInterstitial.isLoaded()) {
                        admobInterstitial.show();
                    } else {
                        startActivity(new Intent(NDStart_Activity.this, NDLock_Activity.class));
                        blnIsFromForgotPassword = true;
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        // Shows the starting Images fragment with its title. Later tab choices replace it in the
        // same frame.
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, currentFragment).commit();
            setTitle("Images");
        }
    }

    /**
     * Must run before onCreate calls getSupportActionBar, which has no action bar until
     * setSupportActionBar installs the toolbar.
     */
    void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Only a press within two seconds of the previous one reaches the default behaviour and
        // closes the activity.
        if (exitPressed) {
            super.onBackPressed();
        } else {
            exitPressed = true;
            Toast.makeText(NDStart_Activity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler posts to this thread's looper, so the reset runs on the UI thread 2000
            // ms later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exitPressed = false;
                }
            }, 2000);
        }
    }

}
