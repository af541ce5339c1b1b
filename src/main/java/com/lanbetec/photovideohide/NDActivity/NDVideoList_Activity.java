/*
 * Shows a grid of the videos whose file path contains the "name" intent extra, and runs bulk copy,
 * move, hide, delete and share actions on the ones the user selects. A tap either toggles
 * selection or opens NDVideoPlayer_Activity. Taps at positions 0, 3, 6 and so on can first show an
 * interstitial ad, which replays the tap when it is dismissed. The grid list, the adapter and the
 * selected positions are public statics shared with the background tasks and the dialogs. The edit
 * menu sets AppConfig.blnMove or AppConfig.blnCopy, and the directory chooser reads that flag to
 * start a move or copy task. Those tasks copy in the background and then delete the originals on
 * the UI thread, highest position first.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanbetec.photovideohide.AnimationHelper;
import com.lanbetec.photovideohide.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;

import net.igenius.customcheckbox.CustomCheckBox;

import unnamed.VideoItem;
import unnamed.DirectoryListAdapter;
import unnamed.VideoListAdapter;
import unnamed.HiddenFilesFragment;
import unnamed.AppConfig;

/**
 * This activity is the click listener for the back, edit and close-chooser buttons, and the
 * item-click listener for the video grid.
 */
public class NDVideoList_Activity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButton, editButton;
    private GridView videoGrid;
    /**
     * Indices into videoList of the selected grid cells, kept in tap order until a bulk action
     * sorts them in descending order. It is static, so onCreate replaces it with a new list to
     * drop any selection left over from an earlier instance.
     */
    public static ArrayList<Integer> selectedImagePosition;
    public static VideoListAdapter videoListAdapter;
    /**
     * The items shown in the grid, in grid order, so a grid position is an index here. Removing an
     * entry shifts every later position down by one.
     */
    public static ArrayList<VideoItem> videoList;
    /**
     * The cell last tapped and its position are kept in fields so onInterstitialDismissed can
     * finish a tap that was deferred behind the ad.
     */
    View clickedView;
    int clickedPosition;
    private PopupMenu editPopupMenu;
    private ListView directoryList;
    private LinearLayout directoryContainer;
    private ImageView closeDirectoryButton;
    /**
     * One entry per media bucket, rebuilt each time the directory chooser opens. The tapped row of
     * the directory list indexes it in the move and copy task constructors.
     */
    private ArrayList<VideoItem> folderList;
    /**
     * When true, taps toggle selection instead of opening the player. A long press or the edit
     * button sets it, and onBackPressed clears it.
     */
    private boolean selectionMode = false;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_list_of_video);
        selectionMode = false;
        selectedImagePosition = new ArrayList<>();
        videoList = new ArrayList<>();
        videoList.clear();

        // initViews must run before loadVideos, because loadVideos sets its adapter on videoGrid,
        // which initViews looks up.
        initViews();
        loadVideos();

        // The interstitial is created even when ads are off, so the null check in onItemClick
        // passes. It is only loaded inside the live_ads branch below.
        interstitialAd = new InterstitialAd(this, AdConfig.ADS_FB_INTER_ID);

        if (AdConfig.live_ads) {
            RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            bannerAd = new AdView(this, AdConfig.ADS_FB_BANNER_ID, AdSize.a);
            adViewContainer.addView(bannerAd);
            bannerAd.loadAd();

            // Any exception from setting the listener or starting the first load is swallowed, and
            // the list still works without ads.
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad audienceNetworkAd) {
                    }

                    // Replays the tap saved in clickedView and clickedPosition, using the same
                    // toggle-or-open logic that onItemClick uses when no ad is shown.
                    @Override
                    public void onInterstitialDismissed(Ad audienceNetworkAd) {
                        if (selectionMode) {
                            CustomCheckBox customCheckBox = (CustomCheckBox) clickedView.findViewById(R.id.cbIsVideoSelected);
                            if (selectedImagePosition.contains(clickedPosition)) {
                                // Integer.valueOf makes remove match by value; remove(int) would
                                // remove by index. For example, with the selection [2, 0],
                                // removing position 0 by index would drop the 2 instead.
                                selectedImagePosition.remove(Integer.valueOf(clickedPosition));
                                clickedView.setBackgroundResource(R.drawable.gridviewitem);
                                customCheckBox.setChecked(false);
                                customCheckBox.setVisibility(View.GONE);
                                // This return skips the loadAd call below, so the next
                                // interstitial is requested here.
                                interstitialAd.loadAd();
                                return;
                            } else {
                                selectedImagePosition.add(clickedPosition);
                                clickedView.setBackgroundResource(R.drawable.gridviewitemselected);
                                customCheckBox.setChecked(true);
                                customCheckBox.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (isOnline()) {
                                // The player receives the position as a string under two extras,
                                // and also through the static AppConfig.intViewPagerPosition.
                                Intent intentVideoListPager = new Intent(NDVideoList_Activity.this, NDVideoPlayer_Activity.class);
                                AppConfig.intViewPagerPosition = clickedPosition;
                                intentVideoListPager.putExtra("position", String.valueOf(clickedPosition));
                                intentVideoListPager.putExtra("viewPagerPosition", String.valueOf(clickedPosition));
                                startActivity(intentVideoListPager);
                            } else {
                                Intent intentVideoListPager = new Intent(NDVideoList_Activity.this, NDVideoPlayer_Activity.class);
                                AppConfig.intViewPagerPosition = clickedPosition;
                                intentVideoListPager.putExtra("position", String.valueOf(clickedPosition));
                                intentVideoListPager.putExtra("viewPagerPosition", String.valueOf(clickedPosition));
                                startActivity(intentVideoListPager);
                            }
                        }
                        // After a handled tap, the next interstitial is requested so a later gated
                        // tap can show one.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad audienceNetworkAd, AdError adError) {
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
                // This is the first request. Until it completes, gated taps fall through to the
                // direct path in onItemClick.
                interstitialAd.loadAd();
            } catch (Exception e) {
            }
        }
    }

    private void loadVideos() {
        // The extra is matched as a substring of the file path through SQL LIKE. For example,
        // "Camera" matches /sdcard/DCIM/Camera/a.mp4, but also any other path that contains
        // "Camera".
        String strFolderId = getIntent().getStringExtra("name");
        Cursor mediaCursor = this.getContentResolver().
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.Video.Media.DATA + " like ? ",
                        new String[]{"%" + strFolderId + "%"}, null);
        // folderNames gains an entry exactly when videoList does, so the same index refers to the
        // same row in both lists.
        ArrayList<String> folderNames = new ArrayList<>();
        // Clearing here keeps repeated calls from appending duplicates to the shared list.
        videoList.clear();
        if (null != mediaCursor) {
            while (mediaCursor.moveToNext()) {
                VideoItem videoModel = new VideoItem();
                videoModel.id = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                if (folderNames.contains(videoModel.id)) {
                    videoList.get(folderNames.indexOf(videoModel.id)).count++;
                } else {
                    videoModel.name = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                    videoModel.coverId = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    videoModel.strImagePath = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // In hidden mode only files whose name starts with "." are kept, such as
                    // .clip.mp4. Otherwise any file is kept. In both modes, rows whose file no
                    // longer exists on disk are dropped.
                    if (HiddenFilesFragment.blnIsVideo) {
                        if (new File(videoModel.strImagePath).exists()) {
                            if (new File(videoModel.strImagePath).getName().startsWith(".")) {
                                videoList.add(videoModel);
                                folderNames.add(videoModel.strImagePath);
                            }
                        }
                    } else {
                        if (new File(videoModel.strImagePath).exists()) {
                            videoList.add(videoModel);
                            folderNames.add(videoModel.strImagePath);
                        }
                    }
                }
            }
            mediaCursor.close();
        }
        // A new adapter is built on each load and stored in the static field that the other
        // methods notify after they change videoList.
        videoListAdapter = new VideoListAdapter(videoList, NDVideoList_Activity.this);
        videoGrid.setAdapter(videoListAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The position and view are stored before any branch, because the ad path handles the tap
        // later, from the dismissal callback.
        clickedPosition = position;
        clickedView = view;
        // Every third item shows the interstitial first; the click is then handled when it is dismissed
        if (position % 3 == 0) {
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                if (selectionMode) {
                    CustomCheckBox customCheckBox = (CustomCheckBox) view.findViewById(R.id.cbIsVideoSelected);
                    if (selectedImagePosition.contains(position)) {
                        selectedImagePosition.remove(Integer.valueOf(position));
                        view.setBackgroundResource(R.drawable.gridviewitem);
                        customCheckBox.setChecked(false);
                        customCheckBox.setVisibility(View.GONE);
                    } else {
                        selectedImagePosition.add(position);
                        view.setBackgroundResource(R.drawable.gridviewitemselected);
                        customCheckBox.setChecked(true);
                        customCheckBox.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isOnline()) {
                        Intent intentVideoListPager = new Intent(NDVideoList_Activity.this, NDVideoPlayer_Activity.class);
                        AppConfig.intViewPagerPosition = position;
                        intentVideoListPager.putExtra("position", String.valueOf(position));
                        intentVideoListPager.putExtra("viewPagerPosition", String.valueOf(position));
                        startActivity(intentVideoListPager);
                    } else {
                        Intent intentVideoListPager = new Intent(NDVideoList_Activity.this, NDVideoPlayer_Activity.class);
                        AppConfig.intViewPagerPosition = position;
                        intentVideoListPager.putExtra("position", String.valueOf(position));
                        intentVideoListPager.putExtra("viewPagerPosition", String.valueOf(position));
                        startActivity(intentVideoListPager);
                    }
                }
            }
        } else {
            // The other positions run the same toggle-or-open logic, with no ad step.
            if (selectionMode) {
                CustomCheckBox customCheckBox = (CustomCheckBox) view.findViewById(R.id.cbIsVideoSelected);
                if (selectedImagePosition.contains(position)) {
                    selectedImagePosition.remove(Integer.valueOf(position));
                    view.setBackgroundResource(R.drawable.gridviewitem);
                    customCheckBox.setChecked(false);
                    customCheckBox.setVisibility(View.GONE);
                } else {
                    selectedImagePosition.add(position);
                    view.setBackgroundResource(R.drawable.gridviewitemselected);
                    customCheckBox.setChecked(true);
                    customCheckBox.setVisibility(View.VISIBLE);
                }
            } else {
                if (isOnline()) {
                    Intent intentVideoListPager = new Intent(NDVideoList_Activity.this, NDVideoPlayer_Activity.class);
                    AppConfig.intViewPagerPosition = position;
                    intentVideoListPager.putExtra("position", String.valueOf(position));
                    intentVideoListPager.putExtra("viewPagerPosition", String.valueOf(position));
                    startActivity(intentVideoListPager);
                } else {
                    Intent intentVideoListPager = new Intent(NDVideoList_Activity.this, NDVideoPlayer_Activity.class);
                    AppConfig.intViewPagerPosition = position;
                    intentVideoListPager.putExtra("position", String.valueOf(position));
                    intentVideoListPager.putExtra("viewPagerPosition", String.valueOf(position));
                    startActivity(intentVideoListPager);
                }
            }
        }
    }

    /**
     * Returns false when there is no active network, for example in airplane mode, and true when
     * one is connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Looks up the views and wires their listeners. The activity itself handles grid taps and the
     * three buttons, while anonymous listeners handle directory taps and long presses.
     */
    private void initViews() {
        videoGrid = (GridView) findViewById(R.id.gvFolderVideos);
        videoGrid.setOnItemClickListener(this);
        backButton = (ImageView)  findViewById(R.id.ivBackForListOfImages);
        backButton.setOnClickListener(this);
        editButton = (ImageView) findViewById(R.id.ivEdit);
        editButton.setOnClickListener(this);
        directoryList = (ListView) findViewById(R.id.lvDirectoryList);
        directoryContainer = (LinearLayout) findViewById(R.id.llDirectotyContainer);
        closeDirectoryButton = (ImageView) findViewById(R.id.ivCloseDirectoryChooser);
        closeDirectoryButton.setOnClickListener(this);
        directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The edit menu sets exactly one of these flags just before it shows the chooser.
                // The tapped row indexes folderList to pick the destination, and with neither flag
                // set the tap does nothing.
                if (AppConfig.blnMove) {
                    new MoveToFolderTask(position).
                            execute();
                } else if (AppConfig.blnCopy) {
                    new CopyToFolderTask(position).
                            execute();
                }
            }
        });
        videoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only enters selection mode and shows the edit button; the pressed
                // cell is not selected until it is tapped. Returning true consumes the press, so
                // the grid does not also deliver a click.
                selectionMode = true;
                videoGrid.setOnItemClickListener(NDVideoList_Activity.this);
                editButton.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The chooser is closed first, and the same press then continues to leave selection mode
        // or close the activity.
        if (directoryContainer.getVisibility() == View.VISIBLE) {
            AnimationHelper.SlideDown(directoryContainer, this);
        }
        // The bulk actions call this method when they finish. Because the edit menu has already
        // set selectionMode, those calls clear the selection instead of closing the screen.
        if (selectionMode) {
            selectionMode = false;
            editButton.setVisibility(View.INVISIBLE);
            selectedImagePosition.clear();
            videoListAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
            finish();
            // The selection is a shared static, so it is cleared on exit as well.
            selectedImagePosition.clear();
            videoListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackForListOfImages:
                finish();
                break;
            case R.id.ivEdit:
                // Opening the edit menu forces selection mode, so the onBackPressed call at the
                // end of each action leaves selection mode rather than finishing the activity.
                selectionMode = true;
                editPopupMenu = new PopupMenu(this, editButton);
                editPopupMenu.getMenuInflater().
                        inflate(R.menu.image_edit_options, editPopupMenu.getMenu());
                editPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuCopy:
                                // Copy and move set opposite flags, so only one of them is true
                                // when a directory row is tapped.
                                AppConfig.blnMove = false;
                                AppConfig.blnCopy = true;
                                showDirectoryChooser(directoryList, directoryContainer);
                                break;
                            case R.id.menuMove:
                                AppConfig.blnMove = true;
                                AppConfig.blnCopy = false;
                                showDirectoryChooser(directoryList, directoryContainer);
                                break;
                            case R.id.menuMoveToHidden:
                                // Unlike delete and share, this does not check the selection size.
                                // With nothing selected, copy_paste gets an empty list and nothing
                                // is deleted.
                                new MoveToHiddenTask().execute();
                                break;
                            case R.id.menuDelete:
                                // Delete and share stop with a toast when nothing is selected.
                                if (selectedImagePosition.size() > 0) {
                                    confirmDelete();
                                } else {
                                    Toast.makeText(NDVideoList_Activity.this,
                                            "Please Select Video First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuShare:
                                if (selectedImagePosition.size() > 0) {
                                    shareSelected();
                                } else {
                                    Toast.makeText(NDVideoList_Activity.this,
                                            "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                        return true;
                    }
                });
                editPopupMenu.show();
                break;
            case R.id.ivCloseDirectoryChooser:
                AnimationHelper.SlideDown(directoryContainer, this);
                break;
        }
    }

    private void shareSelected() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        intent.setType("video/*");
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (int i = 0; i < selectedImagePosition.size(); i++) {
            imageUris.add(Uri.fromFile
                    (new File(videoList.
                            get(selectedImagePosition.
                                    get(i)).strImagePath)));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(Intent.createChooser(intent, "Select App From List"));
        // The Uris are already built, so onBackPressed can now clear the selection and leave
        // selection mode.
        onBackPressed();
    }

    /**
     * Asks for confirmation, then deletes the selected files from disk and from videoList. Both
     * buttons end by leaving selection mode.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation ?");
        builder.setMessage("Are you sure you want to delete this files ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("selectedPosition", String.valueOf(selectedImagePosition.size()));
                Log.e("videoListSize", String.valueOf(videoList.size()));
                // Remove from the highest position down so earlier removals don't shift later indices
                Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
                // With the selection [1, 4] sorted to [4, 1], index 4 is removed first, so the
                // entry at index 1 is still the one that was selected.
                for (int i = 0; i < selectedImagePosition.size(); i++) {
                    File file = new File(videoList.get(selectedImagePosition.get(i)).strImagePath);
                    // A file that is missing, or that delete refuses, stays in videoList with no
                    // message.
                    if (file.exists()) {
                        if (file.delete()) {
                            // The path is read from the list entry before that entry is removed on
                            // the next line.
                            refreshGallery(videoList.get(selectedImagePosition.get(i)).strImagePath);
                            videoList.remove((int) selectedImagePosition.get(i));
                        }
                    }
                }
                videoListAdapter.notifyDataSetChanged();
                selectedImagePosition.clear();
                // Leaving selection mode here also hides the edit button. The "No" button below
                // does the same.
                NDVideoList_Activity.this.onBackPressed();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NDVideoList_Activity.this.onBackPressed();
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Lists every media bucket that holds external videos in a slide-up panel, so the user can
     * pick a destination for a copy or move.
     */
    private void showDirectoryChooser(ListView directoryList, LinearLayout directoryContainer) {
        folderList = new ArrayList<>();
        folderList.clear();
        Cursor mediaCursor = this.getContentResolver().
                query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.MediaColumns._ID,
                                MediaStore.MediaColumns.BUCKET_ID,
                                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                                MediaStore.Images.Media.DATA}, null, null, null);
        // Holds bucket ids parallel to folderList. The first row of a bucket supplies its name,
        // cover id and path, and later rows of that bucket only raise its count.
        ArrayList<String> folderNames = new ArrayList<>();
        if (null != mediaCursor) {
            while (mediaCursor.moveToNext()) {
                VideoItem folderModel = new VideoItem();
                folderModel.id = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
                if (folderNames.contains(folderModel.id)) {
                    folderList.get(folderNames.indexOf(folderModel.id)).count++;
                } else {
                    folderModel.name = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                    folderModel.coverId = mediaCursor.getLong(mediaCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    folderModel.strImagePath = mediaCursor.getString(mediaCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    folderList.add(folderModel);
                    folderNames.add(folderModel.id);
                }
            }
            mediaCursor.close();
        }
        DirectoryListAdapter directoryListAdapter = new DirectoryListAdapter(folderList, this);
        directoryList.setAdapter(directoryListAdapter);
        // The panel stays up until back is pressed or the close button is tapped. The task started
        // by a row tap does not close it.
        AnimationHelper.SlideUp(directoryContainer, this);
    }

    /**
     * Copies the selected videos into the hidden folder under external storage, then deletes each
     * original whose copy succeeded.
     */
    public class MoveToHiddenTask extends AsyncTask {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(NDVideoList_Activity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The paths are read from the shared list in selection order, before onPostExecute
            // reorders the selection.
            ArrayList<String> selectedFilesPath = new ArrayList<>();
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                selectedFilesPath.add(videoList.get(selectedImagePosition.get(i)).strImagePath);
            }
            // The folder name is appended directly to the storage root path, so it has to begin
            // with a path separator to land inside that root.
            return copy_paste(selectedFilesPath, Environment.getExternalStorageDirectory().
                    getAbsolutePath() + AppConfig.strHiddenVideoFolderName);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // AsyncTask is used raw, so the result comes back as Object and is cast to the list
            // that copy_paste returned.
            ArrayList<String> failed = (ArrayList<String>) o;
            Toast.makeText(NDVideoList_Activity.this,
                    failed.isEmpty() ? "Files Moved To Hidden Directory" : "Some files were not hidden", Toast.LENGTH_LONG).show();
            // Remove from the highest position down so earlier removals don't shift later indices
            Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                // copy_paste returns the paths it could not copy; those originals stay.
                File file = new File(videoList.get(selectedImagePosition.get(i)).strImagePath);
                // copy_paste records failures as new File(path).getPath(), the same form as
                // file.getPath() here, so the contains check compares equal strings.
                if (file.exists() && !failed.contains(file.getPath())) {
                    if (file.delete()) {
                        NDVideoList_Activity.this.refreshGallery(file.getPath());
                        videoList.remove((int) selectedImagePosition.get(i));
                    }
                }
            }
            videoListAdapter.notifyDataSetChanged();
            selectedImagePosition.clear();
            NDVideoList_Activity.this.onBackPressed();
        }
    }

    /**
     * Moves the selected videos into the folder of the bucket tapped in the directory chooser: it
     * copies them first, then deletes each original whose copy succeeded.
     */
    public class MoveToFolderTask extends AsyncTask {
        public int position;
        private ProgressDialog progressDialog;
        private String destinationPath;

        public MoveToFolderTask(int position) {
            this.position = position;
            // The destination is the parent directory of the bucket's first file. For example,
            // /storage/emulated/0/DCIM/Camera/a.mp4 gives /storage/emulated/0/DCIM/Camera.
            destinationPath = folderList.get(position).strImagePath.
                    substring(0, folderList.get(position).strImagePath.lastIndexOf("/"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NDVideoList_Activity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<String> selectedFilesPath = new ArrayList<>();
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                selectedFilesPath.add(videoList.get(selectedImagePosition.get(i)).strImagePath);
            }
            return copy_paste(selectedFilesPath, destinationPath);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // Same cast as in MoveToHiddenTask: the list of paths copy_paste could not copy.
            ArrayList<String> failed = (ArrayList<String>) o;
            Toast.makeText(NDVideoList_Activity.this,
                    failed.isEmpty() ? "Files Moved To " + destinationPath : "Some files were not moved", Toast.LENGTH_LONG).show();
            // Remove from the highest position down so earlier removals don't shift later indices
            Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                File file = new File(videoList.get(selectedImagePosition.get(i)).strImagePath);
                // If the chosen folder is the file's own folder, copyFile throws, the path lands
                // in failed, and the original is kept rather than deleted.
                if (file.exists() && !failed.contains(file.getPath())) {
                    if (file.delete()) {
                        NDVideoList_Activity.this.refreshGallery(file.getPath());
                        videoList.remove((int) selectedImagePosition.get(i));
                    }
                }
            }
            videoListAdapter.notifyDataSetChanged();
            selectedImagePosition.clear();
            NDVideoList_Activity.this.onBackPressed();
        }
    }

    /**
     * Copies the selected videos into the chosen bucket's folder. Unlike the move tasks, it leaves
     * videoList, the selection and selection mode unchanged.
     */
    public class CopyToFolderTask extends AsyncTask {
        public int position;
        private ProgressDialog progressDialog;
        private String destinationPath;

        public CopyToFolderTask(int position) {
            this.position = position;
            // The destination is derived the same way as in MoveToFolderTask: the path up to the
            // last "/" of the bucket's first file.
            destinationPath = folderList.get(position).strImagePath.
                    substring(0, folderList.get(position).strImagePath.lastIndexOf("/"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NDVideoList_Activity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<String> selectedFilesPath = new ArrayList<>();
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                selectedFilesPath.add(videoList.get(selectedImagePosition.get(i)).strImagePath);
            }
            return copy_paste(selectedFilesPath, destinationPath);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // Any non-empty failure list picks the partial message, without naming the files.
            Toast.makeText(NDVideoList_Activity.this,
                    ((ArrayList) o).isEmpty() ? "Files Copied To " + destinationPath : "Some files were not copied", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies each path into dst_path under its own name. A directory's children go under
     * dst_path/<dirname>, recursively. A failing item is logged and skipped, and the remaining
     * items still run; the paths that failed are returned.
     */
    public ArrayList<String> copy_paste(ArrayList<String> paths, String dst_path) {
        // Paths are stored here in the same File.getPath() form that the tasks compare against.
        ArrayList<String> failed = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            try {
                File src = new File(paths.get(i));
                File dst = new File(dst_path, src.getName());
                // For a directory, paths ["/a/Clips"] with dst_path "/h" copy /a/Clips/x.mp4 to
                // /h/Clips/x.mp4. Deeper levels are handled by copyFileOrDirectory.
                if (src.isDirectory()) {
                    String files[] = src.list();
                    for (String file : files) {
                        String src1 = new File(src, file).getPath();
                        String dst1 = dst.getPath();
                        // copyFileOrDirectory swallows its own exceptions, so a child that fails
                        // to copy does not put the directory into failed. Only errors at this
                        // level, such as list() returning null for an unreadable directory, reach
                        // the catch below.
                        copyFileOrDirectory(src1, dst1);
                    }
                } else {
                    copyFile(src, dst);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed.add(new File(paths.get(i)).getPath());
            }
        }
        return failed;
    }

    /**
     * Recursively mirrors srcDir under dstDir: a directory becomes dstDir/<name> and its children
     * go inside it. Errors are printed and dropped, so callers cannot tell whether the copy
     * completed.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir) {
        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());
            if (src.isDirectory()) {
                String files[] = src.list();
                for (String file : files) {
                    String src1 = new File(src, file).getPath();
                    String dst1 = dst.getPath();
                    copyFileOrDirectory(src1, dst1);
                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one file's bytes to destFile through file channels, creating parent directories as
     * needed, and asks the media scanner to index the copy. It throws IOException so copy_paste
     * can record the failure.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        // A file copied onto itself would be emptied by the output stream before it is read.
        if (sourceFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException(sourceFile + " is already in " + destFile.getParent());
        }
        // The mkdirs result is not checked. If the directories cannot be made, opening the output
        // stream below throws IOException to the caller.
        if (!destFile.getParentFile().exists()) {
            destFile.getParentFile().mkdirs();
        }
        // Opening the FileOutputStream truncates destFile, so an existing file of the same name in
        // the destination is overwritten.
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            // The source is opened first, so if opening the destination throws, the finally block
            // still closes the source.
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
            // Scanning the new copy lets the gallery and the directory chooser's media query find
            // it.
            refreshGallery(destFile.getPath());
            Log.e("galleryRefreshed", "galleryRefreshed");
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    public void refreshGallery(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Only calls through to super; the list is loaded once in onCreate and is not reloaded on
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
