/*
 * Screen for setting a four-character password and security number, saved in private shared
 * preferences, and for resetting the password after the stored security number is entered. The
 * mode lives in the submit button's label: "SET" when neither value is stored, with all three
 * fields shown, and "OK" when both are stored, with only the security-number field shown. In OK
 * mode a matching number reveals the password fields and switches the label to SET, so the next
 * tap validates and saves new values. If exactly one value is stored, neither branch runs and the
 * button keeps its layout text.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.lanbetec.photovideohide.R;

public class NDSetPassword_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened in onCreate; the click handler reads and writes through it, so onCreate must run
     * before any click.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private EditText securityNumber;
    private Button submitButton;
    private EditText confirmPassword;
    private EditText newPassword;
    private ImageView backButton;

    private NativeAdsManager nativeAd;
    private NativeAdScrollView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_set_password);
        initViews();

        if (AdConfig.live_ads) {
            nativeAd = new NativeAdsManager(this, AdConfig.ADS_FB_NATIVE_ID, 5);

            nativeAd.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    nativeAdView = new NativeAdScrollView(NDSetPassword_Activity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    LinearLayout adContainer = (LinearLayout) findViewById(R.id.hscrollContainer);
                    adContainer.addView(nativeAdView);
                }

                @Override
                public void onAdError(AdError adError) {

                }
            });

            // Native ads load only when live ads are on; errors are ignored and the container
            // stays empty.
            nativeAd.loadAds(NativeAdBase.MediaCacheFlag.ALL);
        }

        prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE);

        // A missing key reads as "", which is how the code tells stored values from unset ones.
        String strSecurityNumber = prefs.getString("MY_NUMBER", "");
        String strNewPassword = prefs.getString("MY_PASSWORD", "");

        if ((strSecurityNumber.equals( "" )) && (strNewPassword.equals( "" ))) {
            newPassword.setVisibility(View.VISIBLE);
            confirmPassword.setVisibility(View.VISIBLE);
            securityNumber.setVisibility(View.VISIBLE);
            submitButton.setText( "SET" );
        } else if ((!strSecurityNumber.equals( "" )) && (!strNewPassword.equals( "" ))) {
            newPassword.setVisibility(View.GONE);
            confirmPassword.setVisibility(View.GONE);
            securityNumber.setVisibility(View.VISIBLE);
            submitButton.setText( "OK" );
        }
    }

    private void initViews() {
        newPassword = (EditText) findViewById(R.id.etNewEnterPassword);
        confirmPassword = (EditText) findViewById(R.id.etConfirmEnterPassword);
        securityNumber = (EditText) findViewById(R.id.etSecurityNumber);
        submitButton = (Button) findViewById(R.id.btnSetNewPassword);
        backButton = (ImageView) findViewById(R.id.ivBackForSetPasswordActivity);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBackForSetPasswordActivity:
                onBackPressed();
                return;
            case R.id.btnSetNewPassword:
                // The label, upper-cased, selects the mode, so changing the button text elsewhere
                // changes what a tap does.
                if (submitButton.getText().toString().toUpperCase().equals("SET")) {
                    // Each field is checked in turn and the first failure stops the tap. The
                    // trimmed length must be exactly 4: for example, "  1234 " trims to "1234" and
                    // passes, while "123" or "12345" sets the error.
                    if ((newPassword.getText().toString().trim().length() == 0) || (newPassword.getText().toString().trim().length() != 4)) {
                        newPassword.setError("Enter Proper Field");
                        return;
                    } else if ((confirmPassword.getText().toString().trim().length() == 0) || (confirmPassword.getText().toString().trim().length() != 4)) {
                        confirmPassword.setError("Enter Proper Field");
                        return;
                    } else if ((securityNumber.getText().toString().trim().length() == 0) || (securityNumber.getText().toString().trim().length() != 4)) {
                        securityNumber.setError("Enter Proper Number");
                        return;
                    } else if (!newPassword.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
                        Toast.makeText(this, "Password doesn't match", Toast.LENGTH_SHORT).show();
                        return;
                    } else {

                        // commit writes synchronously, so the new values are stored before the
                        // start activity opens. The set flag is stored as the string "true".
                        prefsEditor = prefs.edit();
                        prefsEditor.putString("MY_PASSWORD", newPassword.getText().toString().trim());
                        prefsEditor.putString("MY_NUMBER", securityNumber.getText().toString().trim());
                        prefsEditor.putString("MY_ISPASSWORDSET", "true");
                        prefsEditor.commit();
                        startActivity(new Intent(this, NDStart_Activity.class));
                        finish();
                        return;
                    }
                } else if (submitButton.getText().toString().toUpperCase().equals("OK")) {
                    // In OK mode the stored number is non-empty, so an empty entry never matches.
                    String strAlertNum = securityNumber.getText().toString().trim();
                    String strSecurityNumber = prefs.getString("MY_NUMBER", "");
                    if (strAlertNum.equals( strSecurityNumber )) {
                        newPassword.setVisibility(View.VISIBLE);
                        confirmPassword.setVisibility(View.VISIBLE);
                        // After this, the next tap goes through the SET checks and overwrites both
                        // the stored password and the security number.
                        submitButton.setText( "SET" );
                        return;
                    }
                    Toast.makeText(this, "Incorrect Security Number...", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen; the activity that opened it stays underneath.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
