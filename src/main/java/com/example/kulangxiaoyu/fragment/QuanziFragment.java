/*
 * Hosts the community tabs in a ViewPager: ranking, the trends feed and awards, or only the
 * ranking tab when the app is not in China mode. onActivityCreated registers with MainActivity,
 * fills the static viewPager and activity fields, binds the tab strip and wires the photo button.
 * A click on that button captures the activity's root layout into a shared bitmap and opens
 * picture selection, and a long press opens the post screen. The pager adapter creates each child
 * fragment on first request and keeps it. This lets switchToTrends move to the trends page and
 * refresh the cached PushedFragment0608. Selecting any page other than trends clears the image
 * loader's memory cache.
 */
package com.example.kulangxiaoyu.fragment;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.newactivity.PostActivity0608;
import com.example.kulangxiaoyu.activity.SelectPictureActivity;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.PagerSlidingTabStrip;
import com.example.kulangxiaoyu.views.HackyViewPager;
import com.umeng.analytics.MobclickAgent;

import unnamed.ByteUtils;
import unnamed.PrefsUtil;
import unnamed.TabSwitchListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QuanziFragment extends BaseFragment implements ViewPager.OnPageChangeListener,TabSwitchListener {

    private View rootView;
    /**
     * Static so other classes can reach the pager; onDestroy clears it together with activity.
     */
    public static HackyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    
    /**
     * Filled lazily by MyPagerAdapter.getItem; stays null until that page is first requested.
     */
    private PushedFragment0608 trendsFragment;
    private AwardFragmentNew awardFragment;
    private RankingFragment rankingFragment;
    
    public MyPagerAdapter pagerAdapter;
    private LinearLayout rootLayout;
    private ImageView photoView;
    public static MainActivity activity;
    private DisplayMetrics displayMetrics;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.quanzi_fragment_new, null, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (MainActivity) getActivity();
        activity.setDetailListener(this);
        
        displayMetrics = getResources().getDisplayMetrics();

        viewPager = (HackyViewPager) rootView.findViewById(R.id.pager);
        
        // Uses the child fragment manager so the nested pages belong to this fragment.
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        
        photoView = (ImageView) rootView.findViewById(R.id.ptoto);
        // Outside China mode the photo button is hidden, so neither of its listeners can fire.
        if (!MyApplication.getInstance().isChina) {
            photoView.setVisibility(View.GONE);
        }
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
        
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MainActivity act = (MainActivity) getActivity();
                // The bitmap is stored on the application object before the selector activity
                // starts.
                MyApplication.getInstance().cachedBitmap = ByteUtils.captureView(act.rootLayout);
                openPictureSelect();
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                openPostActivity();
                // Returning true consumes the long press, so the click listener does not fire on
                // release.
                return true;
            }
        });
        
        // The adapter is attached first so the tab strip bound next gets its titles from
        // getPageTitle.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        tabStrip.setViewPager(viewPager);
        configureTabs();
        
        // Stores the application's deviceId under the "myselfid" preference key.
        PrefsUtil.putString(getActivity(), "myselfid", MyApplication.deviceId); 
    }
    
    private void configureTabs() {
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        // Height 0 dp leaves no underline; dp and sp values become pixels through display density,
        // e.g. the 4 dp indicator is 8 px at density 2.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
        tabStrip.setUnderlineColorResource(R.color.tabs_underline_color);
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
        tabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
        tabStrip.setIndicatorColor(Color.parseColor("#237171"));
        tabStrip.setSelectedTextColor(Color.parseColor("#FFFFFF"));
        // 0 is passed as the tab background resource.
        tabStrip.setTabBackground(0);
    }
    
    protected void openPostActivity() {
        Intent intent = new Intent(getActivity(), PostActivity0608.class);
        intent.putExtra("title", "");
        startActivity(intent);
    }
    
    protected void openPictureSelect() {
        Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
        intent.putExtra("fromClass", "fromClass");
        startActivity(intent);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Request code 101 switches to the trends page; any other code only reaches the superclass
        // call.
        switch (requestCode) {
        case 101:
            switchToTrends();
            break;

        default:
            break;
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With one tab (not China mode) ViewPager clamps item 1 to 0, getItem(1) never runs,
     * trendsFragment stays null and no refresh happens.
     */
    public void switchToTrends() {
        viewPager.setCurrentItem(1);
        if (trendsFragment != null) {
            trendsFragment.refreshPosts();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        PushedFragment0608 fragment = trendsFragment;
        // Paired with MobclickAgent.onPageEnd in onPause for the same page name.
        MobclickAgent.onPageStart("QuanziFragmentScreen");
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuanziFragmentScreen");
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Built when the adapter is constructed, so the fragment must be attached for getString;
         * position order is ranking, trends, awards.
         */
        private final String[] titles = { getString(R.string.quanzifragmen_text0), getString(R.string.quanzifragmen_text2), getString(R.string.quanzifragmen_text4) };
        private final String[] singleTitles = { getString(R.string.quanzifragmen_text0) };

        public MyPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // In non-China mode only singleTitles is used and getCount returns 1, so position is
            // always 0.
            return !MyApplication.getInstance().isChina ? singleTitles[position] : titles[position];
        }

        @Override
        public int getCount() {
            return !MyApplication.getInstance().isChina ? singleTitles.length : titles.length;
        }

        @Override
        public Fragment getItem(int position) {
        	// Each fragment is created once and reused; a position outside 0 to 2 returns null.
        	Fragment f = null;
            switch (position) {
            case 0:
                if (rankingFragment == null) {
                    rankingFragment = new RankingFragment();
                }
                f = rankingFragment;
                break;
            case 1:
            	if (trendsFragment == null) {
            		trendsFragment = new PushedFragment0608();
            	}
            	f = trendsFragment;
            	break;
            case 2:
            	if (awardFragment == null) {
            		awardFragment = new AwardFragmentNew();
            	}
            	f = awardFragment;
            	break;
            default:
                break;
            }
            return f;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Resets the stored "currentItem" preference to 0.
        PrefsUtil.putInt(activity, "currentItem", 0);
        // The statics are cleared only if they still belong to this instance's activity, so a
        // newer instance that replaced them keeps its values.
        if (activity == getActivity()) {
            activity = null;
            viewPager = null;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }
    
    @Override
    public void onPageSelected(int arg0) {
        
        checkMemory();
        // Leaving the trends page frees cached images: selecting page 0 or 2 clears the memory
        // cache, page 1 keeps it.
        if (arg0 != 1) {
            ImageLoader.getInstance().clearMemoryCache();
        }
        checkMemory();
    }
    
    private void checkMemory() {
        
        MainActivity aaMainActivity = ((MainActivity) getActivity());
        ActivityManager am = (ActivityManager) ((MainActivity) getActivity()).getSystemService("activity");
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
    }
}
