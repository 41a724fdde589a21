/*
 * Grid adapter that shows one image per string entry, loading each through Universal Image Loader
 * into an item view that gets reused as the grid recycles.
 */
package best.edtphoto.policesuit_photoeditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> items;
    private final ImageLoader imageLoader;
    private final String type;

    public StickerAdapter(Context context, ArrayList<String> items, ImageLoader imageLoader, String type) {
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change if entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused; inflation happens only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.best_photo_raw_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
        String uri = items.get(position);
        // "sticker" entries are already assets:// URIs; others are plain file paths
        imageLoader.displayImage("sticker".equals(type) ? uri : "file://" + uri, imageView);
        return convertView;
    }
}
