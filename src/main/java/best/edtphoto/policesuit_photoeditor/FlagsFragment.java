package best.edtphoto.policesuit_photoeditor;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FlagsFragment extends Fragment {

    c.b.a.b.d imageLoader;
    GridView gridView;
    AssetManager assets;
    InputStream stream;

    ArrayList<String> stickerNames = new ArrayList<String>();
    ArrayList<String> stickerPaths = new ArrayList<String>();

    private void loadAssetList(String s) {
        stickerPaths.clear();
        stickerNames.clear();

        String[] files = null;
        try {
            files = this.f().getAssets().list(s);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            stickerNames.add("assets://" + s + "/" + files[i]);
            stickerPaths.add(s + "/" + files[i]);
        }
    }

    private void initImageLoader() {
        c.b.a.b.c_2.b_2 displayImageOptions = new c.b.a.b.c_2.b_2();
        displayImageOptions.a(true);
        displayImageOptions.c(true);
        displayImageOptions.a(Bitmap.Config.RGB_565);
        displayImageOptions.a(new c.b.a.b.l.b_2(400));
        c.b.a.b.c_2 options = displayImageOptions.a();
        c.b.a.b.e.b_2 builder = new c.b.a.b.e.b_2(f().getApplicationContext());
        builder.a(new c.b.a.a.b.d.c_2());
        builder.a(options);
        c.b.a.b.e config = builder.a();
        imageLoader = c.b.a.b.d.b();
        imageLoader.a(config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bInfo) {
        View view = inflater.inflate(R.layout.best_photo_fragment_sticker, parent, false);
        gridView = (GridView) view.findViewById(R.id.sticker_gridView);
        assets = f().getAssets();

        initImageLoader();
        loadAssetList("flags");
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
        StickerAdapter adapter = new StickerAdapter(f(), stickerNames, imageLoader, "sticker");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Log.e("sel sticker", stickerPaths.get(i));
                    stream = assets.open(stickerPaths.get(i));

                    Best_Photo_StickerGridActivity.selectedSticker = BitmapFactory.decodeStream(stream);
                    f().setResult(-1);
                    f().finish();
                } catch (Exception e) {
                    Log.e("err", e.getMessage() + "-");
                }
            }
        });

        return view;

    }
}
