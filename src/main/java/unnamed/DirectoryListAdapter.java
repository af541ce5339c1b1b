/*
 * Adapts a list of VideoItems to rows showing each item's name, reusing the recycled row view when
 * one is passed in.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbetec.photovideohide.R;

import java.util.ArrayList;

public class DirectoryListAdapter extends BaseAdapter{

    ArrayList<VideoItem> albums;
    Context context;

    public DirectoryListAdapter(ArrayList<VideoItem> albums,Context context){
        this.albums=albums;
        this.context=context;
    }

    @Override
    public int getCount() {
        // Reads the size on each call, so changes made through the list reference passed to the
        // constructor show once the view refreshes.
        return albums.size();
    }

    @Override
    public Object getItem(int i) {
        return albums.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Rebuilt on every call; it only groups the views looked up below and is not stored on the
        // row.
        DirectoryHolder holder=new DirectoryHolder();
        if(view==null){
            LayoutInflater inflater=LayoutInflater.from(context);
            view=inflater.inflate(R.layout.nddirectort_list_item,null);

        }
        holder.imageView=(ImageView) view.findViewById(R.id.ivDirectoryIcon);
        holder.nameView=(TextView) view.findViewById(R.id.tvDirectoryName);


        holder.nameView.setText(albums.get(i).name);
        return view;
    }

    public class DirectoryHolder{
        ImageView imageView;
        TextView nameView;
    }
}
