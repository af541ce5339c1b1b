/*
 * Guards the hidden images and videos behind a code entered on a ten-button keypad and compared
 * with a string in the activity's private preferences. onCreateView shows the lock screen when the
 * MY_ISPASSWORDSET preference reads true, and otherwise asks for a password to be set and empties
 * the shared file list. Every key, the OK, delete and forgot-password buttons, and the image and
 * video tiles all route to onClick. There, digits extend the entered text, and a correct OK swaps
 * the lock screen for the tiles. The tiles and forgot-password open another activity and finish
 * the host.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanbetec.photovideohide.NDActivity.NDHidden_ImagesActivity;
import com.lanbetec.photovideohide.NDActivity.NDHidden_VideoActivity;
import com.lanbetec.photovideohide.NDActivity.NDSetPassword_Activity;
import com.lanbetec.photovideohide.R;

import java.util.ArrayList;

public class HiddenFilesFragment extends Fragment implements View.OnClickListener{


    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button0;
    private Button okButton;
    private Button deleteButton;
    private Button forgotPasswordButton;
    private EditText passwordInput;
    private View rootView;
    private LinearLayout lockScreenContainer;
    private LinearLayout imageVideoContainer;
    private LinearLayout imageContainer;
    private LinearLayout videoContainer;

    private ArrayList<VideoItem> albums;
    /**
     * Opened in onCreateView before any click can arrive, since onClick reads the stored password
     * from it.
     */
    private SharedPreferences prefs;

    /**
     * This class only sets it to true, on the video tile; the image tile leaves it unchanged.
     */
    public static boolean blnIsVideo;
    public HiddenFilesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        prefs=getActivity().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
        rootView=inflater.inflate(R.layout.ndfragment_hidden_files, container, false);

        // Must run after the inflate because it looks up every view in rootView; the listeners it
        // installs send all taps to onClick.
        initViews(rootView);

        // The flag is stored as a string, and Boolean.parseBoolean yields true only for "true" in
        // any letter case, so a missing key or any other text takes the else branch.
        if(Boolean.parseBoolean(prefs.getString("MY_ISPASSWORDSET", "false"))){
            lockScreenContainer.setVisibility(View.VISIBLE);
            imageVideoContainer.setVisibility(View.GONE);
        }
        else {
            // With no password set, the lock screen keeps the visibility the layout gives it, and
            // resetState empties the shared AppConfig.fileList.
            Toast.makeText(getActivity(), "Set Password For this Folder...", Toast.LENGTH_SHORT).show();
            resetState();
        }
        return rootView;
    }

    private void clearFileList()
    {
        AppConfig.fileList.clear();
    }

    private void initViews(View rootView) {

        imageVideoContainer =(LinearLayout) rootView.findViewById(R.id.llImageVideoContainer);

        imageContainer= (LinearLayout)rootView.findViewById(R.id.llImageContainer);
        videoContainer= (LinearLayout)rootView.findViewById(R.id.llVideoContainer);

        // The tiles share this fragment as listener with the keypad, so onClick tells them apart
        // by view id.
        imageContainer.setOnClickListener(this);
        videoContainer.setOnClickListener(this);


        lockScreenContainer =(LinearLayout)rootView.findViewById(R.id.llLockScreenContainer);

        passwordInput = (EditText) rootView.findViewById(R.id.etEnterPassword);

        button0=(Button)rootView.findViewById(R.id.btn0);
        button1=(Button)rootView.findViewById(R.id.btn1);
        button2=(Button)rootView.findViewById(R.id.btn2);
        button3=(Button)rootView.findViewById(R.id.btn3);
        button4=(Button)rootView.findViewById(R.id.btn4);
        button5=(Button)rootView.findViewById(R.id.btn5);
        button6=(Button)rootView.findViewById(R.id.btn6);
        button7=(Button)rootView.findViewById(R.id.btn7);
        button8=(Button)rootView.findViewById(R.id.btn8);
        button9=(Button)rootView.findViewById(R.id.btn9);

        okButton=(Button)rootView.findViewById(R.id.btnOk);
        deleteButton=(Button)rootView.findViewById(R.id.btnDelete);
        forgotPasswordButton=(Button)rootView.findViewById(R.id.btnForgotPassword);

        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);
        okButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        forgotPasswordButton.setOnClickListener(this);
    }

    private void resetState() {
        albums=new ArrayList<>();
        albums.clear();
        try {
            albums = new ArrayList<>();

            clearFileList();
        }catch (Exception ex){
            // Any exception from clearing the shared list is logged under the tag "exception"
            // instead of being thrown.
            Log.e("exception", ex.getMessage());
        }
    }

    @Override
    public void onClick(View view) {


        // Works on a trimmed copy of the field; each branch either returns early or leaves its
        // result here for the shared tail at the end.
        String CurrentText = passwordInput.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn0:
                // Appends the button's label, so with "12" entered a key labelled 3 gives "123".
                CurrentText+=button0.getText().toString();
                break;
            case R.id.btn1:
                CurrentText+=button1.getText().toString();
                break;
            case R.id.btn2:
                CurrentText+=button2.getText().toString();
                break;
            case R.id.btn3:
                CurrentText+=button3.getText().toString();
                break;
            case R.id.btn4:
                CurrentText+=button4.getText().toString();
                break;
            case R.id.btn5:
                CurrentText+=button5.getText().toString();
                break;
            case R.id.btn6:
                CurrentText+=button6.getText().toString();
                break;
            case R.id.btn7:
                CurrentText+=button7.getText().toString();
                break;
            case R.id.btn8:
                CurrentText+=button8.getText().toString();
                break;
            case R.id.btn9:
                CurrentText+=button9.getText().toString();
                break;
            case R.id.btnDelete:
                // All three delete cases return early so the tail cannot overwrite the field; an
                // empty field only shows an error.
                if(CurrentText.length()==0){

                    passwordInput.setError("Please Enter Password");
                    return;
                }

                if(CurrentText.length()==1){
                    passwordInput.setText("");
                    return;
                }

                // Drops the last character: "123" becomes "12".
                passwordInput.setText(CurrentText.substring(0,CurrentText.length()-1));
                return;
            case R.id.btnOk:
                // Plain string comparison; with no stored password the empty default matches only
                // an empty entry.
                String password=prefs.getString("MY_PASSWORD", "");
                if(password.equals(CurrentText)){

                    imageVideoContainer.setVisibility(View.VISIBLE);

                    lockScreenContainer.setVisibility(View.GONE);

                    passwordInput.setVisibility(View.GONE);

                }else{

                    // Returning here skips the tail, so the wrong entry stays in the field.
                    Toast.makeText(getActivity(),"Incorrect Password...",Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.btnForgotPassword:
                startActivity(new Intent(getActivity(), NDSetPassword_Activity.class));
                // Finishing the host takes it off the back stack, so back does not return to this
                // screen.
                getActivity().finish();
                break;
            case R.id.llImageContainer:
                startActivity(new Intent(getActivity(), NDHidden_ImagesActivity.class));
                getActivity().finish();
                break;
            case R.id.llVideoContainer:
                blnIsVideo=true;
                startActivity(new Intent(getActivity(), NDHidden_VideoActivity.class));
                getActivity().finish();

                break;
        }

        // Tail for digits and a correct OK: writes CurrentText back and refocuses, though after a
        // correct OK the field is already hidden.
        passwordInput.requestFocus();
        passwordInput.setText("");
        passwordInput.setText(CurrentText);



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
