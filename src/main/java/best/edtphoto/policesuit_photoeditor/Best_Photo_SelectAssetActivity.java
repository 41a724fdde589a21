/*
 * Shows a tabbed pager of Men, Women and Kids asset fragments under a banner ad, and keeps the
 * screen bright while this screen is in the foreground. The selected tab index and the "ftime"
 * extra live in static fields, so they outlive this instance, and a later instance opens on the
 * last tab chosen. A wake lock is taken in onCreate, dropped in onPause and taken again in
 * onResume. onDestroy clears the static context only if it still points at this instance.
 */
package best.edtphoto.policesuit_photoeditor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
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

public class Best_Photo_SelectAssetActivity extends AppCompatActivity
{
    PowerManager.WakeLock wakeLock;
    /**
     * The page listener writes this and onCreate reads it, so it carries the last tab across
     * instances. For example, leaving on Kids stores 2, and the next onCreate opens on Kids.
     */
    public static int pageIndex;
    private SelectAssetPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageView backButton;
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy.
     */
    static Context activityContext;

    public static String fileTime;
    public static String selectedAsset;
    public static String pageTitle;


    public void onBackPressed() {
        finish();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_select_asset);
        Best_Photo_SelectAssetActivity.activityContext = this;
        MobileAds.initialize(this, getString(R.string.app_id));
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        Intent intent = getIntent();
        // fileTime is only overwritten when extras exist, so a launch without extras keeps the
        // value from an earlier launch.
        if (intent != null && intent.getExtras() != null) {
            Best_Photo_SelectAssetActivity.fileTime = intent.getStringExtra("ftime");
        }
        this.viewPager = (ViewPager) findViewById(R.id.suitviewpager);
        this.tabLayout = (TabLayout) findViewById(R.id.suittablayout);
        // Tabs are added before setAdapter, because the pager reads getCount when the adapter is
        // attached. The order gives Men index 0, Women 1 and Kids 2.
        this.pagerAdapter = new SelectAssetPagerAdapter(getSupportFragmentManager());
        this.pagerAdapter.addFragment(new MenFragment(), "Men");
        this.pagerAdapter.addFragment(new WomenFragment(), "Women");
        this.pagerAdapter.addFragment(new KidsFragment(), "Kids");
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Screen-bright lock. onResume checks isHeld, so the acquire here followed by the first
        // onResume does not take the lock twice.
        this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Wake Lock");
        this.wakeLock.acquire();
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                Best_Photo_SelectAssetActivity.pageIndex = position;
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after the adapter is set, so the stored index maps to an existing page.
        viewPager.setCurrentItem(pageIndex,true);



        backButton = (ImageView) findViewById(R.id.imageViewBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i in one always matches index i
     * in the other. addFragment is the only way the lists grow, and it adds to both at once.
     */
    class SelectAssetPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        SelectAssetPagerAdapter(FragmentManager fm) {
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

    protected void onPause() {
        // WakeLock.release() throws when the lock is not held, hence the check before releasing.
        if (this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
        super.onPause();
    }

    protected void onDestroy() {
        // Another instance may have been created since this one, and that instance must keep its
        // own reference.
        if (Best_Photo_SelectAssetActivity.activityContext == this) {
            Best_Photo_SelectAssetActivity.activityContext = null;
        }
        super.onDestroy();
    }

    public void onResume() {
        if (this.wakeLock != null && !this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
        }
        super.onResume();
    }
}
