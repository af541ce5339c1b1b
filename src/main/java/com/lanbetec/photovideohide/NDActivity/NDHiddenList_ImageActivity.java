/*
 * Shows in a grid the hidden images, meaning files whose name starts with a dot, from MediaStore
 * rows whose path contains the folder text passed in the "name" extra. The user can select some of
 * them to share, delete, copy or move into another image folder. The static imageList and
 * selectedImagePosition hold the grid items and the chosen positions, and the edit screen and the
 * background tasks read them. A long press or the edit button turns on selection mode, in which
 * clicks toggle positions; outside it, a click opens NDImage_EditActivity. Copy and move first set
 * the AppConfig flags, then show a folder chooser, and a chooser row starts an AsyncTask that runs
 * copy_paste off the main thread; a move then deletes each source that copied.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import unnamed.AppConfig;
import unnamed.DirectoryListAdapter;
import unnamed.HiddenImageListAdapter;
import unnamed.VideoItem;

public class NDHiddenList_ImageActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static so NDImage_EditActivity can read the same items; its indices are the grid positions
     * stored in selectedImagePosition and passed as "position".
     */
    public static ArrayList<VideoItem> imageList;
    /**
     * Grid positions in click order; the delete and move paths sort it in descending order before
     * removing items, so each index stays valid.
     */
    public static ArrayList<Integer> selectedImagePosition;
    /**
     * Set to true just before the edit screen opens, so that screen can tell it was reached from
     * this grid.
     */
    public static boolean blnIsFromHidden = false;
    /**
     * One entry per image bucket, built by showDirectoryChooser; a chooser row position indexes
     * into it when a copy or move task is built.
     */
    private ArrayList<VideoItem> albumList;
    private GridView folderGrid;
    private PopupMenu popupMenu;
    private ListView directoryList;
    private ImageView backButton, editButton, closeDirectoryButton;
    private LinearLayout directoryContainer;
    private boolean selectionMode = false;
    private HiddenImageListAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_list_of_hidden_images);

        // Order matters: the lists must exist before loadImages fills them, and initViews must
        // find folderGrid before loadImages sets its adapter.
        selectionMode = false;
        selectedImagePosition = new ArrayList<>();
        imageList = new ArrayList<>();
        imageList.clear();

        initViews();
        loadImages();
    }

    private void loadImages() {

        // The extra is used as a substring of the LIKE pattern, so "Camera" matches any path
        // containing it, such as "/sdcard/DCIM/Camera/.a.jpg"; a null extra turns into the text
        // "%null%".
        String folder = getIntent().getStringExtra("name");

        // A null projection returns every column, and no sort order is given, so rows come back in
        // the provider's default order.
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media.DATA + " like ? ",
                new String[]{"%" + folder + "%"},
                null);

        ArrayList<String> folderNames = new ArrayList<>();
        imageList.clear();

        // With a null cursor the list stays empty, and an empty adapter is still set below so the
        // grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoItem album = new VideoItem();
                album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

                if (folderNames.contains(album.id)) {
                    // For a repeated row, only the count of the earlier entry grows. The index
                    // into folderNames and into imageList must line up, so both lists are
                    // appended together below.
                    imageList.get(folderNames.indexOf(album.id)).count += 1;
                    continue;
                }

                album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                album.coverId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                album.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                // Only existing files whose name starts with "." are hidden ones
                File newFile = new File(album.strImagePath);
                if (newFile.exists()) {

                    String fileName = new File(album.strImagePath).getName();
                    // Files whose name begins with "." are the hidden ones, and only those enter
                    // the grid. The folderNames entry is added only after a successful add, which
                    // keeps folderNames and imageList the same length.
                    if (fileName.startsWith("."))
                        imageList.add(album);
                    else
                        continue;

                } else
                    continue;

                folderNames.add(album.strImagePath);
            }

            cursor.close();
        }

        // A new adapter is built on each load, so a reload from onResume replaces the grid
        // contents entirely.
        imageAdapter = new HiddenImageListAdapter(imageList, this);
        folderGrid.setAdapter(imageAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // In selection mode a click only toggles the cell, updating its background and checkbox
        // directly on the clicked view.
        if (selectionMode) {

            CustomCheckBox cb = view.findViewById(R.id.cbIsImageSelected);

            if (selectedImagePosition.contains(position)) {

                // Integer.valueOf makes this remove the matching value; remove(position) with an
                // int would remove by index instead.
                selectedImagePosition.remove(Integer.valueOf(position));

                view.setBackgroundResource(R.drawable.gridviewitem);
                cb.setChecked(false);
                cb.setVisibility(View.GONE);
            } else {

                selectedImagePosition.add(position);

                view.setBackgroundResource(R.drawable.gridviewitemselected);
                cb.setChecked(true);
                cb.setVisibility(View.VISIBLE);
            }

        } else {

            Intent i = new Intent(NDHiddenList_ImageActivity.this, NDImage_EditActivity.class);
            blnIsFromHidden = true;
            // The position goes both to the shared AppConfig field and, as a string, to the intent
            // extra.
            AppConfig.intViewPagerPosition = position;
            i.putExtra("position", String.valueOf(position));
            startActivity(i);
        }
    }

    private void initViews() {

        folderGrid = (GridView) findViewById(R.id.gvFolderImages);
        folderGrid.setOnItemClickListener(this);

        backButton = (ImageView) findViewById(R.id.ivBackForListOfImages);
        backButton.setOnClickListener(this);

        editButton = (ImageView) findViewById(R.id.ivEdit);
        editButton.setOnClickListener(this);

        directoryList = (ListView) findViewById(R.id.lvDirectoryList);
        directoryContainer = (LinearLayout) findViewById(R.id.llDirectotyContainer);

        closeDirectoryButton = (ImageView) findViewById(R.id.ivCloseDirectoryChooser);
        closeDirectoryButton.setOnClickListener(this);

        // A chooser row starts a move or a copy depending on the flags set from the popup menu; if
        // neither flag is set, the click does nothing.
        directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (AppConfig.blnMove) {
                    new MoveFilesTask(position).execute();
                } else if (AppConfig.blnCopy) {
                    new CopyFilesTask(position).execute();
                }
            }
        });

        // A long press only turns on selection mode and shows the edit button; it does not select
        // the pressed cell. Returning true consumes the press so no click follows it.
        folderGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                selectionMode = true;
                folderGrid.setOnItemClickListener(NDHiddenList_ImageActivity.this);
                editButton.setVisibility(View.VISIBLE);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The chooser is slid away first, and the method then goes on to handle selection mode or
        // leave, so one back press does both.
        if (directoryContainer.getVisibility() == View.VISIBLE)
            AnimationHelper.SlideDown(directoryContainer, this);

        // While selecting, back only ends selection mode and clears the positions;
        // notifyDataSetChanged lets the adapter redraw the cells from its own state.
        if (selectionMode) {
            selectionMode = false;
            editButton.setVisibility(View.INVISIBLE);
            selectedImagePosition.clear();
            imageAdapter.notifyDataSetChanged();
        } else {
            // Outside selection mode, back opens NDStart_Activity and finishes this screen.
            super.onBackPressed();
            Intent i = new Intent(NDHiddenList_ImageActivity.this, NDStart_Activity.class);
            startActivity(i);
            finish();
            selectedImagePosition.clear();
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBackForListOfImages:
                onBackPressed();
                break;

            // The edit button also sets selection mode, then builds a fresh popup menu anchored to
            // itself on each tap.
            case R.id.ivEdit:
                selectionMode = true;
                popupMenu = new PopupMenu(this, editButton);
                popupMenu.getMenuInflater().inflate(R.menu.image_edit_options, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.menuMoveToHidden:

                                if (selectedImagePosition.size() > 0) {

                                    for (int i = 0; i < selectedImagePosition.size(); i++) {
                                        File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                                        Log.e("filedestPath", new File(file.getAbsolutePath(), "." + file.getName()).getPath());
                                    }

                                } else {
                                    Toast.makeText(NDHiddenList_ImageActivity.this, "Please Select Image First", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            // Move and copy set the two flags so that only one is true, because
                            // the chooser row click reads them to pick the task.
                            case R.id.menuMove:
                                AppConfig.blnMove = true;
                                AppConfig.blnCopy = false;
                                showDirectoryChooser(directoryList, directoryContainer);
                                break;

                            case R.id.menuDelete:
                                if (selectedImagePosition.size() > 0) {
                                    confirmDelete();
                                } else {
                                    Toast.makeText(NDHiddenList_ImageActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }

                                break;
                            case R.id.menuCopy:
                                AppConfig.blnMove = false;
                                AppConfig.blnCopy = true;
                                showDirectoryChooser(directoryList, directoryContainer);
                                break;
                            case R.id.menuShare:

                                if (selectedImagePosition.size() > 0) {
                                    shareSelectedImages();
                                } else {
                                    Toast.makeText(NDHiddenList_ImageActivity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }

                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });

                popupMenu.show();
                break;

            case R.id.ivCloseDirectoryChooser:
                AnimationHelper.SlideDown(directoryContainer, this);
                break;
        }
    }

    private void shareSelectedImages() {

        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND_MULTIPLE);
        i.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        i.setType("image/*");

        ArrayList<Uri> uris = new ArrayList<Uri>();

        // File URIs are built in selection order from each selected item's path.
        for (int x = 0; x < selectedImagePosition.size(); x++) {
            File file = new File(imageList.get(selectedImagePosition.get(x)).strImagePath);
            Uri uri = Uri.fromFile(file);
            uris.add(uri);
        }

        i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(Intent.createChooser(i, "Select App From List"));
        // Because selection mode is on when sharing, this back call only ends selection mode and
        // clears the positions; the share chooser has already been started.
        onBackPressed();
    }

    private void confirmDelete() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation ?");
        builder.setMessage("Are you sure you want to delete this files ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Remove from the highest position down so earlier removals don't shift later ones
                Collections.sort(selectedImagePosition, Collections.reverseOrder());

                // After the descending sort, a selection such as [2, 5] is handled as 5 then 2, so
                // removing index 5 leaves index 2 pointing at the same item. A file that does not
                // exist or fails to delete stays in the grid.
                for (int i = 0; i < selectedImagePosition.size(); i++) {

                    File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);

                    if (file.exists()) {

                        if (file.delete()) {

                            // The scan request is made before the removal, while the index still
                            // refers to the deleted item.
                            refreshGallery(imageList.get(selectedImagePosition.get(i)).strImagePath);
                            imageList.remove((int) selectedImagePosition.get(i));
                        }
                    }
                }

                imageAdapter.notifyDataSetChanged();
                selectedImagePosition.clear();
                // With selection mode on, this ends it; the positions have already been cleared
                // above.
                onBackPressed();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining also leaves selection mode and drops the selection.
                onBackPressed();
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    private void showDirectoryChooser(ListView directoryList, LinearLayout directoryContainer) {

        albumList = new ArrayList<>();
        albumList.clear();

        // The query has no selection, so every image bucket gets a chooser row, including buckets
        // of hidden files; only four columns are read.
        Cursor cursor = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,},
                null,
                null,
                null);

        ArrayList<String> folderNames = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoItem album = new VideoItem();
                album.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

                // Here folderNames holds bucket ids, so each folder appears once in the chooser
                // with its image count, and its first row serves as the cover.
                if (folderNames.contains(album.id)) {
                    // A repeated bucket only raises the count of its first entry, so that entry's
                    // path is the one a task later uses as its destination.
                    albumList.get(folderNames.indexOf(album.id)).count += 1;
                    continue;
                }

                album.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                album.coverId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                album.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                albumList.add(album);
                folderNames.add(album.id);
            }

            cursor.close();
        }

        // Row positions in the list match albumList indices, which the move and copy task
        // constructors rely on.
        DirectoryListAdapter directoryListAdapter = new DirectoryListAdapter(albumList, this);
        directoryList.setAdapter(directoryListAdapter);

        // The container stays up until the close button or back slides it down; picking a row does
        // not hide it.
        AnimationHelper.SlideUp(directoryContainer, this);

    }

    /**
     * Copies the selected files into the chosen folder, then deletes each source that copied,
     * updating the grid and leaving selection mode.
     */
    public class MoveFilesTask extends AsyncTask {

        public int position;
        private String destinationPath;
        private ProgressDialog progressDialog;

        public MoveFilesTask(int position) {

            this.position = position;
            // The destination is the folder of the bucket's cover image, taken as the text before
            // the last "/": "/sdcard/Pictures/a.jpg" gives "/sdcard/Pictures". A path with no "/"
            // makes substring throw.
            destinationPath = albumList.get(position).strImagePath.substring(0, albumList.get(position).strImagePath.lastIndexOf("/"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(NDHiddenList_ImageActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // Paths are gathered in selection order from the shared lists before any copying
            // starts.
            ArrayList<String> pathList = new ArrayList<>();
            for (int x = 0; x < selectedImagePosition.size(); x++) {
                pathList.add(imageList.get(selectedImagePosition.get(x)).strImagePath);
            }

            // The result is the list of source paths that failed, handed to onPostExecute as an
            // Object.
            return copy_paste(pathList, destinationPath);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            progressDialog.dismiss();
            ArrayList<String> failed = (ArrayList<String>) o;
            Toast.makeText(NDHiddenList_ImageActivity.this, failed.isEmpty() ? "Files Moved To " + destinationPath : "Some files were not moved", Toast.LENGTH_LONG).show();

            // Remove from the highest position down so earlier removals don't shift later ones
            Collections.sort(selectedImagePosition, Collections.reverseOrder());

            // Each source is deleted only after copy_paste has run for every selected path. A
            // source that failed to copy, no longer exists, or fails to delete, stays in the list.
            for (int i = 0; i < selectedImagePosition.size(); i++) {

                File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);

                // Failed paths are stored as File.getPath values, the same form used here, so
                // contains matches a path that failed to copy.
                if (file.exists() && !failed.contains(file.getPath())) {

                    if (file.delete()) {

                        refreshGallery(file.getPath());
                        imageList.remove((int) selectedImagePosition.get(i));
                    }
                }
            }

            imageAdapter.notifyDataSetChanged();
            selectedImagePosition.clear();
            // Ends selection mode; the positions have already been cleared.
            onBackPressed();
        }
    }

    /**
     * Copies the selected files into the chosen folder and reports the result; it leaves the
     * sources, the grid and the selection as they are.
     */
    public class CopyFilesTask extends AsyncTask {

        public int position;
        private String destinationPath;
        private ProgressDialog progressDialog;

        public CopyFilesTask(int position) {

            this.position = position;
            // The destination is derived from the cover image path exactly as in MoveFilesTask.
            destinationPath = albumList.get(position).strImagePath.substring(0, albumList.get(position).strImagePath.lastIndexOf("/"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(NDHiddenList_ImageActivity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            ArrayList<String> pathList = new ArrayList<>();
            for (int x = 0; x < selectedImagePosition.size(); x++) {
                pathList.add(imageList.get(selectedImagePosition.get(x)).strImagePath);
            }

            // The same copy routine as a move, but nothing is deleted afterwards.
            return copy_paste(pathList, destinationPath);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            progressDialog.dismiss();
            // Only whether the failed list is empty is checked; which files failed is not shown.
            Toast.makeText(NDHiddenList_ImageActivity.this, ((ArrayList) o).isEmpty() ? "Files Copied To " + destinationPath : "Some files were not copied", Toast.LENGTH_LONG).show();
        }
    }

    //To Move / Copy multiple file. Returns the paths that failed.
    public ArrayList<String> copy_paste(ArrayList<String> from, String to) {
        // Each source is handled on its own: an exception for one path adds it to failed and the
        // loop goes on with the next.
        ArrayList<String> failed = new ArrayList<>();
        for (int i = 0; i < from.size(); i++) {
            try {

                File src = new File(from.get(i));
                // The target keeps the source's name, so "/a/.x.jpg" copied to "/b" becomes
                // "/b/.x.jpg".
                File targetLocation = new File(to, src.getName());

                // For a directory, each child is copied into targetLocation through
                // copyFileOrDirectory, which catches its own errors, so a failed child is not
                // added to failed.
                if (src.isDirectory()) {

                    // If list returns null the loop throws, and the whole directory is recorded as
                    // failed.
                    String[] files = src.list();
                    for (String file : files) {

                        String srcFileCopy = new File(src, file).getPath();
                        String destFileCopy = targetLocation.getPath();

                        copyFileOrDirectory(srcFileCopy, destFileCopy);
                    }
                } else {

                    // When the destination is the source's own folder, copyFile throws, so the
                    // path is reported as failed, and a move then keeps that source.
                    copyFile(src, targetLocation);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed.add(new File(from.get(i)).getPath());
            }
        }
        return failed;
    }

    // If targetLocation does not exist, it will be created.
    public void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            // The child keeps its name under dstDir, so the recursion rebuilds the same tree below
            // the destination.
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
            // Errors are only printed here; callers get no sign that part of the tree failed.
            e.printStackTrace();
        }
    }

    // Copies src file to dst file.
    // If the dst file does not exist, it is created
    public void copyFile(File src, File dst) throws IOException {
        // A file copied onto itself would be emptied by the output stream before it is read.
        if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
            throw new IOException(src + " is already in " + dst.getParent());
        }

        // Missing parent folders are created before the file is opened for writing.
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {

            // Opening the output stream empties an existing file of the same name, so a file
            // already at the destination is overwritten.
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // The copy starts at position 0 of the output and asks for the whole input size in one
            // transfer.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            // The new copy is sent to the media scanner so it can show up in MediaStore queries,
            // such as the chooser's.
            refreshGallery(dst.getPath());
            Log.e("galleryRefreshed", "galleryRefreshed");

        } finally {

            // Both channels are closed in finally, so they are released even when the transfer
            // throws.
            if (inChannel != null)
                inChannel.close();

            if (outChannel != null)
                outChannel.close();

        }
    }

    public void refreshGallery(String filePath) {

        // The broadcast asks the media scanner to update its entry for the file, so a new copy can
        // be added and a deleted file can drop out of later queries.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is reloaded whenever the screen comes back, which picks up changes made in the
        // edit screen; on first start this runs right after onCreate's load.
        loadImages();
    }
}
