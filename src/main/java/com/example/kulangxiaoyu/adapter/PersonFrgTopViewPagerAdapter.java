/*
 * Shows three statistic pages in a ViewPager: active days, batting total and calorie total. Each
 * page is inflated from personfrag_viewpager_item, with the number in the app's mathTypeface and a
 * label and unit taken from string resources. The three values are strings fixed in the
 * constructor, so showing new numbers means building a new adapter.
 */
package com.example.kulangxiaoyu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;

public class PersonFrgTopViewPagerAdapter extends PagerAdapter {
    private String activeDays;
    private String battingTotal;
    private String calorieTotal;
    Context context;

    public PersonFrgTopViewPagerAdapter(Context context, String activeDays, String battingTotal, String calorieTotal) {
        this.context = context;
        this.activeDays = activeDays;
        this.battingTotal = battingTotal;
        this.calorieTotal = calorieTotal;
    }

    private void bindCalorie(TextView number, TextView type, TextView unit) {
        number.setText(this.calorieTotal);
        type.setText(this.context.getString(R.string.activity_shareheath_tvkaluli));
        unit.setText(this.context.getString(R.string.unit_kcal));
    }

    private void bindBatting(TextView number, TextView type, TextView unit) {
        number.setText(this.battingTotal);
        type.setText(this.context.getString(R.string.total_bat));
        // Batting totals have no unit, so the unit view is set to an empty string and no unit text
        // shows.
        unit.setText("");
    }

    private void bindActiveDays(TextView number, TextView type, TextView unit) {
        number.setText(this.activeDays);
        type.setText(this.context.getString(R.string.total_activte));
        unit.setText(this.context.getString(R.string.unit_day));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The count is fixed at three. instantiateItem maps position 0 to active days, 1 to
        // batting and 2 to calories.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(this.context, R.layout.personfrag_viewpager_item, null);
        TextView number = (TextView) view.findViewById(R.id.tv_nub);
        TextView type = (TextView) view.findViewById(R.id.tv_type);
        TextView unit = (TextView) view.findViewById(R.id.tv_unit);
        container.addView(view);
        number.setTypeface(MyApplication.getInstance().mathTypeface);
        if (position == 0) {
            bindActiveDays(number, type, unit);
            return view;
        } else if (position == 1) {
            bindBatting(number, type, unit);
            return view;
        } else if (position != 2) {
            return null;
        } else {
            bindCalorie(number, type, unit);
            return view;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page object, so an identity
        // comparison is enough to match a page to its view.
        return view == object;
    }
}
