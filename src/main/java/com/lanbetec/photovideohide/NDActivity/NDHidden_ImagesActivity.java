/*
 * Shows a grid of the images found under the hidden image folder on external storage, and lets the
 * user open one in the editor or select several to delete, share or move back out. An AsyncTask
 * walks that folder with a FileWalker off the main thread, then appends what it found to the
 * shared static AppConfig.fileList. The grid adapter reads that same list through imageList. A
 * long press or the edit button turns on selection mode, in which taps toggle positions in
 * selectedImagePosition instead of opening NDImage_EditActivity. Back first leaves selection mode,
 * and a second back returns to NDStart_Activity.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.lanbetec.photovideohide.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import net.igenius.customcheckbox.CustomCheckBox;

import unnamed.FileWalker;
import unnamed.AppConfig;
import unnamed.ImageGridAdapter;
import unnamed.VideoItem;

public class NDHidden_ImagesActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Public and static so it can be read from outside this screen; it is pointed at
     * AppConfig.fileList and does not hold its own copy.
     */
    public static ArrayList<VideoItem> imageList;
    /**
     * Grid positions chosen in selection mode, as indexes into imageList; toggling adds or removes
     * a position, so each one appears at most once.
     */
    public static ArrayList<Integer> selectedImagePosition;
    private ImageGridAdapter adapter;
    private ImageView backButton,editButton;
    private FileWalker fileWalker;
    private GridView gridView;
    /**
     * When true, taps on the grid toggle a selection instead of opening the editor.
     */
    private boolean isSelectionMode = false;
    private PopupMenu popupMenu;
    private Menu menu;

    /**
     * Set true when the editor is opened from this grid or selection mode is left, and false when
     * leaving to the start screen.
     */
    public static boolean blnIsFromHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_hidden_images);
        selectedImagePosition = new ArrayList<>();
        selectedImagePosition.clear();
        initViews();

        // Cleared before loading because the task appends with addAll, so items from an earlier
        // visit would otherwise appear twice.
        AppConfig.fileList.clear();
        fileWalker=new FileWalker();

        isSelectionMode = false;

        // onPostExecute runs on the main thread, which is busy until onCreate returns, so the
        // adapter below is already set when the task calls notifyDataSetChanged on it.
        new LoadImagesTask().execute();

        // imageList is the same list object as AppConfig.fileList, which was cleared above. The
        // adapter shows whatever that shared list holds; the load task fills it and then tells
        // the adapter.
        imageList = AppConfig.fileList;

        adapter = new ImageGridAdapter(imageList,this);
        gridView.setAdapter(adapter);
        // This first listener opens the editor at the tapped position; the long press listener
        // below replaces it with the activity's own onItemClick.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                blnIsFromHidden = true;
                AppConfig.intViewPagerPosition = i;
                startActivity(new Intent(NDHidden_ImagesActivity.this,NDImage_EditActivity.class));
                finish();
            }
        });
    }

    private void initViews() {
        editButton = (ImageView) findViewById(R.id.ivEdit);
        editButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.ivBackForHiddenImages);
        backButton.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gvHiddenImages);

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                isSelectionMode = true;
                // From the first long press onward, taps go to this activity's onItemClick, which
                // checks isSelectionMode; the listener is not switched back when selection mode
                // ends.
                gridView.setOnItemClickListener(NDHidden_ImagesActivity.this);
                editButton.setVisibility(View.VISIBLE);
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        if (isSelectionMode){
            // The item's check box and background show whether the position is selected.
            CustomCheckBox isVideoSelected = (CustomCheckBox) view.findViewById(R.id.cbIsVideoSelected);
            if (selectedImagePosition.contains(position)){
                // The cast makes this remove(Object), which drops the value; for a list [5, 3] and
                // position 3 the result is [5], not a removal at index 3.
                selectedImagePosition.remove((Integer) position);
                view.setBackgroundResource(R.drawable.gridviewitem);
                isVideoSelected.setChecked(false);
                isVideoSelected.setVisibility(View.GONE);
            }else {
                selectedImagePosition.add(position);
                view.setBackgroundResource(R.drawable.gridviewitemselected);
                isVideoSelected.setChecked(true);
                isVideoSelected.setVisibility(View.VISIBLE);
            }
        }else {
            // Outside selection mode the position goes both into the shared AppConfig value and
            // into a string extra for the editor.
            Intent intent = new Intent(this, NDImage_EditActivity.class);
            AppConfig.intViewPagerPosition = position;
            intent.putExtra("position", String.valueOf(position));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBackForHiddenImages:
                onBackPressed();
                break;
            case R.id.ivEdit:
                isSelectionMode = true;
                popupMenu = new PopupMenu(NDHidden_ImagesActivity.this, editButton);
                popupMenu.getMenuInflater().inflate(R.menu.video_edit_options, popupMenu.getMenu());
                menu = popupMenu.getMenu();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menuDelete:
                                // Delete and share need at least one selected image; otherwise
                                // only a toast is shown.
                                if (selectedImagePosition.size() > 0) {
                                    confirmDelete();
                                }else {
                                    Toast.makeText(NDHidden_ImagesActivity.this,"Please Select Image First",Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuShare:
                                if (selectedImagePosition.size() > 0) {
                                    shareSelectedImages();
                                }else {
                                    Toast.makeText(NDHidden_ImagesActivity.this,"Please Select Image First",Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuunHide:
                                // A file whose rename fails is left in the hidden folder, and the
                                // loop goes on with the next selection.
                                for (int i = 0; i < selectedImagePosition.size(); i++){
                                    File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                                    // The file is moved out under its own name into a folder named
                                    // by AppConfig.app_name at the external storage root, made
                                    // first if it is not there yet.
                                    File to = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.app_name ,file.getName());
                                    // Creates the target folder if it is missing, so the rename
                                    // has a place to go.
                                    to.getParentFile().mkdirs();
                                    if (file.renameTo(to))
                                    {
                                        // Both the old and the new path are sent to the media
                                        // scanner, so the gallery drops the hidden path and picks
                                        // up the visible one.
                                        refreshGallery(file.getAbsolutePath());
                                        refreshGallery(to.getAbsolutePath());
                                        imageList.remove(selectedImagePosition.get(i));
                                    }
                                }
                                // The list is emptied and reloaded from disk. A new adapter is set
                                // on the same shared list, and the task fills that list when it
                                // finishes.
                                AppConfig.fileList.clear();
                                imageList.clear();
                                new LoadImagesTask().execute();
                                imageList = AppConfig.fileList;
                                adapter =  new ImageGridAdapter(imageList,NDHidden_ImagesActivity.this);
                                gridView.setAdapter(adapter);
                                selectedImagePosition.clear();
                                // isSelectionMode is still true here, so this call only leaves
                                // selection mode.
                                onBackPressed();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
                break;
        }
    }

    /**
     * Builds a file URI for each selected position and offers them all through a chooser. The URIs
     * are built before onBackPressed clears the selection.
     */
    private void shareSelectedImages() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        shareIntent.setType("image/*");

        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        for (int i = 0 ; i < selectedImagePosition.size(); i++)
            imageUris.add(Uri.fromFile(new File(imageList.get(selectedImagePosition.get(i)).strImagePath)));
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        startActivity(Intent.createChooser(shareIntent, "Select App From List"));
        onBackPressed();
    }

    /**
     * Asks the media scanner, by broadcast, to rescan one path so the gallery matches the disk.
     */
    public void refreshGallery(String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(filePath)));
        sendBroadcast(intent);
    }
    /**
     * Both buttons end with onBackPressed, which leaves selection mode and clears the selection
     * whether or not anything was deleted.
     */
    private void confirmDelete() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Confirmation ?");
        ad.setMessage("Are you sure you want to delete this files ?");
        ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Remove from the highest position down so the remaining positions stay valid
                Collections.sort(selectedImagePosition, Collections.reverseOrder());
                // With a selection of [2, 5, 1], sorting gives [5, 2, 1], and removing index 5
                // first leaves the items at 2 and 1 where they were.
                for (int i = 0; i < selectedImagePosition.size(); i++) {
                    File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                    // A file that is missing or fails to delete stays in the list.
                    if (file.exists()) {
                        if (file.delete()) {
                            refreshGallery(imageList.get(selectedImagePosition.get(i)).strImagePath);
                            // intValue makes this remove(int), which removes by index rather than
                            // by value.
                            imageList.remove(selectedImagePosition.get(i).intValue());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                selectedImagePosition.clear();
                onBackPressed();
                dialog.dismiss();
            }
        });
        ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
                dialog.dismiss();
            }
        });
        ad.create();
        ad.show();
    }
    /**
     * Shows a progress dialog that cannot be cancelled, walks the hidden folder in the background,
     * then copies the results into the shared list on the main thread.
     */
    private class LoadImagesTask extends AsyncTask {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog=new ProgressDialog(NDHidden_ImagesActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Loading Hidden Images");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The folder name is joined to the storage root with no separator, so the name must
            // begin with its own slash.
            fileWalker.walk(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConfig.strHiddenImageFolderName);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            AppConfig.fileList.addAll(fileWalker.files);
            // Emptied after copying, because the same walker is reused for later reloads and would
            // otherwise hand back earlier results again.
            fileWalker.files.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only hides the edit button, clears the selection and redraws the
        // grid.
        if (isSelectionMode){
            isSelectionMode = false;
            editButton.setVisibility(View.INVISIBLE);
            selectedImagePosition.clear();
            adapter.notifyDataSetChanged();
            blnIsFromHidden = true;
        }else {
            // Outside selection mode, the start screen is opened explicitly and this activity is
            // finished.
            super.onBackPressed();
            blnIsFromHidden = false;
            startActivity(new Intent(NDHidden_ImagesActivity.this,NDStart_Activity.class));
            finish();
            selectedImagePosition.clear();
            adapter.notifyDataSetChanged();
        }
    }
}
