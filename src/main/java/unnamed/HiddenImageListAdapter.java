/*
 * Binds hidden image files to square grid cells, each showing a Glide thumbnail of the item's file
 * path and a check mark when its position is in NDHiddenList_ImageActivity's static selection
 * list. The activity owns that selection and this adapter only reads it on each bind, so the grid
 * must be redrawn for a change to show.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanbetec.photovideohide.NDActivity.NDHiddenList_ImageActivity;
import com.lanbetec.photovideohide.NDActivity.NDStart_Activity;
import com.bumptech.glide.Glide;
import com.lanbetec.photovideohide.R;
import com.lanbetec.photovideohide.View.CustomSquareFrameLayout;
import com.lanbetec.photovideohide.View.CustomSquareImageView;

import java.io.File;
import java.util.ArrayList;

import net.igenius.customcheckbox.CustomCheckBox;

public class HiddenImageListAdapter extends BaseAdapter {

    ArrayList<VideoItem> albums;
    Context context;
    BitmapFactory.Options options = new BitmapFactory.Options();

    public HiddenImageListAdapter(ArrayList<VideoItem> albums, Context context) {
        this.albums = albums;
        this.context = context;
        options.inSampleSize = 4;
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int i) {
        return albums.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, the same indexes held in the selection list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ImageHolder holder = new ImageHolder();
        // A recycled cell is reused, so every property below is set again on each bind to clear
        // what the previous position left behind.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.ndimage_list_item, null);

        }

        holder.imageView = (CustomSquareImageView) view.findViewById(R.id.ivImageIcon);
        holder.containerLayout = (CustomSquareFrameLayout) view.findViewById(R.id.llImageListItemContainer);

        holder.checkBox = (CustomCheckBox) view.findViewById(R.id.cbIsImageSelected);

        // Square cells a third of NDStart_Activity.ScreenWidth, integer-divided: a width of 1080
        // gives 360.
        holder.imageView.getLayoutParams().width = NDStart_Activity.ScreenWidth / 3;
        holder.imageView.getLayoutParams().height = NDStart_Activity.ScreenWidth / 3;


        // Glide first shows a tenth-size thumbnail, crops to fill the square and fades in, with
        // the placeholder shown while loading and no_image if loading fails.
        Glide.with(context)
                .load(new File(albums.get(i).strImagePath))
                .thumbnail(0.1f)
                .centerCrop()
                .crossFade()
                .placeholder(R.drawable.place_holder_gallery)
                .error(R.drawable.no_image)
                .into(holder.imageView);

        // Selection is kept by position, not by file, so it stays correct only while the list
        // order is unchanged.
        if (NDHiddenList_ImageActivity.selectedImagePosition.contains(i)) {
            holder.containerLayout.setBackgroundResource(R.drawable.gridviewitemselected);
            holder.checkBox.setChecked(true);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.containerLayout.setBackgroundResource(R.drawable.gridviewitem);
            holder.checkBox.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }
        return view;
    }

    public class ImageHolder {
        CustomSquareImageView imageView;
        CustomSquareFrameLayout containerLayout;
        CustomCheckBox checkBox;
    }
}
