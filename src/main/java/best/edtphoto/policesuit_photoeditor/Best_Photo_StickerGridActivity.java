/*
 * Shows a tabbed pager of five sticker categories (Cap, Goggle, Smiley, Flag, Other) under a
 * banner ad, with a back button that finishes the screen. The last tab chosen is kept in a static
 * index, so a later instance opens on that tab. Each tab label comes from parsing a small HTML
 * snippet and keeping only its text.
 */
package best.edtphoto.policesuit_photoeditor;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class Best_Photo_StickerGridActivity extends AppCompatActivity
{
    public static Bitmap selectedSticker;
    /**
     * Updated on every page change and read in onCreate. For example, leaving on Flag stores 3, so
     * the next onCreate opens on Flag.
     */
    public static int pageIndex;
    private StickerGridPagerAdapter pagerAdapter;
    ImageView backButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_add_sticker);
        MobileAds.initialize(this, getString(R.string.app_id));
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        this.viewPager = (ViewPager) findViewById(R.id.suitviewpager);
        this.tabLayout = (TabLayout) findViewById(R.id.suittablayout);
        this.pagerAdapter = new StickerGridPagerAdapter(getSupportFragmentManager());
        
        String capTitle, goggleTitle, smileyTitle, flagTitle, otherTitle;
	    // The two-argument fromHtml exists only from Android 7.0 (API 24), so older versions use
	    // the one-argument form.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
	    	// toString() drops the span markup, so each label is just the plain word, here "Cap",
	    	// and the font size never reaches the tab.
	    	capTitle = Html.fromHtml("<font size=2>Cap</font>",Html.FROM_HTML_MODE_COMPACT).toString();
	    	goggleTitle = Html.fromHtml("<font size=2>Goggle</font>",Html.FROM_HTML_MODE_COMPACT).toString();
	    	smileyTitle = Html.fromHtml("<font size=2>Smiley</font>",Html.FROM_HTML_MODE_COMPACT).toString();
	    	flagTitle = Html.fromHtml("<font size=2>Flag</font>",Html.FROM_HTML_MODE_COMPACT).toString();
	    	otherTitle = Html.fromHtml("<font size=2>Other</font>",Html.FROM_HTML_MODE_COMPACT).toString();
	    } else 
	    {
	    	capTitle = Html.fromHtml("<font size=2>Cap</font>").toString();
	    	goggleTitle = Html.fromHtml("<font size=2>Goggle</font>").toString();
	    	smileyTitle = Html.fromHtml("<font size=2>Smiley</font>").toString();
	    	flagTitle = Html.fromHtml("<font size=2>Flag</font>").toString();
	    	otherTitle = Html.fromHtml("<font size=2>Other</font>").toString();
	    }
        // Fragments are added before setAdapter, so getCount is 5 when the pager attaches. The
        // order fixes the indices, from Cap at 0 to Other at 4.
        this.pagerAdapter.addFragment(new CapFragment(), capTitle);
        this.pagerAdapter.addFragment(new GoggleFragment(), goggleTitle);
        this.pagerAdapter.addFragment(new SmileyFragment(), smileyTitle);
        this.pagerAdapter.addFragment(new FlagFragment(), flagTitle);
        this.pagerAdapter.addFragment(new OtherFragment(), otherTitle);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                Best_Photo_StickerGridActivity.pageIndex = position;
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called after setAdapter so pageIndex refers to an existing page. Passing true animates
        // the scroll to it.
        viewPager.setCurrentItem(pageIndex, true);

        backButton = (ImageView) findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Best_Photo_StickerGridActivity.this.finish();
            }
        });
    }
    
    /**
     * Parallel-list adapter: addFragment grows fragments and titles together, so getItem(i) and
     * getPageTitle(i) always describe the same tab. An index outside 0 to count-1 throws from the
     * list.
     */
    class StickerGridPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        StickerGridPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        public Fragment getItem(int i) {
            return this.fragments.get(i);
        }
    }

    protected void onResume() {
        super.onResume();
    }
}
