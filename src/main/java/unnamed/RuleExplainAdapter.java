/*
 * Lists ten fixed rules, each row showing a way to earn points, a sweat value and an explanation.
 * The constructor fills three parallel arrays of ten entries from string resources and literals.
 * getView reads index i from each array, so entry i of achieveRoadNames, sweatValues and
 * explanations together make one row. The holder is kept in a field but is reassigned from the
 * view tag on every call, so it always refers to the row being bound.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coollang.apacs.R;

public class RuleExplainAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds the holder of the last bound row; only getView reads it.
     */
    private RuleViewHolder holder;
    /**
     * getCount uses this array's length, so sweatValues and explanations need at least as many
     * entries or getView throws ArrayIndexOutOfBoundsException.
     */
    private String[] achieveRoadNames;
    private String[] explanations;
    private String[] sweatValues;

    public RuleExplainAdapter(Context context) {
        this.context = context;

        achieveRoadNames = new String[]{
                context.getResources().getString(R.string.achieve_road1),
                context.getResources().getString(R.string.achieve_road2),
                context.getResources().getString(R.string.achieve_road3),
                context.getResources().getString(R.string.achieve_road4),
                context.getResources().getString(R.string.achieve_road5),
                context.getResources().getString(R.string.achieve_road6),
                context.getResources().getString(R.string.achieve_road7),
                context.getResources().getString(R.string.achieve_road8),
                context.getResources().getString(R.string.achieve_road9),
                context.getResources().getString(R.string.achieve_road10)
        };

        // Literal strings shown as they are; row i shows sweatValues[i], so for example row 7
        // shows "+50".
        sweatValues = new String[]{
                "+5",
                "+1",
                "+8",
                "+8",
                "+5",
                "+15",
                "+5",
                "+50",
                "+20",
                "+80"};

        explanations = new String[]{
                context.getResources().getString(R.string.explain1),
                context.getResources().getString(R.string.explain2),
                context.getResources().getString(R.string.explain3),
                context.getResources().getString(R.string.explain4),
                context.getResources().getString(R.string.explain5),
                context.getResources().getString(R.string.explain6),
                context.getResources().getString(R.string.explain7),
                context.getResources().getString(R.string.explain8),
                context.getResources().getString(R.string.explain9),
                context.getResources().getString(R.string.explain10)
        };
    }

    @Override
    public int getCount() {
        return achieveRoadNames.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the row's road name string, not the whole row data.
        return achieveRoadNames[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row inflates the layout and caches its four TextViews in the tag; a recycled row
        // reuses them.
        if (null == view) {
            view = View.inflate(context, R.layout.item_rule_explain, null);
            holder = new RuleViewHolder();

            holder.roadView = (TextView) view.findViewById(R.id.item_rule_explain_tv_achieve_road);
            holder.sweatView = (TextView) view.findViewById(R.id.item_rule_explain_tv_sweat);
            holder.explainView = (TextView) view.findViewById(R.id.item_rule_explain_tv_explain);
            holder.sweatTitleView = (TextView) view.findViewById(R.id.item_rule_explain_tv_sweat_title);

            view.setTag(holder);
        } else {
            holder = (RuleViewHolder) view.getTag();
        }

        holder.roadView.setText(achieveRoadNames[i]);

        // Row 0 shows the sweat title and not a value. All other
        // rows show their value and hide the title.
        if (i != 0) {
            // Both visibilities are set in each branch, because a row recycled from position 0
            // would otherwise keep its value hidden.
            holder.sweatView.setVisibility(View.VISIBLE);
            holder.sweatView.setText(sweatValues[i]);
            holder.sweatTitleView.setVisibility(View.GONE);
        } else {
            holder.sweatView.setVisibility(View.GONE);
            holder.sweatTitleView.setVisibility(View.VISIBLE);
        }
        holder.explainView.setText(explanations[i]);
        return view;
    }

    class RuleViewHolder {
        public TextView roadView;
        public TextView sweatView;
        public TextView sweatTitleView;
        public TextView explainView;
    }
}
