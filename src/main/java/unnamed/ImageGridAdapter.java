/*
 * Differs from VideoGridAdapter only in the selection list it returns, which is the static list on
 * NDHidden_ImagesActivity, so every instance returns the same list.
 */
package unnamed;

import android.content.Context;

import com.lanbetec.photovideohide.NDActivity.NDHidden_ImagesActivity;

import java.util.ArrayList;

/**
 * The hidden pictures grid: VideoGridAdapter's cells, marking NDHidden_ImagesActivity's selection.
 */
public class ImageGridAdapter extends VideoGridAdapter {

    public ImageGridAdapter(ArrayList<VideoItem> albums, Context context) {
        super(albums, context);
    }

    @Override
    protected ArrayList<Integer> selectedPositions() {
        return NDHidden_ImagesActivity.selectedImagePosition;
    }
}
