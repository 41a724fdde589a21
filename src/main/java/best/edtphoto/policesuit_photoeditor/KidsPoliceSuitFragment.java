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
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class KidsPoliceSuitFragment extends Fragment implements AdapterView.OnItemClickListener {
    String[] assetNames;
    c.b.a.b.d imageLoader;
    c.b.a.b.c_2 displayOptions;
    ArrayList<BitmapItem> items = new ArrayList<BitmapItem>();
    BitmapFactory.Options decodeOptions;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AbsListView gridView;

    public KidsPoliceSuitFragment()
    {
        this.decodeOptions = new BitmapFactory.Options();
    }

    private String[] listAssets() throws IOException {
        String[] files = f().getAssets().list("kids_police_suit");
        for (int i = 0; i < files.length; i++)
        {
        	files[i] = ("assets://kids_police_suit/" + files[i].toString());
        }
        return files;
    }

    private void initImageLoader() {
        c.b.a.b.c_2.b_2 displayImageOptions = new c.b.a.b.c_2.b_2();
        displayImageOptions.b();
        displayImageOptions.c();
        displayImageOptions.a(Bitmap.Config.RGB_565);
        displayImageOptions.a(new c.b.a.b.l.b_2(400));
        c.b.a.b.c_2 options = displayImageOptions.a();
        c.b.a.b.e.b_2 builder = new c.b.a.b.e.b_2(this.f().getApplicationContext());
        builder.a(new c.b.a.a.b.d.c_2());
        builder.a(options);
        c.b.a.b.e config = builder.a();
        this.imageLoader = c.b.a.b.d.b();
        this.imageLoader.a(config);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup v, Bundle info) {
        View view = inflater.inflate(R.layout.best_photo_fragment_men_suit, v, false);
        this.decodeOptions.inSampleSize = 2;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.f());
        this.prefsEditor = this.prefs.edit();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.f());
        this.prefsEditor = this.prefs.edit();
        c.b.a.b.c_2.b_2 displayImageOptions = new c.b.a.b.c_2.b_2();
        displayImageOptions.c(R.drawable.ic_stub);
        displayImageOptions.a(R.drawable.ic_empty);
        displayImageOptions.b(R.drawable.ic_error);
        displayImageOptions.a(true);
        displayImageOptions.b(true);
        displayImageOptions.a(Bitmap.Config.RGB_565);
        this.displayOptions = displayImageOptions.a();

        try {
            this.assetNames = this.listAssets();
            Arrays.sort(this.assetNames);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.gridView = (AbsListView) view.findViewById(R.id.gridView1);
        new BitmapListAdapter(f(), R.layout.best_photo_raw_item,
            this.items);
        KidsPoliceSuitImageAdapter photoAdapter = new KidsPoliceSuitImageAdapter();
        this.gridView.setAdapter(photoAdapter);
        this.gridView.setOnItemClickListener(this);
        this.initImageLoader();
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Best_Photo_HomeActivity.suitCategory = "kids_police_suit";
        Log.d("ttts", "s" + i);
        this.prefsEditor.putString("name", "s" + i);

        String temp = this.assetNames[i];
        int index = temp.lastIndexOf("/");
        Best_Photo_SelectAssetActivity.selectedAsset = temp.substring(index + 1);
        this.prefsEditor.putString("position", Best_Photo_SelectAssetActivity.selectedAsset);
        this.prefsEditor.commit();
        if (Best_Photo_SelectAssetActivity.openHome.equalsIgnoreCase("yes")) {
            this.startActivity(new Intent(this.f(), Best_Photo_HomeActivity.class));
        }
        try {
            if (Best_Photo_SelectAssetActivity.activityInstance != null) {
                ((Activity) Best_Photo_SelectAssetActivity.activityInstance).finish();
            }
        } catch (Exception e) {
        }
    }


    public class KidsPoliceSuitImageAdapter extends BaseAdapter {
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
            return (long)position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = (ImageView)convertView;
            if(iv == null) {
                LayoutInflater inflater = t();
                iv = (ImageView)inflater.inflate(R.layout.best_photo_raw_item, parent, false);
            }
            imageLoader.a(assetNames[position], iv, displayOptions);
            return iv;
        }
    }
}
