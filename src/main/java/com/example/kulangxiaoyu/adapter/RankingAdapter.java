/*
 * Drives a two-page ranking ViewPager: page 0 ranks by time (request type 2) and page 1 by batting
 * count (type 0), both inflated from viewpager_athletic. Each page's init method stores its views
 * in fields, then calls loadRank, which posts the type, a period as "class" and page 0 to the
 * ranking service. parseRankList splits the reply text into raw JSON strings in rawItems.
 * fillRankData then turns entry 0 into the user's own header row and entries 2 onward into list
 * rows. Both pages share rawItems, the loadingView field and the refreshing and firstLoad flags.
 */
package com.example.kulangxiaoyu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.activity.MainActivity;
import com.example.kulangxiaoyu.activity.PersonmainActiviity;
import com.example.kulangxiaoyu.beans.CaloriMyBean;
import com.example.kulangxiaoyu.beans.NumberMyBean;
import com.example.kulangxiaoyu.beans.TimeMyBean;
import com.example.kulangxiaoyu.views.CircleImageView;
import com.example.kulangxiaoyu.views.LoadingStateView;
import com.example.kulangxiaoyu.views.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import unnamed.CaloriRankAdapter;
import unnamed.Logger;
import unnamed.NumberRankAdapter;
import unnamed.PrefsUtil;
import unnamed.RequestHelper;
import unnamed.ResourceUtil;
import unnamed.ResultCallback;
import unnamed.RetryClickListener;
import unnamed.AthleticRankAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RankingAdapter extends PagerAdapter {
    private TextView numberCalorieView;
    private TextView calorieRankView;
    private TextView calorieUnitView;
    private CircleImageView calorieAvatar;
    private TextView calorieNameView;
    private TextView calorieSignView;
    private TextView calorieAddressView;
    private TextView calorieValueView;
    private TextView timeRankView;
    private TextView timeUnitView;
    private CircleImageView timeAvatar;
    private TextView timeNameView;
    private TextView timeSignView;
    private TextView timeAddressView;
    private TextView timeDurationView;
    private RadioButton numberTotalRadio;
    private RadioButton timeTotalRadio;
    /**
     * Holds the loading view of whichever page was initialised last, because each initLoadingView
     * call replaces it.
     */
    private LoadingStateView loadingView;
    /**
     * This is the number page's header block. initNumberPage hides it, and onResult shows it again
     * after a successful reply of either type.
     */
    private View headView;
    private RefreshListView numberListView;
    private RefreshListView calorieListView;
    private RefreshListView timeListView;
    private NumberMyBean numberData;
    private CaloriMyBean calorieData;
    private TimeMyBean timeData;
    private CaloriRankAdapter calorieAdapter;
    private NumberRankAdapter numberAdapter;
    private AthleticRankAdapter timeAdapter;
    private TextView numberRankView;
    private TextView numberUnitView;
    private CircleImageView numberAvatar;
    private TextView numberNameView;
    private TextView numberSignView;
    private TextView numberAddressView;
    /**
     * These are the periods sent as "class" for each request type. They start at 2 and the radio
     * listeners change them: month 1, total 2, week 0.
     */
    private int numberType = 2;
    private int calorieType = 2;
    private int timeType = 2;
    private Context context;
    /**
     * Raw JSON strings from the latest reply. Index 0 is the user's own entry, index 1 is the text
     * before the first numbered key, and index 2 onward are the ranked entries in order.
     */
    public List<String> rawItems = new ArrayList();
    /**
     * The row adapters are built on these lists and receive them again through setItems after
     * every fill.
     */
    public List<NumberMyBean.NumberOhterBean> numberItems = new ArrayList();
    public List<CaloriMyBean.CaloriOhterBean> calorieItems = new ArrayList();
    public List<TimeMyBean.TimeOhterBean> timeItems = new ArrayList();
    private HttpUtils httpUtils;
    /**
     * Set by a pull-to-refresh and cleared by either reply callback. On failure it decides whether
     * the loading view gets hidden.
     */
    private boolean refreshing = false;
    /**
     * The radio listeners set this through setMode with a coding that differs from "class": total
     * 0, month 1, week 2.
     */
    private int mode = 0;


    private RequestParams requestParams;
    private Gson gson;
    /**
     * Stays true until the first successful reply. While it is true, a failed request shows the
     * retry state.
     */
    private boolean firstLoad;

    public RankingAdapter(Context context) {
        this.context = context;
        this.httpUtils = new HttpUtils();
        this.requestParams = new RequestParams();
        this.gson = new Gson();
        this.firstLoad = true;
    }

    private void initLoadingView(View view) {
        this.loadingView = (LoadingStateView) view.findViewById(R.id.loading_state_view);
        this.loadingView.setOnRetryClickListener(new RetryClickListener() {
            @Override
            public void onRetry() {
                // Retrying reloads both shown rank types. Both requests capture the loading view
                // that the field holds at that moment.
                RankingAdapter.this.loadingView.showLoading();
                RankingAdapter.this.loadRank(0);
                RankingAdapter.this.loadRank(2);
            }
        });
    }

    // Splits the rank response into the own entry ("my") and the numbered entries, one raw JSON string each.
    private void parseRankList(String origin, int no) {
        String rest;
        String rankno = "\"" + Integer.toString(no) + "\":";
        // Worked trace with origin A"0":B"1":C"my":D. The first call splits on "my": and stores D
        // minus its last two characters, then recurses on A"0":B"1":C with no 0. Splitting on "0":
        // stores A minus one character (in JSON, the comma before the key) and recurses on B"1":C
        // with no 1. That stores B minus one. Splitting C on "2": finds nothing, so C minus one is
        // stored and the recursion stops. rawItems grows by D', A', B', C', the order fillRankData
        // reads.
        if (origin.contains("\"my\":")) {
            String[] substr = origin.split("\"my\":");
            this.rawItems.add(substr[1].substring(0, substr[1].length() - 2));
            rest = substr[0];
        } else {
            String[] substr = origin.split(rankno);
            if (substr.length != 2) {
                this.rawItems.add(substr[0].substring(0, substr[0].length() - 1));
                return;
            }
            this.rawItems.add(substr[0].substring(0, substr[0].length() - 1));
            no++;
            rest = substr[1];
        }
        // Each ranked entry adds one recursion level, and later calls no longer contain "my".
        // rawItems is only appended to here; onResult clears it beforehand.
        parseRankList(rest, no);
    }

    private void initNumberPage(View view) {
        initLoadingView(view);
        this.headView = view.findViewById(R.id.athletic_head);
        // The header, the period radio group with its three buttons and the "me" and "paihang"
        // labels are all hidden. Because the group stays GONE, the user cannot pick another period
        // on this page.
        this.headView.setVisibility(View.GONE);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.viewpager_athletic_radio_group);
        radioGroup.setVisibility(View.GONE);
        this.numberTotalRadio = (RadioButton) view.findViewById(R.id.viewpager_athletic_radio_total);
        this.numberTotalRadio.setVisibility(View.GONE);
        RadioButton radioWeek = (RadioButton) view.findViewById(R.id.viewpager_athletic_radio_week);
        radioWeek.setVisibility(View.GONE);
        ((RadioButton) view.findViewById(R.id.viewpager_athletic_radio_month)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.athletic_head).findViewById(R.id.me)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.athletic_head).findViewById(R.id.paihang)).setVisibility(View.GONE);
        this.numberRankView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_ranking);
        this.numberUnitView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_unit);
        this.numberAvatar = (CircleImageView) view.findViewById(R.id.athletic_lv_head_civ_head);
        this.numberNameView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
        this.numberSignView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
        this.numberAddressView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
        this.numberCalorieView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);
        this.numberListView = (RefreshListView) view.findViewById(R.id.viewpager_athletic_listview);
        // The row adapter is created only once and reused if this page is instantiated again. It
        // is always backed by the same numberItems list.
        if (this.numberAdapter == null) {
            this.numberAdapter = new NumberRankAdapter(this.context, this.numberItems);
        }
        this.numberListView.setAdapter(this.numberAdapter);
        this.numberListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh here reloads only the batting-count ranking, type 0. The flag
                // makes the failure path hide the loading view.
                RankingAdapter.this.refreshing = true;
                RankingAdapter.this.loadRank(0);
            }

            @Override
            public void onLoadMore() {

            }
        });
        // Tapping the user's own avatar switches the main tab to the personal page. The cast
        // requires the adapter's context to be MainActivity.
        this.numberAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainActivity) RankingAdapter.this.context).mainRadioGroup.check(R.id.rb_personal);

            }
        });
        this.numberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // List positions run one ahead of numberItems, so position 1 is
                // numberItems.get(0). Rows without an ID open nothing. Clicks also do nothing
                // while the static touchMoved flag shared by all RefreshListViews is set.
                if (!RefreshListView.touchMoved && RankingAdapter.this.numberItems.get(arg2 - 1).ID != null) {
                    Intent intent = new Intent(RankingAdapter.this.context, PersonmainActiviity.class);
                    intent.putExtra("ID", RankingAdapter.this.numberItems.get(arg2 - 1).ID);
                    intent.putExtra("UserName", RankingAdapter.this.numberItems.get(arg2 - 1).UserName);
                    intent.putExtra("Icon", RankingAdapter.this.numberItems.get(arg2 - 1).Icon);
                    RankingAdapter.this.context.startActivity(intent);
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new NumberRankCheckListener());
        // The listener is attached first, so if week was not already checked this fires it.
        // numberType becomes 0 and mode 2, and loadRank(0) then runs from the listener as well as
        // from the next line.
        radioWeek.setChecked(true);
        loadRank(0);
    }

    /**
     * Rebuilds one type's rows from rawItems, so it must follow parseRankList. The type's list is
     * cleared first because it is refilled by appending.
     */
    private void fillRankData(int typeno) {
        if (typeno == 0) {
            this.numberItems.clear();
        } else if (typeno == 1) {
            this.calorieItems.clear();
        } else if (typeno == 2) {
            this.timeItems.clear();
        }
        if (this.gson == null) {
            this.gson = new Gson();
        }
        for (int i = 0; i < this.rawItems.size(); i++) {
            if (i == 0) {
                if (typeno == 0) {
                    this.numberData = this.gson.fromJson(this.rawItems.get(i), NumberMyBean.class);
                    this.numberRankView.setText(this.numberData.rank);
                    this.numberUnitView.setText(ResourceUtil.getString(this.context, R.string.activity_shareheath_tvdanwei));
                    this.numberNameView.setText(this.numberData.info.UserName);
                    this.numberSignView.setText(this.numberData.info.Signature);
                    this.numberAddressView.setText(this.numberData.info.Address);
                    this.numberCalorieView.setText(this.numberData.info.BattingTimes);
                    // Only the exact text "0" hides the rank. INVISIBLE keeps the view's space, so
                    // the rest of the header does not shift.
                    if (this.numberData.info.BattingTimes.contentEquals("0")) {
                        this.numberRankView.setVisibility(View.INVISIBLE);
                    } else {
                        this.numberRankView.setVisibility(View.VISIBLE);
                    }
                    Logger.debug("CHANG", this.numberData.rank + ";" + this.numberData.info.UserName + ";" + this.numberData.info.BattingTimes);
                    ImageLoader.getInstance().displayImage(this.numberData.info.Icon, this.numberAvatar);
                    // All three types write the user's info.Icon into the same "myselfid"
                    // preference, so the last reply handled decides its value.
                    PrefsUtil.putString(this.context, "myselfid", this.numberData.info.Icon);
                } else if (typeno == 1) {
                    this.calorieData = this.gson.fromJson(this.rawItems.get(i), CaloriMyBean.class);
                    this.calorieRankView.setText(this.calorieData.rank);
                    // The calorie and time headers use fixed unit text, while the number header
                    // takes its unit from a string resource.
                    this.calorieUnitView.setText("Cal");
                    this.calorieNameView.setText(this.calorieData.info.UserName);
                    this.calorieSignView.setText(this.calorieData.info.Signature);
                    this.calorieAddressView.setText(this.calorieData.info.Address);
                    this.calorieValueView.setText(this.calorieData.info.Caroline);
                    ImageLoader.getInstance().displayImage(this.calorieData.info.Icon, this.calorieAvatar);
                    PrefsUtil.putString(this.context, "myselfid", this.calorieData.info.Icon);
                } else if (typeno == 2) {
                    this.timeData = this.gson.fromJson(this.rawItems.get(i), TimeMyBean.class);
                    this.timeRankView.setText(this.timeData.rank);
                    this.timeUnitView.setText("h");
                    this.timeNameView.setText(this.timeData.info.UserName);
                    this.timeSignView.setText(this.timeData.info.Signature);
                    this.timeAddressView.setText(this.timeData.info.Address);
                    this.timeDurationView.setText(this.timeData.info.Duration);
                    // Duration is compared as text, so only exactly "0.0" hides the rank; "0" or
                    // "0.00" would leave it visible.
                    if (this.timeData.info.Duration.contentEquals("0.0")) {
                        this.timeRankView.setVisibility(View.INVISIBLE);
                    } else {
                        this.timeRankView.setVisibility(View.VISIBLE);
                    }
                    Logger.debug("CHANG", "TIME=" + this.timeData.rank + ";" + this.timeData.info.UserName + ";" + this.timeData.info.Duration);
                    ImageLoader.getInstance().displayImage(this.timeData.info.Icon, this.timeAvatar);
                    PrefsUtil.putString(this.context, "myselfid", this.timeData.info.Icon);
                }
            } else if (i <= 1) {
                // Index 1 is the text before the first numbered key, not an entry, so it is
                // skipped.
                continue;
            } else if (typeno == 0) {
                // rawItems index 2 becomes the first row, index 3 the second, and so on.
                this.numberItems.add(this.gson.fromJson(this.rawItems.get(i), NumberMyBean.NumberOhterBean.class));
            } else if (typeno == 1) {
                this.calorieItems.add(this.gson.fromJson(this.rawItems.get(i), CaloriMyBean.CaloriOhterBean.class));
            } else if (typeno == 2) {
                this.timeItems.add(this.gson.fromJson(this.rawItems.get(i), TimeMyBean.TimeOhterBean.class));
            }
        }
        // The adapter is set again before setItems. resetHeader closes any pull-to-refresh
        // in progress.
        if (typeno == 0) {
            this.numberListView.setAdapter(this.numberAdapter);
            this.numberAdapter.setItems(this.numberItems);
            this.numberListView.resetHeader();
        } else if (typeno == 1) {
            this.calorieListView.setAdapter(this.calorieAdapter);
            this.calorieAdapter.setItems(this.calorieItems);
            this.calorieListView.resetHeader();
        } else if (typeno == 2) {
            this.timeListView.setAdapter(this.timeAdapter);
            this.timeAdapter.setItems(this.timeItems);
            this.timeListView.resetHeader();
        }
    }

    @SuppressLint({"ResourceAsColor"})
    private void initTimePage(View view) {
        // Position 0 is instantiated first, so its requests need the loading view too.
        initLoadingView(view);
        RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.viewpager_athletic_radio_group);
        radiogroup.setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.athletic_head).findViewById(R.id.me)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.athletic_head).findViewById(R.id.paihang)).setVisibility(View.GONE);
        this.timeTotalRadio = (RadioButton) view.findViewById(R.id.viewpager_athletic_radio_total);
        RadioButton radioWeek = (RadioButton) view.findViewById(R.id.viewpager_athletic_radio_week);
        RadioButton radioMonth = (RadioButton) view.findViewById(R.id.viewpager_athletic_radio_month);
        this.timeRankView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_ranking);
        // Only the time page recolours its rank number, using changci_num.
        this.timeRankView.setTextColor(this.context.getResources().getColor(R.color.changci_num));
        this.timeUnitView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_unit);
        this.timeAvatar = (CircleImageView) view.findViewById(R.id.athletic_lv_head_civ_head);
        this.timeNameView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_name);
        this.timeSignView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_sign);
        this.timeAddressView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_address);
        this.timeDurationView = (TextView) view.findViewById(R.id.athletic_lv_head_tv_calori);
        this.timeListView = (RefreshListView) view.findViewById(R.id.viewpager_athletic_listview);
        // Unlike the number page, this page gets a fresh row adapter each time it is instantiated,
        // still backed by timeItems.
        this.timeAdapter = new AthleticRankAdapter(this.context, this.timeItems);
        this.timeListView.setAdapter(this.timeAdapter);
        this.timeListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                RankingAdapter.this.refreshing = true;
                // A pull-to-refresh on this page reloads only the time ranking, type 2.
                RankingAdapter.this.loadRank(2);
            }

            @Override
            public void onLoadMore() {

            }
        });
        radiogroup.setOnCheckedChangeListener(new TimeRankCheckListener());
        // As on the number page, this check can fire the listener first, setting timeType to 0 and
        // calling loadRank(2) before the explicit call below.
        radioWeek.setChecked(true);
        this.timeAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainActivity) RankingAdapter.this.context).mainRadioGroup.check(R.id.rb_personal);
            }
        });
        this.timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int posistion, long id) {
                // Uses the same one-row offset as the number list: position 1 maps to
                // timeItems.get(0).
                if (!RefreshListView.touchMoved && RankingAdapter.this.timeItems.get(posistion - 1).ID != null) {
                    Intent intent = new Intent(RankingAdapter.this.context, PersonmainActiviity.class);
                    intent.putExtra("ID", RankingAdapter.this.timeItems.get(posistion - 1).ID);
                    intent.putExtra("UserName", RankingAdapter.this.timeItems.get(posistion - 1).UserName);
                    intent.putExtra("Icon", RankingAdapter.this.timeItems.get(posistion - 1).Icon);
                    RankingAdapter.this.context.startActivity(intent);
                }
            }
        });
        loadRank(2);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sends one rank request with "class" taken from that type's period field and page always "0".
     * For example, week on the time page sends type "2" and class "0". Any type other than 0, 1 or
     * 2 sends an empty class and skips showing the loading view.
     */
    public void loadRank(final int type) {
        String classno = "";
        if (type == 0) {
            this.loadingView.showLoading();
            classno = String.valueOf(this.numberType);
        } else if (type == 1) {
            this.loadingView.showLoading();
            classno = String.valueOf(this.calorieType);
        } else if (type == 2) {
            this.loadingView.showLoading();
            classno = String.valueOf(this.timeType);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("class", classno);
        params.addBodyParameter("page", "0");
        params.addBodyParameter("appFrom", "APACS");

        // Each page has its own loading view; the reply hides the one that was shown for it.
        final LoadingStateView shownLoadingView = this.loadingView;
        String url = "https://appserv.ranking.example/SportController/getRankByType";
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onFailure() {
                // Both list headers are reset whatever type failed, so both pages' list views must
                // exist by the time a failure arrives.
                RankingAdapter.this.timeListView.resetHeader();
                RankingAdapter.this.numberListView.resetHeader();
                if (RankingAdapter.this.firstLoad) {
                    // The retry state appears 2000 ms later, posted through a Handler on the
                    // looper of the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shownLoadingView.showRetry();
                        }
                    }, 2000);
                }
                // After a failed pull-to-refresh, the loading view is hidden. A failure that is
                // neither the first load nor a refresh leaves the loading view unchanged.
                if (RankingAdapter.this.refreshing) {
                    shownLoadingView.hide();
                }
                RankingAdapter.this.refreshing = false;
                super.onFailure();
            }

            @Override
            public void onResult(String data) {
                RankingAdapter.this.firstLoad = false;
                RankingAdapter.this.refreshing = false;
                shownLoadingView.hide();
                // rawItems is cleared because parseRankList only appends. The final type captured
                // from loadRank decides which list fillRankData refills.
                RankingAdapter.this.rawItems.clear();
                // headView is the number page's header, and it is shown after a successful reply
                // of any type.
                RankingAdapter.this.headView.setVisibility(View.VISIBLE);
                RankingAdapter.this.parseRankList(data, 0);
                RankingAdapter.this.fillRankData(type);
            }
        };

        RequestHelper.postWithCallback(url, params, resultCallback);
    }

    public void destroyItem(ViewGroup viewpager, int position, Object object) {
        viewpager.removeView((View) object);
    }

    public int getCount() {
        return 2;
    }

    /**
     * Position 0 builds the time page and position 1 the number page. Both use one layout, so each
     * page looks up its own views inside its freshly inflated view.
     */
    public Object instantiateItem(ViewGroup viewpager, int position) {
        View view = View.inflate(this.context, R.layout.viewpager_athletic, null);
        if (position == 0) {
            initTimePage(view);
        } else if (position == 1) {
            initNumberPage(view);
        }
        ((ViewPager) viewpager).addView(view);
        return view;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Maps the checked period button to numberType and mode, then reloads type 0. Ids other than
     * these three buttons return without sending a request.
     */
    class NumberRankCheckListener implements RadioGroup.OnCheckedChangeListener {
        NumberRankCheckListener() {
        }

        public void onCheckedChanged(RadioGroup group, int id) {
            switch (id) {
                case R.id.viewpager_athletic_radio_month:
                    RankingAdapter.this.numberType = 1;
                    RankingAdapter.this.setMode(1);
                    break;
                case R.id.viewpager_athletic_radio_total:
                    RankingAdapter.this.numberType = 2;
                    RankingAdapter.this.setMode(0);
                    break;
                case R.id.viewpager_athletic_radio_week:
                    RankingAdapter.this.numberType = 0;
                    RankingAdapter.this.setMode(2);
                    break;
                default:
                    return;
            }
            RankingAdapter.this.loadRank(0);
        }
    }

    /**
     * Works like the number listener but sets timeType and reloads type 2.
     */
    class TimeRankCheckListener implements RadioGroup.OnCheckedChangeListener {
        TimeRankCheckListener() {
        }

        public void onCheckedChanged(RadioGroup group, int id) {
            switch (id) {
                case R.id.viewpager_athletic_radio_month:
                    RankingAdapter.this.timeType = 1;
                    RankingAdapter.this.setMode(1);
                    break;
                case R.id.viewpager_athletic_radio_total:
                    RankingAdapter.this.timeType = 2;
                    RankingAdapter.this.setMode(0);
                    break;
                case R.id.viewpager_athletic_radio_week:
                    RankingAdapter.this.timeType = 0;
                    RankingAdapter.this.setMode(2);
                    break;
                default:
                    return;
            }
            RankingAdapter.this.loadRank(2);
        }
    }
}
