/*
 * Backs a grid of text cells that preview fonts, one per asset path, by loading each path as a
 * Typeface and applying it to the cell's label. Recycled cells reuse the label found once through
 * a holder kept in the view's tag, while the font itself is loaded anew each time a cell is bound.
 */
package best.edtphoto.policesuit_photoeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class TypefaceGridAdapter extends BaseAdapter {

    private final String[] assetPaths;
    private Context context;

    public TypefaceGridAdapter(Context context, String[] assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
    }

    @Override
    public int getCount() {
        return assetPaths.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw asset path, not a loaded Typeface.
        return assetPaths[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell fonts apart.
        return 0;
    }

    // create a new View for each item referenced by the Adapter
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // if it's not recycled, initialize some attributes
        TypefaceViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout parameters are not resolved
            // against the grid.
            convertView = inflater.inflate(R.layout.best_photo_libtext_grid_assets, null);

            holder = new TypefaceViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.grid_text);
            convertView.setTag(holder);

        } else {
            holder = (TypefaceViewHolder) convertView.getTag();
        }

        // A new Typeface is built from assets on every bind, including when a recycled cell is
        // rebound.
        Typeface font = Typeface.createFromAsset(context.getAssets(), assetPaths[position]);
        holder.label.setTypeface(font);
        return convertView;
    }

    public class TypefaceViewHolder {
        TextView label;
    }
}
