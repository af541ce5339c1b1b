/*
 * Fills the album grid with one cell per image bucket, showing the bucket's cover image, which
 * Glide loads from its file path, and the bucket name.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetec.photovideohide.NDActivity.NDStart_Activity;
import com.bumptech.glide.Glide;
import com.lanbetec.photovideohide.R;

import java.util.ArrayList;

public class FolderListAdapter extends BaseAdapter {
    ArrayList<VideoItem> albums;
    Context context;

    public FolderListAdapter(ArrayList<VideoItem> albums, Context context){
        this.albums=albums;
        this.context=context;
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
        // Ids are plain positions, the same index the grid passes to its click listener.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FolderHolder holder=new FolderHolder();
        if(view==null){
            LayoutInflater inflater=LayoutInflater.from(context);
            view=inflater.inflate(R.layout.ndfolder_list_item,null);
        }

        holder.iconView = (ImageView) view.findViewById(R.id.ivFolderIcon);
        holder.nameView = (TextView) view.findViewById(R.id.tvFolderName);

        // Cells are sized from the static NDStart_Activity.ScreenWidth and ScreenHieght with
        // integer division: a 1080 by 1920 screen gives a 540 by 480 icon.
        holder.iconView.getLayoutParams().width = NDStart_Activity.ScreenWidth /2;
        holder.iconView.getLayoutParams().height = NDStart_Activity.ScreenHieght / 4;

        // Glide loads asynchronously, so the cell is returned before its image appears.
        Glide.with(context).load(albums.get(i).strImagePath).into(holder.iconView);

        holder.nameView.setText(albums.get(i).name);

        return view;
    }

    public class FolderHolder{
        ImageView iconView;
        TextView nameView;
    }
}
