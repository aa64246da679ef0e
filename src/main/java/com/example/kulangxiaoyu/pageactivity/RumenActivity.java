/*
 * Shows a swipeable guide of up to five pages, each inflated from its own layout, under a row of
 * five tab labels that act as page buttons. onCreate sets the layout and status bar, binds the tab
 * views, then attaches the pager. Tapping a label calls setCurrentItem, and
 * PageChangeListener.onPageSelected then restyles every label and swaps each tab's indicator and
 * selected-marker images. When MyApplication's appPrefix is "M4", the adapter reports four pages,
 * tab four points at index 2, and the highlighted label moves one tab to the right for pages 2 and
 * 3. The page views are kept in fields that instantiateItem fills as pages are built.
 */
package com.example.kulangxiaoyu.pageactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.HackyViewPager;

import unnamed.ResourceUtil;
import unnamed.StatusBarUtil;

public class RumenActivity extends Activity{

    Context context = null;
    HackyViewPager viewPager = null;
    TabHost tabHost = null;
    private ImageView tabIndicator1, tabIndicator2, tabIndicator3,
            tabIndicator4, tabIndicator5;
    private ImageView tabSelected1, tabSelected2, tabSelected3, tabSelected4,
            tabSelected5;
    /**
     * Index of the last page reported to onPageSelected, written before the switch reads it.
     */
    private int currentIndex = 0;
    TextView tabText1, tabText2, tabText3, tabText4, tabText5;

    /**
     * Filled by instantiateItem each time the matching page is inflated, so each field points at
     * the most recently built view for that page and is null until then.
     */
    TextView kaijiTv1, kaijiTv2, kaijiTv3, lianjieTv1, lianjieTv2, zhuangtaiTv1, zhuangtaiTv2,
            zhuangtaiTv3, zhuangtaiTv4, zhuangtaiTv5, tongbuTv1, guanjiTv1, guanjiTv2,
            guanjiTv3, guanjiTv4, tabLine, lianjieHint, guanjiHint;
    ImageView kaijiImage, lianjieImage, guanjiImage;
    /**
     * Position most recently built by instantiateItem; the pager decides when to build pages, so
     * this need not be the page on screen.
     */
    private int instantiatedPage = 0;
    ImageButton backButton = null;
    /**
     * Back arrow handler: closes the activity with no result set.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };
    /**
     * Looks views up in the content view, so it must run after setContentView in onCreate;
     * onPageSelected later uses every tab field bound here.
     */
    private void bindViews() {
        tabText1 = (TextView) findViewById(R.id.text1);
        tabText2 = (TextView) findViewById(R.id.text2);
        tabText3 = (TextView) findViewById(R.id.text3);
        tabText4 = (TextView) findViewById(R.id.text4);
        tabText5 = (TextView) findViewById(R.id.text5);
        tabLine = (TextView) findViewById(R.id.line_g);
        tabIndicator1 = (ImageView) findViewById(R.id.view1);
        tabIndicator2 = (ImageView) findViewById(R.id.view2);
        tabIndicator3 = (ImageView) findViewById(R.id.view3);
        tabIndicator4 = (ImageView) findViewById(R.id.view4);
        tabIndicator5 = (ImageView) findViewById(R.id.view5);
        tabSelected1 = (ImageView) findViewById(R.id.view01);
        tabSelected2 = (ImageView) findViewById(R.id.view02);
        tabSelected3 = (ImageView) findViewById(R.id.view03);
        tabSelected4 = (ImageView) findViewById(R.id.view04);
        tabSelected5 = (ImageView) findViewById(R.id.view05);
        backButton = (ImageButton) findViewById(R.id.ib_backarrow);
        backButton.setOnClickListener(backClickListener);

        // Each label gets a listener fixed to one pager index at bind time, so a change to
        // appPrefix after this point does not rewire them.
        tabText1.setOnClickListener(new PageClickListener(0));
        tabText2.setOnClickListener(new PageClickListener(1));
        tabText3.setOnClickListener(new PageClickListener(2));
        // Under "M4" tab four targets index 2, the same index as tab three, and case 2 of
        // onPageSelected then highlights tab four rather than tab three.
        tabText4.setOnClickListener(new PageClickListener(
                MyApplication.getInstance().appPrefix.contentEquals("M4") ? 2 : 3));
        tabText5.setOnClickListener(new PageClickListener(4));
    }

    /**
     * The adapter is set before setCurrentItem, and the change listener only after it. The first
     * page's tab styling therefore comes from the layout, not from onPageSelected.
     */
    private void setupViewPager() {
        viewPager = (HackyViewPager) findViewById(R.id.viewpage);
        viewPager.setAdapter(new MyPagerAdapter());
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Moves the pager to a fixed page; tabs one to five are wired to indexes 0 to 4, except tab
     * four under M4, which is wired to index 2.
     */
    public class PageClickListener implements View.OnClickListener {

        /**
         * Pager index passed to setCurrentItem; it is set once in the constructor.
         */
        private int pageIndex = 0;

        public PageClickListener(int i) {
            pageIndex = i;
        }

        @Override
        public void onClick(View v) {
            // If the index differs from the current page, the pager reports the change to
            // PageChangeListener, which restyles the tabs.
            viewPager.setCurrentItem(pageIndex);
        }
    }

    /**
     * Keeps the tab row in step with the pager, whether the page changed by a swipe or by a tab
     * tap; only onPageSelected does any work.
     */
    public class PageChangeListener implements HackyViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        /**
         * For every handled index, each tab shows either its indicator image or its selected
         * marker, never both, and the selected tab gets the larger size and the highlight color.
         * Under "M4", tab three's indicator and its marker are both hidden in every case. Example:
         * without "M4", tapping tab four selects index 3; case 3 takes the else branch, sizes tab
         * four with tab1, gives it "#87B836", shows tabSelected4 and hides tabIndicator4.
         */
        @Override
        public void onPageSelected(int index) {
            currentIndex = index;
            // Both text sizes come from string resources and are parsed as integers, so a resource
            // holding anything but integer text makes parseInt throw NumberFormatException.
            // setTextSize(float) treats the number as scaled pixels.
            String fontTab1 = ResourceUtil.getString(getApplicationContext(), R.string.activity_rumen_size1);
            String fontTab = ResourceUtil.getString(getApplicationContext(), R.string.activity_rumen_size);
            int tab1 = Integer.parseInt(fontTab1);
            int tab = Integer.parseInt(fontTab);
            switch (currentIndex) {

                // First page: tab one is highlighted and its indicator is hidden, and all other
                // tabs keep their indicators except tab three under "M4".
                case 0:
                    tabText1.setTextSize(tab1);
                    tabText2.setTextSize(tab);
                    tabText3.setTextSize(tab);
                    tabText4.setTextSize(tab);
                    tabText5.setTextSize(tab);
                    tabText1.setTextColor(Color.parseColor("#87B836"));
                    tabText2.setTextColor(Color.parseColor("#5C777A"));
                    tabText3.setTextColor(Color.parseColor("#5C777A"));
                    tabText4.setTextColor(Color.parseColor("#5C777A"));
                    tabText5.setTextColor(Color.parseColor("#5C777A"));
                    tabSelected1.setVisibility(View.VISIBLE);
                    tabSelected2.setVisibility(View.GONE);
                    tabSelected3.setVisibility(View.GONE);
                    tabSelected4.setVisibility(View.GONE);
                    tabSelected5.setVisibility(View.GONE);
                    tabIndicator1.setVisibility(View.GONE);
                    tabIndicator2.setVisibility(View.VISIBLE);

                    // This break skips the non-"M4" lines below, so it does the job of an else.
                    if(MyApplication.getInstance().appPrefix.contentEquals("M4")){
                        tabIndicator3.setVisibility(View.GONE);
                        tabIndicator4.setVisibility(View.VISIBLE);
                        tabIndicator5.setVisibility(View.VISIBLE);
                        break;
                    }
                    tabIndicator3.setVisibility(View.VISIBLE);
                    tabIndicator4.setVisibility(View.VISIBLE);
                    tabIndicator5.setVisibility(View.VISIBLE);
                    break;

                // Second page: the same pattern as case 0, shifted to tab two.
                case 1:
                    tabText1.setTextSize(tab);
                    tabText2.setTextSize(tab1);
                    tabText3.setTextSize(tab);
                    tabText4.setTextSize(tab);
                    tabText5.setTextSize(tab);
                    tabText1.setTextColor(Color.parseColor("#5C777A"));
                    tabText2.setTextColor(Color.parseColor("#87B836"));
                    tabText3.setTextColor(Color.parseColor("#5C777A"));
                    tabText4.setTextColor(Color.parseColor("#5C777A"));
                    tabText5.setTextColor(Color.parseColor("#5C777A"));
                    tabSelected1.setVisibility(View.GONE);
                    tabSelected2.setVisibility(View.VISIBLE);
                    tabSelected3.setVisibility(View.GONE);
                    tabSelected4.setVisibility(View.GONE);
                    tabSelected5.setVisibility(View.GONE);
                    tabIndicator1.setVisibility(View.VISIBLE);
                    tabIndicator2.setVisibility(View.GONE);
                    if(MyApplication.getInstance().appPrefix.contentEquals("M4")){
                        tabIndicator3.setVisibility(View.GONE);
                        tabIndicator4.setVisibility(View.VISIBLE);
                        tabIndicator5.setVisibility(View.VISIBLE);
                    }else{
                        tabIndicator3.setVisibility(View.VISIBLE);
                        tabIndicator4.setVisibility(View.VISIBLE);
                        tabIndicator5.setVisibility(View.VISIBLE);
                    }

                    break;

                // Third page: tab four's size, color and images depend on the prefix, so they are
                // set only inside the branch. The other tabs are set outside it.
                case 2:
                    tabText1.setTextSize(tab);
                    tabText2.setTextSize(tab);
                    tabText3.setTextSize(tab1);
                    tabText5.setTextSize(tab);
                    tabText1.setTextColor(Color.parseColor("#5C777A"));
                    tabText2.setTextColor(Color.parseColor("#5C777A"));
                    tabText3.setTextColor(Color.parseColor("#87B836"));
                    tabText5.setTextColor(Color.parseColor("#5C777A"));
                    tabSelected1.setVisibility(View.GONE);
                    tabSelected2.setVisibility(View.GONE);

                    // Under "M4" this page belongs to tab four, matching the index-2 listener
                    // given to tab four in bindViews.
                    if(MyApplication.getInstance().appPrefix.contentEquals("M4")){
                        tabSelected3.setVisibility(View.GONE);
                        tabText4.setTextSize(tab1);
                        tabSelected4.setVisibility(View.VISIBLE);
                        tabIndicator4.setVisibility(View.GONE);
                        tabText4.setTextColor(Color.parseColor("#87B836"));
                    }else{
                        tabText4.setTextColor(Color.parseColor("#5C777A"));
                        tabSelected3.setVisibility(View.VISIBLE);
                        tabSelected4.setVisibility(View.GONE);
                        tabIndicator4.setVisibility(View.VISIBLE);
                        tabText4.setTextSize(tab);
                    }
                    tabSelected5.setVisibility(View.GONE);
                    tabIndicator1.setVisibility(View.VISIBLE);
                    tabIndicator2.setVisibility(View.VISIBLE);
                    // Tab three's indicator is hidden in both branches: without "M4" because tab
                    // three is selected, with "M4" by the rule of case 0.
                    tabIndicator3.setVisibility(View.GONE);
                    tabIndicator5.setVisibility(View.VISIBLE);
                    break;

                // Fourth page: under "M4" it is the last page and is shown as tab five; otherwise
                // it belongs to tab four.
                case 3:
                    tabText1.setTextSize(tab);
                    tabText2.setTextSize(tab);
                    tabText3.setTextSize(tab);
                    tabText1.setTextColor(Color.parseColor("#5C777A"));
                    tabText2.setTextColor(Color.parseColor("#5C777A"));
                    tabText3.setTextColor(Color.parseColor("#5C777A"));
                    tabSelected1.setVisibility(View.GONE);
                    tabSelected2.setVisibility(View.GONE);
                    tabSelected3.setVisibility(View.GONE);
                    tabIndicator1.setVisibility(View.VISIBLE);
                    tabIndicator2.setVisibility(View.VISIBLE);
                    tabIndicator4.setVisibility(View.VISIBLE);
                    // Tab four and tab five both change roles between the branches, so each branch
                    // sets their size, color and both images.
                    if(MyApplication.getInstance().appPrefix.contentEquals("M4")){
                        tabIndicator3.setVisibility(View.GONE);
                        tabIndicator5.setVisibility(View.GONE);
                        tabSelected5.setVisibility(View.VISIBLE);
                        tabText5.setTextSize(tab1);
                        tabText5.setTextColor(Color.parseColor("#87B836"));
                        tabText4.setTextSize(tab);
                        tabText4.setTextColor(Color.parseColor("#5C777A"));
                        tabSelected4.setVisibility(View.GONE);
                    }else{
                        tabSelected5.setVisibility(View.GONE);
                        tabIndicator5.setVisibility(View.VISIBLE);
                        tabIndicator3.setVisibility(View.VISIBLE);
                        tabText5.setTextSize(tab);
                        tabText5.setTextColor(Color.parseColor("#5C777A"));
                        tabText4.setTextSize(tab1);
                        tabText4.setTextColor(Color.parseColor("#87B836"));
                        tabSelected4.setVisibility(View.VISIBLE);
                        tabIndicator4.setVisibility(View.GONE);
                    }

                    break;
                // Fifth page: tab five is highlighted in both modes, and only tab three's
                // indicator depends on the prefix.
                case 4:
                    tabText1.setTextSize(tab);
                    tabText2.setTextSize(tab);
                    tabText3.setTextSize(tab);
                    tabText4.setTextSize(tab);
                    tabText5.setTextSize(tab1);
                    tabText1.setTextColor(Color.parseColor("#5C777A"));
                    tabText2.setTextColor(Color.parseColor("#5C777A"));
                    tabText3.setTextColor(Color.parseColor("#5C777A"));
                    tabText4.setTextColor(Color.parseColor("#5C777A"));
                    tabText5.setTextColor(Color.parseColor("#87B836"));
                    tabSelected1.setVisibility(View.GONE);
                    tabSelected2.setVisibility(View.GONE);
                    tabSelected3.setVisibility(View.GONE);
                    tabSelected4.setVisibility(View.GONE);
                    tabSelected5.setVisibility(View.VISIBLE);
                    tabIndicator1.setVisibility(View.VISIBLE);
                    tabIndicator2.setVisibility(View.VISIBLE);
                    if(MyApplication.getInstance().appPrefix.contentEquals("M4")){
                        tabIndicator3.setVisibility(View.GONE);
                    }else{
                        tabIndicator3.setVisibility(View.VISIBLE);
                    }
                    tabIndicator4.setVisibility(View.VISIBLE);
                    tabIndicator5.setVisibility(View.GONE);

                    break;

                // Any other index changes nothing, so the tabs keep their last styling.
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int index) {
        }
    }

    /**
     * Builds guide pages on demand. The view itself is the key that instantiateItem returns, which
     * is why isViewFromObject compares by identity and destroyItem casts the key back to a View.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page the pager no longer keeps. The page fields in the activity still
            // point at its views until that position is inflated again.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // With "M4" only positions 0 to 3 exist, so the pager never asks for the position-4
            // layout.
            if(MyApplication.getInstance().appPrefix.contentEquals("M4")){
                return 4;
            }
            return 5;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                instantiatedPage = 0;
                view = View.inflate(getApplicationContext(), R.layout.kaiji, null);
                kaijiTv1 = (TextView) view.findViewById(R.id.tv1_kj);
                kaijiTv2 = (TextView) view.findViewById(R.id.tv2_kj);
                kaijiTv3 = (TextView) view.findViewById(R.id.tv3_kj);
                kaijiImage = (ImageView) view.findViewById(R.id.img_kj);
            } else if (position == 1) {
                instantiatedPage = 1;
                view = View.inflate(getApplicationContext(), R.layout.lianjie, null);
                lianjieTv1 = (TextView) view.findViewById(R.id.tv1_lj);
                lianjieTv2 = (TextView) view.findViewById(R.id.tv2_lj);
                lianjieHint = (TextView) view.findViewById(R.id.txt);
                lianjieImage = (ImageView) view.findViewById(R.id.img_lj);
                // For the non-China setting, shows an extra hint text and swaps in another
                // picture; position 4 does the same with its own views.
                if (!MyApplication.getInstance().isChina) {
                    lianjieHint.setVisibility(View.VISIBLE);
                    lianjieImage.setBackgroundResource(R.drawable.lianjie_us);
                }
            } else if (position == 2) {
                instantiatedPage = 2;
                view = View.inflate(getApplicationContext(), R.layout.zhuangtai, null);
                zhuangtaiTv1 = (TextView) view.findViewById(R.id.tv1_zt);
                zhuangtaiTv2 = (TextView) view.findViewById(R.id.tv2_zt);
                zhuangtaiTv3 = (TextView) view.findViewById(R.id.tv3_zt);
                zhuangtaiTv4 = (TextView) view.findViewById(R.id.tv4_zt);
                zhuangtaiTv5 = (TextView) view.findViewById(R.id.tv5_zt);
            } else if (position == 3) {
                instantiatedPage = 3;
                view = View.inflate(getApplicationContext(), R.layout.tongbu, null);
                tongbuTv1 = (TextView) view.findViewById(R.id.tv1_tb);
            } else if (position == 4) {
                instantiatedPage = 4;
                view = View.inflate(getApplicationContext(), R.layout.guanji, null);
                guanjiTv1 = (TextView) view.findViewById(R.id.tv1_gj);
                guanjiTv2 = (TextView) view.findViewById(R.id.tv2_gj);
                guanjiTv3 = (TextView) view.findViewById(R.id.tv3_gj);
                guanjiTv4 = (TextView) view.findViewById(R.id.tv4_gj);
                guanjiHint = (TextView) view.findViewById(R.id.txt1);
                guanjiImage = (ImageView) view.findViewById(R.id.img_gj);
                if (!MyApplication.getInstance().isChina) {
                    guanjiHint.setVisibility(View.VISIBLE);
                    guanjiImage.setBackgroundResource(R.drawable.guanji_us);
                }
            } else {
                return null;
            }
            container.addView(view);
            return view;
        }
    }
    /**
     * setContentView must come before bindViews, which uses findViewById. bindViews must come
     * before setupViewPager, so that the tab fields are set before any page change reaches
     * onPageSelected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rumen);
        // Styles the status bar with the daohanglan color resource; what the two boolean flags
        // mean is defined in StatusBarUtil.
        StatusBarUtil.setStatusBar(true, false, this, R.color.daohanglan);
        context = this;
        bindViews();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed and does nothing; any other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
