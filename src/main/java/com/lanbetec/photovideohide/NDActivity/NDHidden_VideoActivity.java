/*
 * Shows the videos found under the hidden video folder in a grid and lets the user play, delete,
 * share or unhide them. onCreate clears the static AppConfig.fileList, starts LoadHiddenTask to
 * walk the folder off the main thread, and binds a VideoGridAdapter over that same list, so the
 * task's results appear once it notifies the adapter. A long press or the more button enters
 * selection mode, where taps toggle positions in the static selectedImagePosition, and the popup
 * menu's actions read those positions as indexes into videoList. Unhiding copies each selected
 * file through copy_paste to a folder named after the app and deletes only the originals whose
 * copy succeeded. Back first leaves selection mode and only then leaves the activity.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Toast;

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
import unnamed.VideoGridAdapter;
import unnamed.FileWalker;
import unnamed.AppConfig;

/**
 * Serves as the click listener for the back and more buttons and, once a long press switches it
 * in, as the grid's item click listener.
 */
public class NDHidden_VideoActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * True while taps select items instead of playing them; a long press or the more button sets
     * it, and only onBackPressed clears it.
     */
    private boolean selectionMode = false;

    /**
     * Static, like the list and flags below, so they can be reached through the class name from
     * outside this instance; each onCreate replaces or resets them.
     */
    public static VideoGridAdapter hiddenVideoListAdapter;
    private FileWalker fileWalker;
    private GridView videoGrid;
    private ImageView backButton, moreButton;
    private PopupMenu optionsMenu;
    /**
     * Set true just before the player is opened from this grid, and false on creation and when
     * leaving through back.
     */
    public static boolean blnIsFromHiddenVideo;

    public static ArrayList<VideoItem> videoList;
    private LinearLayout directoryContainer;
    private ListView directoryList;

    /**
     * Grid positions picked in selection mode, used as indexes into videoList by share, delete and
     * unhide.
     */
    public static ArrayList<Integer> selectedImagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_hidden_video);
        initViews();

        selectedImagePosition = new ArrayList<>();
        NDHidden_VideoActivity.blnIsFromHiddenVideo = false;
        fileWalker = new FileWalker();
        // The list is static and LoadHiddenTask appends to it, so without clearing it a second
        // visit would show every video twice.
        AppConfig.fileList.clear();

        // execute runs onPreExecute here at once, but onPostExecute is posted to the main thread
        // and can't run until onCreate returns, so the adapter below exists before the task
        // notifies it.
        new LoadHiddenTask().execute();
        // videoList and the adapter share AppConfig.fileList, which the load task fills with
        // what the walker found and then tells the adapter.
        videoList = AppConfig.fileList;
        hiddenVideoListAdapter = new VideoGridAdapter(videoList, NDHidden_VideoActivity.this);
        videoGrid.setAdapter(hiddenVideoListAdapter);

        videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NDHidden_VideoActivity.blnIsFromHiddenVideo = true;
                Intent zoomIntent = new Intent(NDHidden_VideoActivity.this, NDVideoPlayer_Activity.class);
                // The position goes into AppConfig and into two string extras; the offline path
                // and the No button repeat the same three steps.
                AppConfig.intViewPagerPosition = position;
                zoomIntent.putExtra("position", String.valueOf(position));
                zoomIntent.putExtra("viewPagerPosition", String.valueOf(position));
                startActivity(zoomIntent);
            }
        });

        videoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           int position, long id) {
                selectionMode = true;
                // Replaces the playing listener above with this activity's onItemClick, and
                // nothing installs the first one again, so after selection mode ends, taps go
                // through the online check in onItemClick.
                videoGrid.setOnItemClickListener(NDHidden_VideoActivity.this);
                // The more button is shown here and hidden again by onBackPressed when selection
                // mode ends.
                moreButton.setVisibility(View.VISIBLE);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }


    /**
     * In selection mode a tap toggles the position in selectedImagePosition and marks the tapped
     * row's own view with a background and a checkbox; otherwise it opens the player, first
     * offering the store dialog when a network is up.
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (this.selectionMode) {
            CustomCheckBox cb = (CustomCheckBox) v.findViewById(R.id.cbIsVideoSelected);
            if (selectedImagePosition.contains(position))
            {
                // Boxing selects remove(Object): with selections [7] and a tap on 7, remove(7) as
                // an int would ask for index 7 of a one-item list and throw, while
                // remove(Integer.valueOf(7)) drops the value.
                selectedImagePosition.remove(Integer.valueOf(position));
                v.setBackgroundResource(R.drawable.gridviewitem);
                cb.setChecked(false);
                cb.setVisibility(View.GONE);
            } else {
                selectedImagePosition.add(position);
                v.setBackgroundResource(R.drawable.gridviewitemselected);
                cb.setChecked(true);
                cb.setVisibility(View.VISIBLE);
            }

        }
        else
        {
            blnIsFromHiddenVideo = true;
            if(isOnline())
            {
                showPlayerDialog(position);
            }
            else
            {
                Intent zoomIntent = new Intent(this, NDVideoPlayer_Activity.class);
                AppConfig.intViewPagerPosition = position;
                zoomIntent.putExtra("position", String.valueOf(position));
                zoomIntent.putExtra("viewPagerPosition", String.valueOf(position));
                startActivity(zoomIntent);
            }
        }
    }


    /**
     * Yes sends a view intent for a store page; No plays the tapped video with the same intent the
     * offline path builds. Each handler dismisses the dialog itself.
     */
    private void showPlayerDialog(final int position) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(NDHidden_VideoActivity.this);
        dialog.setTitle("Download Indian Video Player");
        dialog.setMessage("Do you want to try our Indian Video Player ?");
        dialog.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.videoplayer")));
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(NDHidden_VideoActivity.this, "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent zoomIntent = new Intent(NDHidden_VideoActivity.this, NDVideoPlayer_Activity.class);
                AppConfig.intViewPagerPosition = position;
                zoomIntent.putExtra("position", String.valueOf(position));
                zoomIntent.putExtra("viewPagerPosition", String.valueOf(position));
                startActivity(zoomIntent);
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }


    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline; a
     * network that is still connecting counts as online.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * Runs before any listener setup in onCreate, since that setup uses videoGrid and moreButton.
     */
    private void initViews() {
        videoGrid = (GridView) findViewById(R.id.gvHiddenVideo);
        backButton = (ImageView) findViewById(R.id.ivBackForHiddenVideoActivity);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);
        directoryContainer = (LinearLayout) findViewById(R.id.llDirectotyContainer);
        directoryList = (ListView) findViewById(R.id.lvDirectoryList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackForHiddenVideoActivity:
                onBackPressed();
                break;
            // Opening the menu also forces selection mode on, so a later back press clears the
            // selection instead of leaving the activity.
            case R.id.ivMore:
                selectionMode = true;
                optionsMenu = new PopupMenu(NDHidden_VideoActivity.this, moreButton);
                MenuInflater inflater = optionsMenu.getMenuInflater();
                inflater.inflate(R.menu.video_edit_options, optionsMenu.getMenu());
                optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.menuDelete:
                                // Delete and share refuse an empty selection with a toast rather
                                // than opening their dialog or chooser.
                                if (NDHidden_VideoActivity.selectedImagePosition.size() <= 0) {
                                    Toast.makeText(NDHidden_VideoActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                } else {
                                    confirmDelete();
                                }


                                break;
                            case R.id.menuShare:

                                if (NDHidden_VideoActivity.selectedImagePosition.size() <= 0) {
                                    Toast.makeText(NDHidden_VideoActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                } else {
                                    shareSelectedVideos();
                                }
                                break;

                            case R.id.menuunHide:
                                // Highest positions first, so removing an item doesn't shift the ones still to be removed
                                Collections.sort(NDHidden_VideoActivity.selectedImagePosition, Collections.<Integer>reverseOrder());
                                // The originals go once the task has copied them
                                new UnhideTask().execute();
                                break;
                        }
                        return true;
                    }
                });
                optionsMenu.show();
                break;
            default:
                break;
        }
    }

    /**
     * Copies each listed path into destination under the same name; a directory is copied child by
     * child beneath a folder of its own name. A failure on one entry is printed and the loop goes
     * on with the next; the paths that failed are returned.
     */
    public ArrayList<String> copy_paste(ArrayList<String> selectedImages, String destination) {
        // A file keeps its name, so /s/h/a.mp4 with destination /s/App becomes /s/App/a.mp4.
        // Failed paths are stored as new File(path).getPath(), the same form
        // UnhideTask.onPostExecute builds when it checks this list, so contains matches. Errors
        // below a directory's first level are caught inside copyFileOrDirectory and never reach
        // this list.
        ArrayList<String> failed = new ArrayList<>();
        for (int j = 0; j < selectedImages.size(); j++) {
            try {
                File initialFile = new File(selectedImages.get(j));
                File outputFile = new File(destination, initialFile.getName());
                if (initialFile.isDirectory()) {
                    // list() returns null for an unreadable directory; the loop then throws, and
                    // the whole entry is recorded as failed.
                    for (String child : initialFile.list()) {
                        copyFileOrDirectory(new File(initialFile, child).getPath(), outputFile.getPath());
                    }
                } else {
                    copyFile(initialFile, outputFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed.add(new File(selectedImages.get(j)).getPath());
            }
        }
        return failed;
    }

    /**
     * Places src under dstDir by its own name and recurses, so a tree keeps its shape: src
     * /h/d/x.mp4 with dstDir /App/d gives /App/d/x.mp4. Each call catches and prints its own
     * errors, so one bad child doesn't stop its siblings.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                for (String child : src.list()) {
                    copyFileOrDirectory(new File(src, child).getPath(), dst.getPath());
                }
            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the bytes through file channels in one transferFrom sized to the source, then asks
     * the media scanner to index the new file.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        // A file copied onto itself would be emptied by the output stream before it is read.
        if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
            throw new IOException(src + " is already in " + dst.getParent());
        }
        // Parent folders are created first, because opening the output stream needs them to exist.
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        if (!dst.exists()) {
            dst.createNewFile();
        }
        try {
            inChannel = new FileInputStream(src).getChannel();
            // Opening the output stream truncates an existing destination, so an earlier file with
            // the same name is overwritten.
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            refreshGallery(dst.getPath());
            Log.e("galleryRefreshed", "galleryRefreshed");
        } finally {

            // The finally block closes whichever channels were opened, even when the copy throws;
            // the input channel is closed even if opening the output failed.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Runs the copy off the main thread and then, back on it, removes the copied originals from
     * disk and from the list. It expects selectedImagePosition already sorted highest first, as
     * the unhide menu item does before executing it.
     */
    public class UnhideTask extends AsyncTask {
        private ProgressDialog progress;
        public int position;
        /**
         * Computed when the task object is created, from the external storage root and the app
         * name.
         */
        private String destinationPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.app_name;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(NDHidden_VideoActivity.this);
            progress.setTitle("Please Wait");
            progress.setMessage("Unhiding Your Files");
            // Not cancelable, so it stays up until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < NDHidden_VideoActivity.selectedImagePosition.size(); i++) {
                // Positions are turned into paths on the worker thread, keeping the highest-first
                // order.
                images.add(videoList.get(selectedImagePosition.get(i)).strImagePath);
            }
            return copy_paste(images, destinationPath);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progress.dismiss();
            ArrayList<String> failed = (ArrayList<String>) o;
            // A single failed path is enough to switch to the partial message.
            Toast.makeText(NDHidden_VideoActivity.this, failed.isEmpty() ? "Files Unhide successfully" : "Some files were not unhidden", Toast.LENGTH_LONG).show();
            for (int j = 0; j < NDHidden_VideoActivity.selectedImagePosition.size(); j++) {
                File file = new File(videoList.get(NDHidden_VideoActivity.selectedImagePosition.get(j)).strImagePath);

                // A video whose copy failed stays hidden.
                if (file.exists() && !failed.contains(file.getPath())) {
                    if (file.delete()) {
                        refreshGallery(NDHidden_VideoActivity.videoList.get(NDHidden_VideoActivity.selectedImagePosition.get(j)).strImagePath);
                        // The cast picks remove(int), so the item is removed by index rather than
                        // by searching for an equal Integer.
                        videoList.remove((int) NDHidden_VideoActivity.selectedImagePosition.get(j));
                    }
                }
            }
            hiddenVideoListAdapter.notifyDataSetChanged();
            NDHidden_VideoActivity.selectedImagePosition.clear();
            // selectionMode is still true here because the menu set it, so this back press only
            // leaves selection mode and keeps the activity open.
            onBackPressed();
        }
    }

    /**
     * Builds one send intent with a file Uri for every selected path, lets the user pick a target
     * app, then leaves selection mode through onBackPressed.
     */
    private void shareSelectedVideos() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Selected files to share.");
        sendIntent.setType("video/*");
        ArrayList files = new ArrayList();

        for (int i = 0; i < NDHidden_VideoActivity.selectedImagePosition.size(); i++) {
            files.add(Uri.fromFile(new File(videoList.get(NDHidden_VideoActivity.selectedImagePosition.get(i)).strImagePath)));
        }

        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(sendIntent, "Select App From List"));
        onBackPressed();
    }


    @Override
    public void onBackPressed() {
        // A visible directory panel is handed to AnimationHelper.SlideDown, and the press still
        // continues into the checks below.
        if(directoryContainer.getVisibility() == View.VISIBLE)
        {
            AnimationHelper.SlideDown(directoryContainer, NDHidden_VideoActivity.this);
        }
        // In selection mode back only clears the selection and hides the more button; otherwise it
        // goes back, opens NDStart_Activity and finishes this activity.
        if (selectionMode) {
            selectionMode = false;
            moreButton.setVisibility(View.INVISIBLE);
            selectedImagePosition.clear();
            hiddenVideoListAdapter.notifyDataSetChanged();
        }
        else
        {
            super.onBackPressed();
            blnIsFromHiddenVideo = false;
            startActivity(new Intent(NDHidden_VideoActivity.this, NDStart_Activity.class));
            finish();
            selectedImagePosition.clear();
            hiddenVideoListAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Broadcasts a media scanner request for the path; it is called after a copy creates a file
     * and after a delete removes one.
     */
    public void refreshGallery(final String s) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(s);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * On Yes each selected file is deleted from disk, and it leaves videoList only when
     * File.delete succeeds, so a file that is already gone stays in the list. Both buttons end
     * with onBackPressed, which leaves selection mode.
     */
    private void confirmDelete() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(NDHidden_VideoActivity.this);
        dialog.setTitle("Confirmation ?");
        dialog.setMessage("Are you sure you want to delete this files ?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Highest positions first, so removing an item doesn't shift the ones still to be removed
                Collections.sort(NDHidden_VideoActivity.selectedImagePosition, Collections.<Integer>reverseOrder());
                for (int j = 0; j < NDHidden_VideoActivity.selectedImagePosition.size(); j++) {
                    File file = new File(videoList.get(NDHidden_VideoActivity.selectedImagePosition.get(j)).strImagePath);
                    if (file.exists()) {
                        if (file.delete()) {
                            refreshGallery(NDHidden_VideoActivity.videoList.get(NDHidden_VideoActivity.selectedImagePosition.get(j)).strImagePath);
                            videoList.remove((int) NDHidden_VideoActivity.selectedImagePosition.get(j));
                        }
                    }
                }
                hiddenVideoListAdapter.notifyDataSetChanged();
                NDHidden_VideoActivity.selectedImagePosition.clear();
                onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }



    /**
     * Walks the hidden video folder on a worker thread, then merges the walker's results into the
     * shared list on the main thread.
     */
    private class LoadHiddenTask extends AsyncTask {

        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(NDHidden_VideoActivity.this);
            progress.setTitle("Please Wait");
            progress.setMessage("Loading Hidden Images");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Only the walker's own list is filled here; the shared list that the grid reads
            // changes only in onPostExecute, on the main thread.
            fileWalker.walk(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.strHiddenVideoFolderName);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progress.dismiss();
            AppConfig.fileList.addAll(fileWalker.files);
            // Emptied once its contents are in the shared list, so the walker no longer holds the
            // found items.
            fileWalker.files.clear();
            hiddenVideoListAdapter.notifyDataSetChanged();
        }
    }


}
