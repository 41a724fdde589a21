/*
 * Supplies rows for a list of BitmapItem entries by inflating the given layout and showing each
 * item's bitmap in its image view. A holder kept in the row's tag stores the image view, so
 * recycled rows skip findViewById.
 */
package best.edtphoto.policesuit_photoeditor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class BitmapListAdapter extends ArrayAdapter<BitmapItem> {

    Context context;
    int layoutResId;
    ArrayList<BitmapItem> items = new ArrayList<BitmapItem>();

    public BitmapListAdapter(Context context, int layoutResourceId,
                             ArrayList<BitmapItem> data) {
        super(context, layoutResourceId, data);
        layoutResId = layoutResourceId;
        this.context = context;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ImageViewHolder holder = null;

        if (row == null) {
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity context or this throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ImageViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.image);

            row.setTag(holder);
        } else {
            holder = (ImageViewHolder) row.getTag();
        }
        // This is the same list handed to the superclass, so positions line up with the count it
        // reports.
        BitmapItem picture = items.get(position);
        holder.image.setImageBitmap(picture.getBitmap());
        return row;

    }

    static class ImageViewHolder {
        ImageView image;
    }
}
