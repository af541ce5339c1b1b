/*
 * Queries MediaStore for external videos and folds the rows into one VideoItem per bucket, holding
 * the bucket's name, the first row's video id and path, and a count raised by each later row. The
 * grid shows these items through FolderListAdapter. Tapping a cell clears
 * HiddenFilesFragment.blnIsVideo and opens NDVideoList_Activity with that bucket's display name.
 * The albums list is kept in a field so the click handler indexes the same list the adapter shows.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanbetec.photovideohide.NDActivity.NDVideoList_Activity;
import com.lanbetec.photovideohide.R;

import java.util.ArrayList;

/**
 * The Video tab: one cell per MediaStore video bucket, the twin of AlbumFragment.
 */
public class VideosFragment extends Fragment {

    private ArrayList<VideoItem> albums;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ndfragment_images, container, false);
        GridView albumGrid = (GridView) rootView.findViewById(R.id.gvAlbum);
        albums = new ArrayList<>();

        // Fetches four columns with no selection and in the provider's default order.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA},
                null, null, null);

        // One entry per bucket; repeated videos only raise that bucket's count
        ArrayList<String> folderIDs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoItem item = new VideoItem();
                item.id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
                // folderIDs and albums grow in step, so an id's index in folderIDs is its album's
                // index; rows from buckets A, B, A give two albums, with A's count at 1.
                if (folderIDs.contains(item.id)) {
                    albums.get(folderIDs.indexOf(item.id)).count += 1;
                } else {
                    item.name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    // The first row seen for a bucket supplies its cover id and path.
                    item.coverId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    item.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    albums.add(item);
                    folderIDs.add(item.id);
                }
            }
            cursor.close();
            // When the query returns null, no adapter is set and the grid stays empty.
            albumGrid.setAdapter(new FolderListAdapter(albums, getActivity()));
        }

        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Album videos are listed whole, not only the hidden dot-files
                HiddenFilesFragment.blnIsVideo = false;
                // i is the grid position, which matches the index into albums because the adapter
                // was given this same list.
                startActivity(new Intent(getActivity(), NDVideoList_Activity.class)
                        .putExtra("name", albums.get(i).name));
            }
        });
        return rootView;
    }
}
