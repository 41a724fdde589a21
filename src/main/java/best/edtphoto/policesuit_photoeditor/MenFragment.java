/*
 * Shows the images in the "police_suit" asset folder in a grid and records the tapped one as the
 * chosen suit. onCreateView builds display options, lists and sorts the asset URIs into
 * assetNames, and attaches the inner adapter, which uses assetNames, displayOptions and the shared
 * imageLoader to fill each cell. A tap stores the chosen file name in static fields of
 * Best_Photo_HomeActivity and Best_Photo_SelectAssetActivity and in the default SharedPreferences,
 * may start Best_Photo_HomeActivity, and finishes the selection activity.
 */
package best.edtphoto.policesuit_photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class MenFragment extends Fragment implements AdapterView.OnItemClickListener {
    String[] assetNames;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    ArrayList<BitmapItem> items = new ArrayList<BitmapItem>();
    BitmapFactory.Options decodeOptions;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AbsListView gridView;

    public MenFragment()
    {
        this.decodeOptions = new BitmapFactory.Options();
    }

    private String[] listAssets() throws IOException {
        String[] files = getActivity().getAssets().list("police_suit");
        for (int i = 0; i < files.length; i++)
        {
        	files[i] = "assets://police_suit/" + files[i];
        }
        return files;
    }

    /**
     * Sets defaults on the ImageLoader singleton; because getView passes displayOptions
     * explicitly, those options rather than these defaults govern the grid cells.
     */
    private void initImageLoader() {
        DisplayImageOptions.Builder displayImageOptions = new DisplayImageOptions.Builder();
        displayImageOptions.cacheInMemory();
        displayImageOptions.cacheOnDisc();
        displayImageOptions.bitmapConfig(Bitmap.Config.RGB_565);
        displayImageOptions.displayer(new FadeInBitmapDisplayer(400));
        DisplayImageOptions options = displayImageOptions.build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this.getActivity().getApplicationContext());
        builder.memoryCache(new WeakMemoryCache());
        builder.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration config = builder.build();
        this.imageLoader = ImageLoader.getInstance();
        this.imageLoader.init(config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.best_photo_fragment_men_suit, container, false);
        // inSampleSize 2 makes a decode with decodeOptions return half the width and height, a
        // quarter of the pixels.
        this.decodeOptions.inSampleSize = 2;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        this.prefsEditor = this.prefs.edit();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        this.prefsEditor = this.prefs.edit();
        // The stub, empty and error drawables cover loading, an empty URI and a failed load, and
        // memory and disk caching avoid decoding a cell again when it scrolls back into view.
        DisplayImageOptions.Builder displayImageOptions = new DisplayImageOptions.Builder();
        displayImageOptions.showImageOnLoading(R.drawable.ic_stub);
        displayImageOptions.showImageForEmptyUri(R.drawable.ic_empty);
        displayImageOptions.showImageOnFail(R.drawable.ic_error);
        displayImageOptions.cacheInMemory(true);
        displayImageOptions.cacheOnDisk(true);
        displayImageOptions.bitmapConfig(Bitmap.Config.RGB_565);
        this.displayOptions = displayImageOptions.build();

        try {
            this.assetNames = this.listAssets();
            // Natural String order is case-sensitive, so "B.png" comes before "a.png". The sticker
            // fragments sort case-insensitively.
            Arrays.sort(this.assetNames);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The view is cast to GridView but stored in an AbsListView field; only AbsListView
        // methods are used on it below.
        this.gridView = (GridView) view.findViewById(R.id.gridView1);
        new BitmapListAdapter(getActivity(), R.layout.best_photo_raw_item,
            this.items);
        PoliceSuitImageAdapter photoAdapter = new PoliceSuitImageAdapter();
        this.gridView.setAdapter(photoAdapter);
        this.gridView.setOnItemClickListener(this);
        // Assigns imageLoader, which getView reads for every cell.
        this.initImageLoader();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Tells Best_Photo_HomeActivity which folder the selected file name comes from.
        Best_Photo_HomeActivity.assetFolder = "police_suit";
        // Records the position as "s" plus its index, for example "s0" for the first cell; it is
        // written by the commit below.
        this.prefsEditor.putString("name", "s" + i);

        String assetUri = this.assetNames[i];
        int index = assetUri.lastIndexOf("/");
        Best_Photo_SelectAssetActivity.selectedAsset = assetUri.substring(index + 1);
        Log.e("iname", "-" + Best_Photo_SelectAssetActivity.selectedAsset);
        this.prefsEditor.putString("position", Best_Photo_SelectAssetActivity.selectedAsset);
        // commit writes synchronously, so "name" and "position" are stored before the next
        // activity starts.
        this.prefsEditor.commit();
        // The home activity is launched only when fileTime equals "yes", ignoring case; in every
        // case the selection activity is then finished.
        if (Best_Photo_SelectAssetActivity.fileTime.equalsIgnoreCase("yes")) {
            this.startActivity(new Intent(this.getActivity(), Best_Photo_HomeActivity.class));
        }
        try {
            // Finishes the selection activity through its stored context; an exception from the
            // cast or from finish is swallowed.
            if (Best_Photo_SelectAssetActivity.activityContext != null) {
                ((Activity) Best_Photo_SelectAssetActivity.activityContext).finish();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Grid adapter that reads assetNames directly. Cells are identified by position alone, so
     * getItem returns null and getItemId returns the position.
     */
    public class PoliceSuitImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return assetNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when one is supplied; the cast requires the root of
            // best_photo_raw_item to be an ImageView.
            ImageView iv = (ImageView)convertView;
            if(iv == null) {
                LayoutInflater inflater = getLayoutInflater();
                iv = (ImageView)inflater.inflate(R.layout.best_photo_raw_item, parent, false);
            }
            // Starts an asynchronous load of this position's URI into the cell, using the
            // placeholders in displayOptions.
            imageLoader.displayImage(assetNames[position], iv, displayOptions);
            return iv;
        }
    }
}
