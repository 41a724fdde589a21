/*
 * Lists saved images from a folder in external storage as a grid, sorted in reverse name order,
 * and opens the share/delete screen for a tapped image. Thumbnails load through a shared Universal
 * Image Loader instance that is set up before the adapter is built. The list that loadImagePaths
 * returns is the imagePaths field itself, so sorting it also orders the list the click handler
 * indexes. An interstitial ad is requested on create and shown after a tap only if it has loaded
 * by then.
 */
package best.edtphoto.policesuit_photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Best_photo_MyWorkActivity extends Activity{
	File[] files;
	
	 ArrayList<String> listValues = new ArrayList<String>();
	 public static int screenHeight;
     ImageLoader imageLoader;
	 
	 ArrayList<String> imagePaths= new ArrayList<String>();
	 StickerAdapter imageAdapter;
	 GridView gridView;
	 
	 private InterstitialAd interstitialAd;
	 ImageView backButton;

	
    /**
     * Configures the global ImageLoader with memory and disk caching and EXIF-based orientation.
     * It runs before the adapter is built so the loader handed to it is already initialized.
     */
    private void initImageLoader() {        
        
         imageLoader = ImageLoader.getInstance(); 

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
            imageLoader.init(config);
    }


	
	  /**
	   * Appends the absolute path of every entry in the folder named by folder_name and returns
	   * the field itself. A missing folder or a null listing leaves the list empty.
	   */
	  public ArrayList<String> loadImagePaths() {
         File sdDir = new File(Environment.getExternalStorageDirectory(),getResources().getString(R.string.folder_name));
         if (sdDir.isDirectory()) {
             files = sdDir.listFiles();
             if (files != null) {
                 for (int i = 0; i < files.length; i++) {
                     imagePaths.add(files[i].getAbsolutePath());
                 }
             }
         }
         return imagePaths;
     }

	
	public void onBackPressed(){
		super.onBackPressed();
	}
	    
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.best_photo_activity_mywork);
         MobileAds.initialize(this, getString(R.string.app_id));
         interstitialAd = new InterstitialAd(this);
         interstitialAd.setAdUnitId(getString(R.string.full));
         AdRequest adRequest = new AdRequest.Builder().build();
         interstitialAd.loadAd(adRequest);
		 AdView adView = (AdView) findViewById(R.id.adView);
		 adView.loadAd(new AdRequest.Builder().build());

		 initImageLoader();

         DisplayMetrics metrics = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(metrics);

         screenHeight = metrics.heightPixels;

		 gridView=(GridView) findViewById(R.id.GridViewImage);
		 backButton = (ImageView) findViewById(R.id.imageViewBack);
		 backButton.setOnClickListener(new View.OnClickListener() {

                 @Override
                 public void onClick(View v) {
                     finish();
                 }

             });


         ArrayList<String> paths = loadImagePaths();

         // newest first: reverse case-insensitive order of the paths
         Collections.sort(paths, new Comparator<String>() {
         
             @Override
             public int compare(String file1, String file2) {
                 // Arguments are swapped to reverse the order. For example, compare("a.jpg",
                 // "B.jpg") returns "B.jpg".compareToIgnoreCase("a.jpg"), which is 'b' minus 'a' =
                 // 1, so "a.jpg" is placed after "B.jpg".
                 return file2.compareToIgnoreCase(file1);
             }
         });

         // The adapter receives this same sorted list, so grid position p shows imagePaths.get(p).
         imageAdapter = new StickerAdapter(this, paths, imageLoader, "abc");

            gridView.setAdapter(imageAdapter);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		 
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	Intent shareIntent=new Intent(getApplicationContext(), Best_Photo_ShareDeleteActivity.class);
        		// Correct only because paths and imagePaths are one list, which means the clicked
        		// position indexes the same sorted order the adapter displays.
        		shareIntent.putExtra("path", imagePaths.get(position));
        		startActivity(shareIntent);
                // Shown only when the ad requested in onCreate has finished loading. Otherwise the
                // tap just opens the share screen.
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                }
            }
		 });
    }
	 

}
