/*
 * Shows one saved image, given by the "path" extra, with buttons to share it through a system
 * chooser or delete it. A delete goes ahead only when the file exists and is removed. After that
 * it asks the media scanner to update that path and returns to the saved-work grid, clearing the
 * activities above it.
 */
package best.edtphoto.policesuit_photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class Best_Photo_ShareDeleteActivity extends Activity
{
	ImageView imageView , backButton, shareButton, deleteButton;
	String filePath;
	
	/**
	 * Does nothing when the file is missing or delete() returns false, so the user stays on this
	 * screen with the image still shown.
	 */
	void deleteFile() 
	{
		File file = new File(filePath);
        if (file.exists()) 
        {
            if (file.delete()) 
            {
                File f1 = new File(filePath);
                if(f1.exists())
                {
                    f1.delete();
                }
     		// Scanning the removed path lets the media store drop its entry, so gallery apps stop
     		// listing the image.
     		MediaScannerConnection.scanFile(Best_Photo_ShareDeleteActivity.this, new String[] { filePath }, null, null);
     		
     		Intent myWorkIntent= new Intent(Best_Photo_ShareDeleteActivity.this,Best_photo_MyWorkActivity.class);
    		// With CLEAR_TOP and the standard launch mode, any existing grid and everything above
    		// it are finished and the grid starts fresh, reloading its file list without the
    		// deleted image.
    		myWorkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(myWorkIntent);
    		finish();
            
            }
        }
    }
	
	public void onBackPressed()
	{
		 finish();
		 super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.best_photo_activity_share_delete);

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
        
		MobileAds.initialize(this, getString(R.string.app_id));
		//Load ads into Banner Ads
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		
		imageView = (ImageView) findViewById(R.id.Iv_Image);
		
		shareButton = (ImageView) findViewById(R.id.img_share);

        deleteButton = (ImageView) findViewById(R.id.img_delete);
			
		backButton = (ImageView) findViewById(R.id.imageViewBackToolBar);
		
		// get data
		Bundle extras = getIntent().getExtras();
		// The caller must supply "path". getExtras() returns null when the intent has no extras,
		// and this line would then throw.
		filePath = extras.getString("path");

        // decodeFile returns null for a file it cannot decode, and the view then shows no image.
        Bitmap image = BitmapFactory.decodeFile(filePath);
		imageView.setImageBitmap(image);
		
		backButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() 
		{            	
			@Override
			public void onClick(View v) 
			{
				Intent share = new Intent(Intent.ACTION_SEND);
			    share.setType("image/*");
			    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
			    startActivity(Intent.createChooser(share, "Share via"));
			}
		});

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                deleteFile();
            }
        });
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
