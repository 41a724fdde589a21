/*
 * Backs a grid of color swatches from an array of color strings, and each cell's image view gets
 * the parsed color as its background. Views are recycled through a holder stored in the view's
 * tag, so the swatch lookup happens once per inflated cell.
 */
package best.edtphoto.policesuit_photoeditor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ColorGridAdapter extends BaseAdapter {

    private final String[] colors;
    private Context context;

    public ColorGridAdapter(Context context, String[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the parsed color int boxed as an Integer, and Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        return Color.parseColor(colors[position]);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    // create a new View for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // if it's not recycled, initialize some attributes
        ColorViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.best_photo_libtext_btxt_lst_item, parent, false);
            holder = new ColorViewHolder();
            holder.swatch = (ImageView) convertView.findViewById(R.id.grid_image);
            convertView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
        }

        // The string is parsed again on every bind rather than cached.
        holder.swatch.setBackgroundColor(Color.parseColor(colors[position]));
        return convertView;
    }

    public class ColorViewHolder {
        ImageView swatch;
    }
}
