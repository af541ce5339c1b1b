package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lanbetec.photovideohide.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One full image per page, loaded from each item's file path.
 */
public class ImagePagerAdapter extends PagerAdapter {

    Context context;

    LayoutInflater inflater;

    private final  ArrayList<VideoItem> albums;


    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is the inflated view itself, because instantiateItem returns it.
        return view == object;
    }

    public ImagePagerAdapter(Context context , ArrayList<VideoItem> albums){
        this.context=context;
        this.albums=albums;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.ndpager_item, container, false);

        Glide.with(context).load(new File(albums.get(position).strImagePath)).into((ImageView) itemView.findViewById(R.id.ivPagerItem));

        // PagerAdapter requires the page to be added to the container before it is returned.
        container.addView(itemView);


        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of ndpager_item to be a LinearLayout. Any other root type
        // throws ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
