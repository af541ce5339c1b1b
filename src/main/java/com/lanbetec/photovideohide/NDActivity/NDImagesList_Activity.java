/*
 * Shows, as a grid, the images whose stored path contains the folder name passed in the "name"
 * extra, and lets the user tick several of them to share, delete, copy or move into another album,
 * or move into the hidden folder. loadImages fills the static imageList from the media store on
 * create and on every resume. A grid tap either toggles that position in the static
 * selectedImagePosition or opens the editor at that position. Popup menu items set the AppConfig
 * move/copy flags before showAlbumChooser lists the albums, and a tap in that list starts the
 * matching background task. Move and hide copy through copy_paste first and delete an original
 * only when its copy did not fail, and each copied or deleted file is passed to refreshGallery.
 */
package com.lanbetec.photovideohide.NDActivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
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
import unnamed.DirectoryListAdapter;
import unnamed.ImageListAdapter;
import unnamed.AppConfig;

public class NDImagesList_Activity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private PopupMenu popupMenu;
    /**
     * Public and static, so its items outlive this instance and other classes can reach them.
     * Positions in selectedImagePosition are indexes into this list, so items must be removed from
     * the highest position down.
     */
    public static ArrayList<VideoItem> imageList;
    private ImageListAdapter imageAdapter;
    private ArrayList<VideoItem> albumList;
    private GridView imageGrid;
    /**
     * True while grid taps toggle selection instead of opening the editor. A long press or the
     * edit button sets it, and onBackPressed clears it.
     */
    private boolean selectionMode = false;
    /**
     * Grid positions ticked in selection mode, in tap order; onBackPressed clears them when it
     * ends selection mode.
     */
    public static ArrayList<Integer> selectedImagePosition;

    private ImageView backButton, editButton,closeChooserButton;
    private ListView directoryList;
    private LinearLayout directoryContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ndactivity_list_of_images);
        selectionMode = false;
        // Both lists are recreated here because they are static and would otherwise keep entries
        // from an earlier instance.
        selectedImagePosition = new ArrayList<>();
        imageList = new ArrayList<VideoItem>();
        imageList.clear();
        bindViews();
        loadImages();
    }

    /**
     * Queries the media store for images whose DATA path contains the "name" extra anywhere as a
     * substring. For example, "Camera" matches "/storage/emulated/0/DCIM/Camera/a.jpg" and any
     * other path containing that text. An item is added only when its file still exists on disk.
     * The list is rebuilt in place, so the static reference stays the same, and a new adapter is
     * set each time.
     */
    private void loadImages() {
        Intent i = getIntent();
        String folder = i.getStringExtra("name");
        Cursor cur = getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.ImageColumns.DATA + " like ? ",
                new String[] { "%" + folder + "%" }, null);
        ArrayList<String> folderNames = new ArrayList<String>();
        imageList.clear();
        // A null cursor leaves the list empty, but the adapter below is still set.
        if (cur != null) {
            while (cur.moveToNext()) {
                VideoItem fol = new VideoItem();
                fol.id = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                if (!folderNames.contains(fol.id)) {
                    fol.name = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    fol.coverId = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media._ID));
                    fol.strImagePath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA)); // to get the image file path
                    File cnvrtdImgFile;
                    cnvrtdImgFile = new File(fol.strImagePath);
                    if (cnvrtdImgFile.exists()) {
                        imageList.add(fol);
                        folderNames.add(fol.strImagePath);
                    }
                } else {
                    imageList.get(folderNames.indexOf(fol.id)).count++;
                }

            }
            cur.close();
        }
        imageAdapter = new ImageListAdapter(imageList, NDImagesList_Activity.this);
        imageGrid.setAdapter(imageAdapter);
    }

    int lastPosition;
    View lastClickedView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        lastPosition = position;
        lastClickedView = view;
        if (selectionMode) {
            CustomCheckBox cbIsSelected = (CustomCheckBox) view.findViewById(R.id.cbIsImageSelected);
            if (selectedImagePosition.contains(position)) {
                // Integer.valueOf selects the remove(Object) overload; remove(position) would
                // remove by index instead. For example, with ticks [5, 2], a tap on 2 would then
                // try to remove index 2 and throw.
                selectedImagePosition.remove(Integer.valueOf(position));
                view.setBackgroundResource(R.drawable.gridviewitem);
                cbIsSelected.setChecked(false);
                cbIsSelected.setVisibility(View.GONE);
            } else {
                selectedImagePosition.add(position);
                view.setBackgroundResource(R.drawable.gridviewitemselected);
                cbIsSelected.setChecked(true);
                cbIsSelected.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Outside selection mode, the position is passed both through
        // AppConfig.intViewPagerPosition and as a String extra. The editor is started for result
        // with request 110, and onResume rebuilds the grid when it returns.
        Intent intent = new Intent(NDImagesList_Activity.this, NDImage_EditActivity.class);
        AppConfig.intViewPagerPosition = position;
        intent.putExtra("position", String.valueOf(position));
        startActivityForResult(intent, 110);
    }

    private void bindViews() {
        directoryContainer=(LinearLayout)findViewById(R.id.llDirectotyContainer);
        directoryList=(ListView)findViewById(R.id.lvDirectoryList);
        closeChooserButton=(ImageView)findViewById(R.id.ivCloseDirectoryChooser);
        closeChooserButton.setOnClickListener(this);
        imageGrid = (GridView) findViewById(R.id.gvFolderImages);
        imageGrid.setOnItemClickListener(this);
        backButton = (ImageView) findViewById(R.id.ivBackForListOfImages);
        backButton.setOnClickListener(this);
        editButton = (ImageView) findViewById(R.id.ivEdit);
        editButton.setOnClickListener(this);

        // Starts the task chosen by the last popup menu item, with the tapped position indexing
        // albumList as filled by showAlbumChooser. If neither AppConfig flag is set, the tap does
        // nothing.
        directoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(AppConfig.blnMove){
                    MoveToFolderTask moveToFolderTask=new MoveToFolderTask(position);
                    moveToFolderTask.execute();
                }else if(AppConfig.blnCopy){
                    CopyToFolderTask copyToFolderTask=new CopyToFolderTask(position);
                    copyToFolderTask.execute();
                }
            }
        });
        // A long press only enters selection mode and reveals the edit button; it does not tick
        // the pressed item. Returning true consumes the press, so no ordinary click follows.
        imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectionMode = true;
                imageGrid.setOnItemClickListener(NDImagesList_Activity.this);
                editButton.setVisibility(View.VISIBLE);
                return true;
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Sliding the chooser away does not end this press: the selection handling below still
        // runs in the same call.
        if(directoryContainer.getVisibility()==View.VISIBLE){
            AnimationHelper.SlideDown(directoryContainer,NDImagesList_Activity.this);
        }
        // While selecting, back leaves selection mode and drops the ticks instead of leaving the
        // screen. notifyDataSetChanged asks the grid to redraw its items.
        if (selectionMode) {
            selectionMode = false;
            editButton.setVisibility(View.INVISIBLE);
            selectedImagePosition.clear();
            imageAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
            finish();
            selectedImagePosition.clear();
            imageAdapter.notifyDataSetChanged();
        }

    }

    Menu menu;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEdit:
                // Opening the menu also enters selection mode, so each action below works on
                // whatever positions are already ticked.
                selectionMode = true;
                popupMenu = new PopupMenu(NDImagesList_Activity.this, editButton);
                popupMenu.getMenuInflater().inflate(R.menu.image_edit_options, popupMenu.getMenu());
                menu = popupMenu.getMenu();
                PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menuMove:
                                // Move and Copy only set the flags and open the album chooser; the
                                // work starts when an album is tapped, in the listener set in
                                // bindViews.
                                AppConfig.blnMove=true;
                                AppConfig.blnCopy=false;
                                showAlbumChooser(directoryList,directoryContainer);
                                break;
                            case R.id.menuCopy:
                                AppConfig.blnMove=false;
                                AppConfig.blnCopy=true;
                                showAlbumChooser(directoryList,directoryContainer);
                                break;
                            case R.id.menuShare:
                                // Share, Delete and Hide need at least one ticked image, while
                                // Move and Copy open the chooser regardless.
                                if (selectedImagePosition.size() > 0) {
                                    shareSelectedImages();
                                } else {
                                    Toast.makeText(NDImagesList_Activity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuDelete:
                                if (selectedImagePosition.size() > 0) {
                                    confirmDelete();
                                } else {
                                    Toast.makeText(NDImagesList_Activity.this, "Please Select Image First", Toast.LENGTH_LONG).show();
                                }
                                break;
                            case R.id.menuMoveToHidden:
                                if (selectedImagePosition.size() > 0) {
                                    HideImagesTask hideImagesTask=new HideImagesTask();
                                    hideImagesTask.execute();
                                } else {
                                    Toast.makeText(NDImagesList_Activity.this, "Please Select Image First", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            default:
                                break;

                        }
                        return true;
                    }
                };
                popupMenu.setOnMenuItemClickListener(menuItemClickListener);
                popupMenu.show();
                break;
            case R.id.ivCloseDirectoryChooser:
                AnimationHelper.SlideDown(directoryContainer,NDImagesList_Activity.this);
                break;
            case R.id.ivBackForListOfImages:
                // The back icon finishes directly, without the selection handling of
                // onBackPressed.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one file Uri per ticked position, in tap order, and offers them to any app that
     * accepts several images. The closing onBackPressed call leaves selection mode, which the edit
     * button turned on before this runs.
     */
    private void shareSelectedImages() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Selected files to share.");
        shareIntent.setType("image/*");
        ArrayList<Uri> files = new ArrayList<>();
        for (int i = 0; i < selectedImagePosition.size(); i++) {
            File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
            files.add(Uri.fromFile(file));
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        startActivity(Intent.createChooser(shareIntent, "Select App From List"));
        onBackPressed();
    }

    private void confirmDelete() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirmation ?");
        alertDialogBuilder.setMessage("Are you sure you want to delete this files ?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("selectedPosition",String.valueOf(selectedImagePosition.size()));
                Log.e("imageListSize",String.valueOf(imageList.size()));
                // Highest positions first, so removing an item does not shift the ones still to handle
                Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
                for (int i = 0; i < selectedImagePosition.size(); i++) {
                    File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                    if (file.exists()) {
                        // A file that cannot be deleted keeps its grid item.
                        if (file.delete()) {
                            refreshGallery(imageList.get(selectedImagePosition.get(i)).strImagePath);
                            // intValue selects the remove(int) overload, so the item at that
                            // position is removed rather than an element equal to an Integer.
                            imageList.remove(selectedImagePosition.get(i).intValue());

                        }
                    }
                }
                imageAdapter.notifyDataSetChanged();
                selectedImagePosition.clear();
                // The ticks are already cleared and selectionMode is still true, so this only
                // leaves selection mode and does not close the screen.
                onBackPressed();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling also leaves selection mode and drops the ticks.
                onBackPressed();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }

    /**
     * Groups every image in the media store by BUCKET_ID. The first row of a bucket becomes its
     * album entry, with that row's name, id and path, and each later row of the same bucket
     * increments that entry's count. albumList and folderNames grow together, so indexOf on the id
     * gives the album's index. For example, rows in buckets A, B, A give two entries, and A's
     * count is incremented once.
     */
    private void showAlbumChooser(ListView directoryList, LinearLayout directoryContainer) {
        albumList = new ArrayList<VideoItem>();
        albumList.clear();
        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, null);
        ArrayList<String> folderNames = new ArrayList<String>();
        if (cur != null) {
            while (cur.moveToNext()) {
                VideoItem fol = new VideoItem();
                fol.id = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                if (!folderNames.contains(fol.id)) {
                    fol.name = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    fol.coverId = cur.getLong(cur.getColumnIndex(MediaStore.Images.Media._ID));
                    fol.strImagePath = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                    albumList.add(fol);
                    folderNames.add(fol.id);
                } else {
                    albumList.get(folderNames.indexOf(fol.id)).count++;
                }

            }
            cur.close();
        }
        directoryList.setAdapter(new DirectoryListAdapter(albumList,NDImagesList_Activity.this));
        // The chooser stays up until the close icon or onBackPressed slides it down.
        AnimationHelper.SlideUp(directoryContainer,NDImagesList_Activity.this);
    }
    /** Copies each path into dest under its own name and returns the paths that failed. */
    public ArrayList<String> copy_paste(ArrayList<String> path, String dest) {
        // A path is recorded as failed only when copyFile or the directory listing throws in this
        // method; copyFileOrDirectory catches its own exceptions. Each failed entry is stored as
        // File.getPath, the same form the move and hide tasks compare against.
        ArrayList<String> failed = new ArrayList<>();
        for (int i = 0; i < path.size(); i++) {
            try {
                File file = new File(path.get(i));
                final File newFile = new File(dest, file.getName());
                // A directory is not copied as a whole. Each entry goes into dest/<directory name>
                // through copyFileOrDirectory, and copyFile's mkdirs creates that folder.
                if (file.isDirectory()) {
                    String files[] = file.list();
                    for (String temp : files) {
                        File fileDelete = new File(file, temp);
                        copyFileOrDirectory(fileDelete.getPath(), newFile.getPath());
                    }
                } else {
                    copyFile(file, newFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                failed.add(new File(path.get(i)).getPath());
            }
        }
        return failed;
    }

    /**
     * Recursively copies src into dstDir/<src name>: each entry of a directory is copied into that
     * new path, and a plain file goes to copyFile. An exception is printed and ends only the
     * current call, so a parent directory's loop goes on with its other entries.
     */
    public void copyFileOrDirectory(String srcDir, String dstDir) {

        try {
            File src = new File(srcDir);
            File dst = new File(dstDir, src.getName());

            if (src.isDirectory()) {

                String files[] = src.list();
                for (String file : files) {
                    String src1 = new File(src, file).getPath();
                    copyFileOrDirectory(src1, dst.getPath());
                }

            } else {
                copyFile(src, dst);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void copyFile(File sourceFile, File destFile) throws IOException {
        // A file copied onto itself would be emptied by the output stream before it is read.
        if (sourceFile.getCanonicalPath().equals(destFile.getCanonicalPath())) {
            throw new IOException(sourceFile + " is already in " + destFile.getParent());
        }
        // Creating missing parent folders here lets directory copies write into folders that do
        // not exist yet.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // Transfers source.size() bytes to destination position 0. The FileOutputStream was
            // opened without append, so any earlier content of destFile is truncated first.
            destination.transferFrom(source, 0, source.size());
            // The copy is passed to the media scanner only after the transfer returns. If the
            // transfer throws, this is skipped, but the finally block still closes both channels.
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

    /**
     * Moves the ticked images into the tapped album by copying them there on a background thread.
     * Afterwards it deletes each original whose copy did not fail and drops its grid item.
     */
    public class MoveToFolderTask extends AsyncTask {

        public int position;
        private String destinationPath;
        private ProgressDialog progressDialog;
        public MoveToFolderTask(int position){
            this.position = position;
            // The album's directory is its cover image path up to the last slash. For example,
            // "/storage/emulated/0/DCIM/Camera/a.jpg" gives "/storage/emulated/0/DCIM/Camera".
            destinationPath = albumList.get(position).strImagePath.substring(0, albumList.get(position).strImagePath.lastIndexOf("/"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(NDImagesList_Activity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<String> allPaths = new ArrayList<>();
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                allPaths.add(imageList.get(selectedImagePosition.get(i)).strImagePath);
            }
            return copy_paste(allPaths, destinationPath);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // failed holds source paths in File.getPath form, which is what the contains check
            // below compares with.
            ArrayList<String> failed = (ArrayList<String>) o;
            Toast.makeText(NDImagesList_Activity.this,failed.isEmpty() ? "Files Moved To "+destinationPath : "Some files were not moved",Toast.LENGTH_LONG).show();
            // Highest positions first, so removing an item does not shift the ones still to handle
            Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                // A picture whose copy failed stays where it is
                if (file.exists() && !failed.contains(file.getPath())) {
                    if (file.delete()) {
                        refreshGallery(file.getPath());
                        imageList.remove(selectedImagePosition.get(i).intValue());

                    }
                }
            }
            imageAdapter.notifyDataSetChanged();
            selectedImagePosition.clear();
            // The ticks are already cleared; this leaves selection mode and slides the chooser
            // down if it is still open.
            onBackPressed();
        }

    }
    /**
     * Copies the ticked images into the tapped album the same way as MoveToFolderTask, but it
     * leaves the originals, imageList and the ticks unchanged.
     */
    public class CopyToFolderTask extends AsyncTask {
        public int position;
        private String destinationPath;
        private ProgressDialog progressDialog;
        public CopyToFolderTask(int position){
            this.position = position;
            destinationPath = albumList.get(position).strImagePath.substring(0, albumList.get(position).strImagePath.lastIndexOf("/"));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(NDImagesList_Activity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Copying Your Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<String> allPaths = new ArrayList<>();
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                allPaths.add(imageList.get(selectedImagePosition.get(i)).strImagePath);
            }
            return copy_paste(allPaths, destinationPath);
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
            // A single failed path is enough to switch the message to the partial-failure text.
            Toast.makeText(NDImagesList_Activity.this,((ArrayList) o).isEmpty() ? "Files Copied To "+destinationPath : "Some files were not copied",Toast.LENGTH_LONG).show();

        }

    }
    /**
     * Copies the ticked images into the hidden folder, which is the external storage root path
     * followed by AppConfig.strHiddenImageFolderName. Then it deletes each original that exists
     * and whose copy did not fail.
     */
    public class HideImagesTask extends AsyncTask {

        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(NDImagesList_Activity.this);
            progressDialog.setTitle("Please Wait");
            progressDialog.setMessage("Hidding Files");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            ArrayList<String> allPaths = new ArrayList<>();
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                allPaths.add(imageList.get(selectedImagePosition.get(i)).strImagePath);
            }
            return copy_paste(allPaths, Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.strHiddenImageFolderName);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            ArrayList<String> failed = (ArrayList<String>) o;
            // Highest positions first, so removing an item does not shift the ones still to handle
            Collections.sort(selectedImagePosition, Collections.<Integer>reverseOrder());
            for (int i = 0; i < selectedImagePosition.size(); i++) {
                File file = new File(imageList.get(selectedImagePosition.get(i)).strImagePath);
                // A picture whose copy failed stays in the album
                if (file.exists() && !failed.contains(file.getPath())) {
                    if (file.delete()) {
                        refreshGallery(file.getPath());
                        imageList.remove(imageList.get(selectedImagePosition.get(i)));

                    }
                }
            }
            imageAdapter.notifyDataSetChanged();
            selectedImagePosition.clear();
            // The dialog stays up until the grid has been updated and the ticks cleared.
            progressDialog.dismiss();
            onBackPressed();
        }
    }
    /**
     * Asks the media scanner to rescan one path, so the media store that loadImages and
     * showAlbumChooser query picks up an added file or drops a deleted one.
     */
    public void refreshGallery(String file) {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(new File(file)));
        sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadImages();
    }
}
