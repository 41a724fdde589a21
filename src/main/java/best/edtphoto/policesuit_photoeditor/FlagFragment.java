package best.edtphoto.policesuit_photoeditor;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FlagFragment extends Fragment {

    ImageLoader imageLoader;
    GridView gridView;
    AssetManager assets;
    InputStream stream;

    ArrayList<String> stickerNames = new ArrayList<String>();
    ArrayList<String> stickerPaths = new ArrayList<String>();

    /**
     * Rebuilds both lists from scratch in the order AssetManager.list returns, so calling it again
     * does not duplicate entries; sorting is left to the caller.
     */
    private void loadAssetList(String folder) {
        stickerPaths.clear();
        stickerNames.clear();

        String[] files = null;
        try {
            files = this.getActivity().getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            stickerNames.add("assets://" + folder + "/" + files[i]);
            stickerPaths.add(folder + "/" + files[i]);
        }
    }

    private void initImageLoader() {
        DisplayImageOptions.Builder displayImageOptions = new DisplayImageOptions.Builder();
        displayImageOptions.cacheInMemory(true);
        displayImageOptions.considerExifParams(true);
        // RGB_565 stores two bytes per pixel instead of four, halving thumbnail memory, but it
        // keeps no alpha channel.
        displayImageOptions.bitmapConfig(Bitmap.Config.RGB_565);
        displayImageOptions.displayer(new FadeInBitmapDisplayer(400));
        DisplayImageOptions options = displayImageOptions.build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext());
        // Weak references let the garbage collector drop cached thumbnails when memory runs short.
        builder.memoryCache(new WeakMemoryCache());
        builder.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.best_photo_fragment_sticker, parent, false);
        gridView = (GridView) view.findViewById(R.id.sticker_gridView);
        assets = getActivity().getAssets();

        initImageLoader();
        loadAssetList("flags");
        // Every entry in both lists has the same prefix before the file name, so the same
        // case-insensitive sort gives both lists the same order. For example, files "B.png" and
        // "a.png" come out as a then B in both lists, which keeps each tap position matched to its
        // path.
        Collections.sort(stickerNames, new Comparator<String>() {
            @Override
            public int compare(String s, String s2) {
                return s.compareToIgnoreCase(s2);
            }
        });

        Collections.sort(stickerPaths, new Comparator<String>() {
            @Override
            public int compare(String s, String s2) {
                return s.compareToIgnoreCase(s2);
            }
        });
        Log.e("listSticker", stickerNames.size() + "-");
        // The adapter gets only the URIs, so grid position i is position i of stickerNames.
        StickerAdapter adapter = new StickerAdapter(getActivity(), stickerNames, imageLoader, "sticker");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Log.e("sel sticker", stickerPaths.get(i));
                    // Decodes the full asset from disk, not the cached thumbnail; the bitmap goes
                    // back to the caller through the static field rather than through a result
                    // Intent.
                    stream = assets.open(stickerPaths.get(i));

                    Best_Photo_StickerGridActivity.selectedSticker = BitmapFactory.decodeStream(stream);
                    stream.close();
                    // The result carries no Intent; the caller is expected to read
                    // selectedSticker.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } catch (Exception e) {
                    Log.e("err", e.getMessage() + "-");
                }
            }
        });

        return view;

    }
}
