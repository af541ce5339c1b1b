/*
 * Lists the device's image folders in a grid and opens an image list for the tapped folder.
 * onCreateView queries every external image's id, bucket, bucket name and path, then folds the
 * rows into one VideoItem per bucket and hands that list to FolderListAdapter. A tap starts
 * NDImagesList_Activity with the bucket's display name as the "name" extra.
 */
package unnamed;

import android.content.ContentResolver;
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

import com.lanbetec.photovideohide.NDActivity.NDImagesList_Activity;
import com.lanbetec.photovideohide.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class AlbumFragment extends Fragment {

    private View rootView;
    private GridView albumGrid;
    /**
     * One entry per bucket, in the order each bucket is first met in the cursor, kept
     * index-aligned with the local folderIDs list.
     */
    private ArrayList<VideoItem> albums;


    public AlbumFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.ndfragment_images, container, false);
        albums=new ArrayList<>();
        albums.clear();
        // Needs rootView from the inflate above, since initViews finds the grid inside it.
        initViews();

        ContentResolver cr = getActivity().getContentResolver();

        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };

        // No filter and no sort order, so the provider's default order decides which image becomes
        // each bucket's cover.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null);


        // One entry per bucket; repeated images only raise that bucket's count
        ArrayList<String> folderIDs = new ArrayList<>();
        if (cursor != null) {

            while (cursor.moveToNext()) {
                VideoItem item = new VideoItem();

                item.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));

                if (folderIDs.contains(item.id))
                {
                    // Both lists grow together, so indexOf finds the matching album: rows in
                    // buckets A, B, A give albums [A, B], and the third row raises A's count.
                    albums.get(folderIDs.indexOf(item.id)).count += 1;
                }
                else
                {
                    item.name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    item.coverId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    item.strImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    albums.add(item);
                    folderIDs.add(item.id);
                }
            }
            cursor.close();
            // The adapter is set only when the query returned a cursor; on null the grid stays
            // empty.
            albumGrid.setAdapter(new FolderListAdapter(albums, getActivity()));
        }

        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes albums directly because the adapter wraps this same list.
                selectedPosition=i;
                // Shared counter in AppConfig, raised on every folder tap.
                AppConfig.intCount++;
                startActivity(

                        new Intent(getActivity(),NDImagesList_Activity.class)
                                .putExtra("name", albums.get(i).name)
                );
            }
        });


        return rootView;
    }

    private void initViews() {
        albumGrid =(GridView)rootView.findViewById(R.id.gvAlbum);
    }
    int selectedPosition;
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
