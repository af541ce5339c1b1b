/*
 * Shows images in a swipeable full-screen pager and offers per-image actions from a popup menu:
 * set as wallpaper, slideshow, share, details, rename, crop and effects. The list it pages through
 * is not passed in: onCreate reads it from a static field on one of three other screens, picked by
 * their static blnIsFromHidden flags. The start page comes from AppConfig.intViewPagerPosition,
 * which page changes keep updated. Menu actions read the pager's current page, and rename writes
 * the new path back into the shared list item. The slideshow pairs a Timer with a main-thread
 * Handler; back presses and onDestroy stop it, and leaving clears both flags.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photovideohide.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ImagePagerAdapter;
import unnamed.VideoItem;
import unnamed.AppConfig;

/**
 * Holds the chosen source list by reference, not as a copy, so edits to an item such as a rename
 * land in the list object owned by the screen that supplied it.
 */
public class NDImage_EditActivity extends AppCompatActivity implements View.OnClickListener {

    private PopupMenu popupMenu;                        // Use for Popup Menu
    private ViewPager viewPager;                        // use for View Pager
    /**
     * Stays null until the slideshow item is first chosen; the lifecycle methods hand whatever it
     * holds to the handler.
     */
    private Runnable slideshowTask;                     // use for Slide Show Task
    private boolean slideshowRunning = false;           // use for Slide Show Running or not
    private Timer slideshowTimer;                       // use for Slide Show Timer
    private int currentPosition;                        // use for Current Position of View Pager
    private ImageView backButton;                       // use for Go to Back While Click
    private ArrayList<VideoItem> images;                // use for Store Images ArrayList
    private ImagePagerAdapter adapter;                  // use for Set Adapter On View Pager
    /**
     * Public and static, so its value outlives this activity, which finishes right after setting
     * it for the crop screen.
     */
    public static String strSource;                              // use for Get Current Image Path
    private TextView pathText,typeText,sizeText,okText; // use for Details Dialog / Show Details
    private Dialog dialog;                              // use for Details Dialog/ Show Image Details
    private EditText renameInput;                       // use for Input Text for Renaming
    private Button renameButton;                        // use for Press Button for Rename
    private LinearLayout headerContainer;

    /**
     * Created during field initialisation on the main thread, so posted tasks run on that thread;
     * the slideshow timer relies on this to move the pager.
     */
    private Handler handler = new Handler();

    //  AdView object for showing ads banner on screen
    private AdView adView;

    private ImageView moreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_image_edit);

        slideshowRunning = false;
        images = new ArrayList<VideoItem>();
        images.clear();

        if (AdConfig.live_ads){
            // Getting reference to adView from XML Layout
            adView = (AdView) findViewById(R.id.adView);
            // Creating a AdRequest object
            AdRequest adRequest = new AdRequest.Builder().build();
            // Load the Ads in Google AdViews
            adView.loadAd(adRequest);
        }



        // The source list is chosen by static flags the caller sets before starting this screen.
        // If both flags are set, the first hidden flag wins, and with neither set the main image
        // list is used.
        if(NDHidden_ImagesActivity.blnIsFromHidden){
            images = NDHidden_ImagesActivity.imageList;

        }
        else if(NDHiddenList_ImageActivity.blnIsFromHidden){
            images = NDHiddenList_ImageActivity.imageList;
        }

        else{
            images = NDImagesList_Activity.imageList;
        }

        // The start page comes from the shared AppConfig position, and onPageSelected writes it
        // back so other screens see the last page viewed and the slideshow goes on from it.
        currentPosition = AppConfig.intViewPagerPosition;

        // Must run after setContentView, since the views are looked up in that layout, and before
        // the pager is given its adapter below.
        initViews();
        adapter = new ImagePagerAdapter(this,images);
        viewPager.setAdapter(adapter);
        // Set after the adapter so the saved position has pages to land on.
        viewPager.setCurrentItem(currentPosition);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                AppConfig.intViewPagerPosition = position;
                currentPosition = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if(handler != null)
            handler.removeCallbacks(slideshowTask);
    }
    @Override
    public void onResume() {
        // Queues one slideshow step 3000 ms after resuming, besides the timer's own ticks.
        super.onResume();
        handler.postDelayed(slideshowTask, 3000);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backButton = (ImageView) findViewById(R.id.ivBackForImageEditActivity);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.ivMoreForSingleImage);
        moreButton.setOnClickListener(this);
        headerContainer = (LinearLayout) findViewById(R.id.llTopHeaderContainer);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the header buttons and the buttons inside the details and rename
        // dialogs. The dialog field holds whichever of those was opened last, and that is the one
        // tvOk and btnRename dismiss.
        switch (v.getId()) {
            case R.id.tvOk:
            {
                dialog.dismiss();
            }
            break;

            case R.id.ivBackForImageEditActivity: {
                onBackPressed();
            }
            break;

            case R.id.ivMoreForSingleImage: {
                // A new menu is built on each press. Each item reads the pager's current page at
                // the moment it is chosen, not the page that was showing when the menu opened.
                popupMenu = new PopupMenu(NDImage_EditActivity.this, moreButton);
                //Inflating the Popup using xml file
                popupMenu.getMenuInflater().inflate(R.menu.image_edit_options_for_single_image, popupMenu.getMenu());

                //registering popup with OnMenuItemClickListener
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.menuSetAsWallpaper: {
                                // The position is captured now so the background task decodes this
                                // page even if the pager moves while the task runs.
                                int position = viewPager.getCurrentItem();
                                new SetWallpaperTask(position).execute();
                            }
                            break;

                            case R.id.menuSlideShow: {
                                /*start slide show */
                                slideshowRunning = true;
                                // Hiding the header gives the images the whole screen;
                                // onBackPressed shows it again when it stops the show.
                                headerContainer.setVisibility(View.GONE);
                                slideshowTask = new Runnable() {
                                    public void run() {
                                        if ( ++currentPosition == images.size()) {
                                            currentPosition = 0;
                                        }
                                        // Runs on the main thread through the handler. The counter
                                        // steps on and wraps to 0 at the list size, so with 5
                                        // images started on the first the pages shown run 1, 2, 3,
                                        // 4, then 0 again.
                                        viewPager.setCurrentItem(currentPosition, true);
                                    }
                                };

                                // A Timer thread cannot touch views, so each tick only posts
                                // slideshowTask to the main-thread handler. The first tick comes
                                // after 3000 ms and then every 3000 ms until onBackPressed or
                                // onDestroy cancels the timer, or the slideshow is started again.
                                if (slideshowTimer != null) {
                                    slideshowTimer.cancel();
                                }
                                slideshowTimer = new Timer();
                                /* Schedule the timer, after  by 3000ms */
                                slideshowTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(slideshowTask);
                                    }
                                },3000,3000);
                            }
                            break;

                            case R.id.menuShare: {
                                // Only the path is passed here; shareImage turns it into a content
                                // Uri before the chooser opens.
                                shareImage(images.get(viewPager.getCurrentItem()).strImagePath);
                            }
                            break;

                            case R.id.menuDetails: {

                                dialog = new Dialog(NDImage_EditActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                DisplayMetrics displaymetrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                                // The window is sized to the full display width and height, so the
                                // details dialog covers the screen.
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                lp.copyFrom(dialog.getWindow().getAttributes());
                                lp.width = displaymetrics.widthPixels;
                                int height = displaymetrics.heightPixels;
                                lp.height = height;
                                lp.gravity = Gravity.CENTER;
                                dialog.getWindow().setAttributes(lp);
                                dialog.setContentView(R.layout.ndsingle_image_details);

                                pathText = (TextView) dialog.findViewById(R.id.tvImagePath);
                                typeText = (TextView) dialog.findViewById(R.id.tvImageType);
                                sizeText = (TextView) dialog.findViewById(R.id.tvImageSize);
                                okText = (TextView) dialog.findViewById(R.id.tvOk);
                                okText.setOnClickListener(NDImage_EditActivity.this);

                                pathText.setText(images.get(viewPager.getCurrentItem()).strImagePath);

                                //Get Extension of that Image
                                MimeTypeMap mime = MimeTypeMap.getSingleton();
                                // The type is looked up from the file name's extension; the file
                                // Uri escapes the characters that the lookup refuses in a name.
                                final String type = mime.getExtensionFromMimeType(mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(images.get(viewPager.getCurrentItem()).strImagePath)).toString())));
                                typeText.setText(type);

                                //Get Size of that Image
                                final File file = new File(images.get(viewPager.getCurrentItem()).strImagePath);
                                // Integer division gives whole mebibytes, truncated: 3,500,000
                                // bytes / 1,048,576 shows 3, and any file under 1,048,576 bytes
                                // shows 0.
                                long sizeOfImage = file.length() / (1024 * 1024);
                                sizeText.setText(String.valueOf(sizeOfImage));
                                dialog.create();
                                dialog.show();

                            }
                            break;

                            case R.id.menuRename: {
                                showRenameDialog();
                            }
                            break;

                            case R.id.menuCrop: {
                                // The path is stored in the static field as well as passed as an
                                // extra. This screen then finishes, so going back from the crop
                                // screen skips past it.
                                strSource = images.get(viewPager.getCurrentItem()).strImagePath;
                                Intent cropActivity = new Intent(NDImage_EditActivity.this, NDCrop_Activity.class);
                                cropActivity.putExtra(AppConfig.cropImageUri,strSource);
                                startActivity(cropActivity);
                                finish();

                            }
                            break;

                            case R.id.menuEffects: {
                                // Unlike crop, this screen stays open beneath the effects screen.
                                Intent effectActivity = new Intent(NDImage_EditActivity.this, NDImage_EffectActivity.class).putExtra(AppConfig.strImageEffectUri,images.get(viewPager.getCurrentItem()).strImagePath);
                                startActivity(effectActivity);
                            }
                            break;
                        }
                        return true;
                    }
                });

                popupMenu.show();
            }
            break;

            case R.id.btnRename: {

                String newName = renameInput.getText().toString();
                File imagePath = new File(images.get(viewPager.getCurrentItem()).strImagePath);
                // The new file keeps the old folder, everything before the last slash, and gets
                // .jpg appended to the typed name: /a/b/IMG1.png with input holiday becomes
                // /a/b/holiday.jpg.
                File newImageFile = new File(images.get(viewPager.getCurrentItem()).strImagePath.substring(0, images.get(viewPager.getCurrentItem()).strImagePath.lastIndexOf("/")),newName+".jpg");

               // renameTo reports failure by returning false rather than throwing, so the toast is
               // the only sign of it, and the list entry keeps its old path.
               boolean success = imagePath.renameTo(newImageFile);
                if (!success) {
                    Toast.makeText(NDImage_EditActivity.this, "Something Went Wrong...", Toast.LENGTH_LONG).show();
                }

                else {

                    String oldPath = imagePath.getPath();
                    imagePath.delete();

                    // Writing the new path into the shared item keeps later menu actions on this
                    // page pointed at the renamed file.
                    images.get(viewPager.getCurrentItem()).strImagePath = newImageFile.getPath();
                    Toast.makeText(NDImage_EditActivity.this, "Rename File Successfully...", Toast.LENGTH_LONG).show();
                    // Both paths are broadcast so the media index drops the old entry and picks up
                    // the new one.
                    refreshGallery(oldPath);
                    refreshGallery(newImageFile.getPath());
                }
                    // The dialog is dismissed on success and on failure alike.
                    dialog.dismiss();
            }
            break;
        }
    }

    /**
     * Sets the dialog field to the rename dialog and wires btnRename to onClick, where the rename
     * itself happens. The window is full width and a third of the display height, e.g. 360 pixels
     * on a display 1080 pixels tall.
     */
    private void showRenameDialog(){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ndrename_file);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        dialog.getWindow().setLayout(width, height/3);

        renameInput = (EditText) dialog.findViewById(R.id.etRenameFile);
        renameButton = (Button)dialog.findViewById(R.id.btnRename);
        renameButton.setOnClickListener(this);
        dialog.create();
        dialog.show();

    }

    /**
     * Scanning runs asynchronously. The chooser opens from the scan callback once the scanner
     * hands back a content Uri, which is sent as EXTRA_STREAM with the file name as EXTRA_TEXT.
     */
    private void shareImage(final String strImagePath) {
        //Scan the file first to obtain a content Uri for sharing
        MediaScannerConnection.scanFile(this, new String[]{strImagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String s, Uri uri) {

                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, new File(strImagePath).getName());
                shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
                // Marks the share activity so that a task reset clears it and everything above it.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivity(Intent.createChooser(shareIntent, "Share Using"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
        }
        handler.removeCallbacks(slideshowTask);
    }

    @Override
    public void onBackPressed() {
        if ( slideshowRunning ) {
            slideshowRunning = false;
            headerContainer.setVisibility(View.VISIBLE);
            if(handler != null){
                handler.removeCallbacks(slideshowTask);
                // A cancelled Timer cannot be scheduled again, which is why starting a slideshow
                // always creates a fresh one.
                slideshowTimer.cancel();
            }
        }else {
            super.onBackPressed();
            // The flags are reset on exit so the next opening of this screen reads from
            // NDImagesList_Activity.imageList, unless a hidden screen sets its flag again.
            NDHidden_ImagesActivity.blnIsFromHidden = false;
            NDHiddenList_ImageActivity.blnIsFromHidden = false;
            finish();
        }
    }

    /**
     * Shows a non-cancellable progress dialog on the main thread, decodes and applies the image in
     * the background, then dismisses the dialog and shows a toast when doInBackground returned an
     * exception.
     */
    private class SetWallpaperTask extends AsyncTask {

        private ProgressDialog progressDialog;
        private int position;
        public SetWallpaperTask(int position){
            this.position = position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NDImage_EditActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Your image is setting as wallpaper...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {


            /************ make Bitmap from Image file**********/
            WallpaperManager wpm = WallpaperManager.getInstance(NDImage_EditActivity.this);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 keeps four bytes per pixel at full colour quality.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                Bitmap work = BitmapFactory.decodeFile(images.get(position).strImagePath, options);

                    wpm.setBitmap(work);
                // The suggested size is half the display each way, e.g. 540 by 960 on a 1080 by
                // 1920 display.
                wpm.suggestDesiredDimensions((width)/2,(height/2));

            } catch (IOException e) {
                e.printStackTrace();
                // Returning the exception instead of null is the failure signal that onPostExecute
                // checks.
                return e;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            if (o != null) {
                Toast.makeText(NDImage_EditActivity.this, "Wallpaper not set", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Broadcasts a scan request carrying a file Uri so the media index updates; after a rename it
     * is called for both the old and the new path.
     */
    public void refreshGallery(String path)
    {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        intent.setData(contentUri);
        sendBroadcast(intent);
    }
}
