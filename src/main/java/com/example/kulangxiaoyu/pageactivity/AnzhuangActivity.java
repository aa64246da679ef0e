/*
 * A three-page swipeable screen with a row of three tab labels, each paired with a dot and a bar
 * indicator. Tapping a label moves the pager to that page, and the page-change listener then
 * restyles the labels, dots and bars for whichever page is selected. The adapter inflates one
 * layout per page on demand and removes it when the pager discards it. The view fields are filled
 * by bindViews and read by the listeners, so bindViews must run after setContentView and before
 * any page change can fire.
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

import unnamed.StatusBarUtil;

public class AnzhuangActivity extends Activity {
    TextView tabText1,tabText2,tabText3;
    ImageButton backButton;
    Context context = null;
    HackyViewPager viewPager = null;
    TabHost tabHost = null;
    private int defaultPage = 0 ;
    /**
     * Written only by onPageSelected, so it holds the index of the last page selected after the
     * listener was attached.
     */
    private int currentPage = 0;
    private ImageView dot1,dot2,dot3;
    private ImageView bar1,bar2,bar3;
    /**
     * Reassigned each time the third page is inflated, so it refers to the most recent instance of
     * that page's image.
     */
    private ImageView pageThreeImage;

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View paramView) {
            finish();
        }

    };

    /**
     * The ids are looked up in the layout set in onCreate, so this only finds views after
     * setContentView; if a lookup returned null, the setOnClickListener calls below would throw.
     */
    private void bindViews()
    {
        tabText1 = (TextView) findViewById(R.id.text1);
        tabText2 = (TextView) findViewById(R.id.text2);
        tabText3= (TextView) findViewById(R.id.text3);

        bar1= (ImageView)findViewById(R.id.view1);
        bar2= (ImageView)findViewById(R.id.view2);
        bar3= (ImageView)findViewById(R.id.view3);
        dot1= (ImageView)findViewById(R.id.view01);
        dot2= (ImageView)findViewById(R.id.view02);
        dot3= (ImageView)findViewById(R.id.view03);
        backButton = (ImageButton)findViewById(R.id.ib_backarrow);
        backButton.setOnClickListener(backClickListener);

        // Each label gets its own listener holding a fixed index 0, 1 or 2, matching the adapter
        // positions and the cases in onPageSelected.
        tabText1.setOnClickListener(new TabClickListener(0));
        tabText2.setOnClickListener(new TabClickListener(1));
        tabText3.setOnClickListener(new TabClickListener(2));
    }
    private void setupViewPager() {
        viewPager = (HackyViewPager)findViewById(R.id.viewpage);
        viewPager.setAdapter(new MyPagerAdapter());
        // This runs before the page-change listener is attached, so no onPageSelected call styles
        // the first page; its initial look comes from the layout itself.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anzhuang);
        StatusBarUtil.setStatusBar(true,false,this,R.color.daohanglan);
        this.context = this;
        bindViews();
        setupViewPager();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the menu is enabled but empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings id is consumed here; every other id falls through to the superclass
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public class TabClickListener implements View.OnClickListener {
        private int position = 0;

        public TabClickListener(int i) {
            position =  i;
        }

        @Override
        public void onClick(View view) {
            // Only the pager position is changed here; the label and indicator restyling happens
            // in onPageSelected when the pager reports the new page.
            viewPager.setCurrentItem(position);
        }
    }
    public class PageChangeListener implements HackyViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pageNumber) {
            currentPage = pageNumber ;
            // Each case sets the selected label to size 20 and the first color, sets the other two
            // to size 17 and the second color, shows only the selected dot, and hides only the
            // selected bar. For example, page 1 shows dot2, hides dot1 and dot3, hides bar2 and
            // shows bar1 and bar3. Any index other than 0 to 2 leaves every view unchanged.
            switch (currentPage)
            {
                case 0:
                    tabText1.setTextSize(20);
                    tabText2.setTextSize(17);
                    tabText3.setTextSize(17);
                    tabText1.setTextColor(Color.parseColor("#87B836"));
                    tabText2.setTextColor(Color.parseColor("#5C777A"));
                    tabText3.setTextColor(Color.parseColor("#5C777A"));
                    dot1.setVisibility(View.VISIBLE);
                    dot2.setVisibility(View.GONE);
                    dot3.setVisibility(View.GONE);
                    bar1.setVisibility(View.GONE);
                    bar2.setVisibility(View.VISIBLE);
                    bar3.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tabText1.setTextSize(17);
                    tabText2.setTextSize(20);
                    tabText3.setTextSize(17);
                    tabText1.setTextColor(Color.parseColor("#5C777A"));
                    tabText2.setTextColor(Color.parseColor("#87B836"));
                    tabText3.setTextColor(Color.parseColor("#5C777A"));
                    dot1.setVisibility(View.GONE);
                    dot2.setVisibility(View.VISIBLE);
                    dot3.setVisibility(View.GONE);
                    bar1.setVisibility(View.VISIBLE);
                    bar2.setVisibility(View.GONE);
                    bar3.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tabText1.setTextSize(17);
                    tabText2.setTextSize(17);
                    tabText3.setTextSize(20);
                    tabText1.setTextColor(Color.parseColor("#5C777A"));
                    tabText2.setTextColor(Color.parseColor("#5C777A"));
                    tabText3.setTextColor(Color.parseColor("#87B836"));
                    dot1.setVisibility(View.GONE);
                    dot2.setVisibility(View.GONE);
                    dot3.setVisibility(View.VISIBLE);
                    bar1.setVisibility(View.VISIBLE);
                    bar2.setVisibility(View.VISIBLE);
                    bar3.setVisibility(View.GONE);
                    break;

            }

        }

    }
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fixed at three pages, so positions are only 0, 1 or 2.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so comparing by
            // identity is enough to match a view to its page.
            return view == object;
        }

        //已知父类方法同名，且以Override为注解，可知道其是重写父类的。这一方法用于将View对象添加到ViewGroup容器中
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view =null;
            if(position==0){
                // Inflated with no parent and then added to the container by hand, so the view is
                // attached exactly once, by this method.
                view = View.inflate(getApplicationContext(), R.layout.bz_one, null);

                container.addView(view);
                return view;
            }else if(position == 1){
                view = View.inflate(getApplicationContext(), R.layout.bz_two, null);

                container.addView(view);
                return view;
            }else if(position == 2){
                view = View.inflate(getApplicationContext(), R.layout.bz_three, null);
                pageThreeImage=(ImageView)view.findViewById(R.id.img);
                // When the application's isChina flag is false, the image's background is replaced
                // with a different drawable; otherwise the layout's own background is kept.
                if(!MyApplication.getInstance().isChina)
                    pageThreeImage.setBackgroundResource(R.drawable.bz_three_us);
                container.addView(view);
                return view;
            }
            // Reached only for a position outside 0 to 2, which a count of 3 does not produce.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem for this position, so the cast to
            // View holds.
            container.removeView((View) object);//从viewpager中删除指定位置刚才我们加载的view
        }
    }

}
