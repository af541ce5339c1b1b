/*
 * Sets and resets the security number and the four-character PIN kept in the "MY_PREF"
 * preferences. When no number is stored yet, all three fields are shown so the first number and
 * PIN can be entered; otherwise only the number field shows. A visit flagged by
 * NDStart_Activity.blnIsFromForgotPassword must first enter the stored number before the PIN
 * fields appear. A valid save returns to NDStart_Activity. When AdConfig.live_ads is set, a scroll
 * of native ads is loaded into the layout.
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

public class NDLock_Activity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout buttonContainer;
    private Button passwordButton;
    private EditText newPasswordField, securityNumberField, confirmPasswordField;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private ImageView backButton;
    private NativeAdsManager nativeAdLoader;
    private NativeAdScrollView nativeAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_lock);
        bindViews();

        if(AdConfig.live_ads) {
            // Requests up to five native ads. When they load, a scroll view of them is added to
            // hscrollContainer; a load error is ignored, and the container stays as the layout
            // defines it.
            nativeAdLoader = new NativeAdsManager(this, AdConfig.ADS_FB_NATIVE_ID, 5);
            nativeAdLoader.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    nativeAdView = new NativeAdScrollView(NDLock_Activity.this, nativeAdLoader, NativeAdView.Type.HEIGHT_300);
                    LinearLayout adContainer = (LinearLayout) findViewById(R.id.hscrollContainer);
                    adContainer.addView(nativeAdView);

                }

                @Override
                public void onAdError(AdError e) {
                }
            });
            nativeAdLoader.loadAds(NativeAdBase.MediaCacheFlag.ALL);
        }
        // An empty MY_NUMBER means no number and PIN have been saved yet. The button then reads
        // "Ok", and "Set" otherwise.
        prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE);
        if (prefs.getString("MY_NUMBER", "").equals("")) {
            securityNumberField.setVisibility(View.VISIBLE);
            newPasswordField.setVisibility(View.VISIBLE);
            confirmPasswordField.setVisibility(View.VISIBLE);
            passwordButton.setText("Ok");
        } else {
            securityNumberField.setVisibility(View.VISIBLE);
            newPasswordField.setVisibility(View.GONE);
            confirmPasswordField.setVisibility(View.GONE);
            passwordButton.setText("Set");
        }
    }

    private void bindViews() {
        securityNumberField = (EditText) findViewById(R.id.etSecurityNumber);
        newPasswordField = (EditText) findViewById(R.id.etNewEnterPassword);
        confirmPasswordField = (EditText) findViewById(R.id.etConfirmEnterPassword);
        passwordButton = (Button) findViewById(R.id.btnSetNewPassword);
        passwordButton.setOnClickListener(this);
        buttonContainer = (LinearLayout) findViewById(R.id.llSetNewPasswordContainer);
        backButton = (ImageView) findViewById(R.id.ivBackForLockActivity);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackForLockActivity:
                // Back opens a new NDStart_Activity instead of returning to the screen that
                // started this one.
                Intent backIntent = new Intent(NDLock_Activity.this, NDStart_Activity.class);
                startActivity(backIntent);
                finish();
                break;
            case R.id.btnSetNewPassword:
                // With no security number stored yet there is nothing to check: the fields set
                // the first number and PIN.
                if (NDStart_Activity.blnIsFromForgotPassword && !prefs.getString("MY_NUMBER", "").equals("")) {
                    // The number must be exactly four characters after trimming and equal the
                    // stored one; for example, stored "1234" and typed " 1234 " passes. A match
                    // shows the PIN fields and clears the forgot flag, so the next press goes to
                    // the save branch.
                    if (securityNumberField.getText().toString().trim().length() != 0 && securityNumberField.getText().toString().trim().length() == 4) {
                        prefs = getSharedPreferences("MY_PREF", MODE_PRIVATE);
                        if (prefs.getString("MY_NUMBER", "").equals(securityNumberField.getText().toString().trim())) {
                            securityNumberField.setVisibility(View.VISIBLE);
                            newPasswordField.setVisibility(View.VISIBLE);
                            confirmPasswordField.setVisibility(View.VISIBLE);
                            NDStart_Activity.blnIsFromForgotPassword = false;
                        }else{
                            Toast.makeText(this,"Incorrect Security Number",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this,"Incorrect Security Number",Toast.LENGTH_SHORT).show();
                    }
                } else if (prefs.getString("MY_NUMBER", "").equals("") && securityNumberField.getText().toString().trim().length() != 4) {
                    newPasswordField.setVisibility(View.VISIBLE);
                    confirmPasswordField.setVisibility(View.VISIBLE);
                    securityNumberField.setVisibility(View.VISIBLE);

                } else if (prefs.getString("MY_NUMBER", "").equals("") || prefs.getString("MY_NUMBER", "").equals(securityNumberField.getText().toString().trim())) {
                    newPasswordField.setVisibility(View.VISIBLE);
                    confirmPasswordField.setVisibility(View.VISIBLE);
                    securityNumberField.setVisibility(View.VISIBLE);
                    // Both PIN fields must be four characters after trimming and equal. For
                    // example, "5678" and "5678" saves, while "5678" and "5679" shows the toast.
                    if (newPasswordField.getText().toString().trim().length() == 4 && newPasswordField.getText().toString().trim().length() != 0) {
                        if (confirmPasswordField.getText().toString().trim().length() == 4 && confirmPasswordField.getText().toString().trim().length() == 4) {
                            if (newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
                                // The typed number is saved with the PIN, so first setup also
                                // fixes the security number. commit writes synchronously before
                                // the start screen opens.
                                prefsEditor = getSharedPreferences("MY_PREF", MODE_PRIVATE).edit();
                                prefsEditor.putString("MY_NUMBER", securityNumberField.getText().toString().trim());
                                prefsEditor.putString("MY_PASSWORD", newPasswordField.getText().toString().trim());
                                prefsEditor.putString("MY_ISPASSWORDSET", "true");
                                prefsEditor.commit();
                                Intent iMainActivity = new Intent(NDLock_Activity.this, NDStart_Activity.class);
                                startActivity(iMainActivity);
                                finish();
                            } else {
                                Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "Enter Proper Password", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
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
