/*
 * Binds training history rows and groups them under month headers that show per-month totals, and
 * also serves as a SectionIndexer for fast scrolling. The constructor first derives section start
 * positions from the dates list, then derives the titles from those starts. getHeaderView records
 * the header row's year in headerYear; getMonthAmountText and getMonthDuration then scan every
 * item with that year and month, so a header must be bound before those sums are meaningful.
 * getView fills a content row and notifies the ListEndListener when the last row is bound.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.TrainHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class TrainingHistoryAdapter extends BaseAdapter implements SectionHeaderProvider, SectionIndexer {
	private List<TrainHistoryBean.ErrDesc> items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Notified from getView each time the last row is bound, which can happen more than once as
	 * the list scrolls.
	 */
	private ListEndListener listener;

	/**
	 * One key per row; a new section starts wherever a value differs from the one before it.
	 * Section positions are indexes into this list and are returned directly as row positions.
	 */
	private List<String> dates;
	private int[] sectionStarts;
	private String[] sectionTitles;
	/**
	 * The year of the header bound most recently; both monthly sums filter on it.
	 */
	private String headerYear;

	public TrainingHistoryAdapter(Context context, List<TrainHistoryBean.ErrDesc> items, List<String> dates, ListEndListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.dates = dates;
		// Order matters: computeSectionTitles reads sectionStarts, so the starts must be computed
		// first.
		this.sectionStarts = this.computeSectionStarts();
		this.sectionTitles = this.computeSectionTitles();
		this.listener = listener;
	}

	@Override
	public long getMonthId(int arg0) {

		// The id is the month number parsed from DateUtils.getMonth ("3" gives 3), so rows of the
		// same month in different years share an id.
		return Long.parseLong(DateUtils.getMonth(items.get(arg0).getDate()));
	}

	
	/**
	 * 装载头视图
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		HeaderHolder mHeaderHolder = null;
        
        // Header views are recycled the same way as content rows, with a HeaderHolder kept as the
        // tag.
        if (convertView == null) {
        	mHeaderHolder = new HeaderHolder();
        	convertView = inflater.inflate(R.layout.traning_history_item_header, parent, false);
        	mHeaderHolder.month = (TextView) convertView.findViewById(R.id.month);
        	mHeaderHolder.totalBat = (TextView) convertView.findViewById(R.id.tv_total_bat);
        	mHeaderHolder.totalDuration = (TextView) convertView.findViewById(R.id.tv_total_daurtion);
        	convertView.setTag(mHeaderHolder);
        } else {
        	mHeaderHolder = (HeaderHolder) convertView.getTag();
        }
		
        // Set before the totals are computed, because both sum methods count only rows whose year
        // part equals headerYear.
        headerYear = items.get(position).getDate().split("-")[0];
        // The header text is the month string followed by the frag_training_date2 resource string.
        mHeaderHolder.month.setText(DateUtils.getMonth(items.get(position).getDate()) + ResourceUtil.getString(context,R.string.frag_training_date2));
        // Only one of these twelve checks can match a month from "1" to "12", and each passes that
        // same month string to both sum methods.
        if("1".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("1"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("1")));
        }
        if("2".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("2"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("2")));
        }
        if("3".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("3"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("3")));
        }
        if("4".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("4"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("4")));
        }
        if("5".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("5"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("5")));
        }
        if("6".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("6"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("6")));
        }
        if("7".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("7"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("7")));
        }
        if("8".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("8"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("8")));
        }
        if("9".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("9"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("9")));
        }
        if("10".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("10"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("10")));
        }
        if("11".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("11"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("11")));
        }
        if("12".equals(DateUtils.getMonth(items.get(position).getDate()))){
        	mHeaderHolder.totalBat.setText(getMonthAmountText("12"));
        	mHeaderHolder.totalDuration.setText(DateUtils.formatDuration(getMonthDuration("12")));
        }
        
		return convertView;
	}

	/**
	 * 获取指定月份的总数量
	 */
	private String getMonthAmountText(String paramI) {
		// On every call this sums the amount of each row whose month matches and whose year is
		// headerYear, across the whole list. An amount that is
		// not an integer throws NumberFormatException, and the int sum wraps past
		// Integer.MAX_VALUE. A month outside "1" to "12" is returned unchanged as the text.
		int a = 0;
		int b = 0;
		int c = 0;
		int d = 0;
		int e = 0;
		int f = 0;
		int g = 0;
		int h = 0;
		int i = 0;
		int j = 0;
		int k = 0;
		int l = 0;
		for(int m = 0; m < items.size(); m++){
			if(!items.get(m).getDate().split("-")[0].equals(headerYear)) continue;
			if("1".equals(DateUtils.getMonth(items.get(m).getDate()))){
				a += Integer.parseInt(items.get(m).getAmount());
			}
			if("2".equals(DateUtils.getMonth(items.get(m).getDate()))){
				b += Integer.parseInt(items.get(m).getAmount());
			}
			if("3".equals(DateUtils.getMonth(items.get(m).getDate()))){
				c += Integer.parseInt(items.get(m).getAmount());
			}
			if("4".equals(DateUtils.getMonth(items.get(m).getDate()))){
				d += Integer.parseInt(items.get(m).getAmount());
			}
			if("5".equals(DateUtils.getMonth(items.get(m).getDate()))){
				e += Integer.parseInt(items.get(m).getAmount());
			}
			if("6".equals(DateUtils.getMonth(items.get(m).getDate()))){
				f += Integer.parseInt(items.get(m).getAmount());
			}
			if("7".equals(DateUtils.getMonth(items.get(m).getDate()))){
				g += Integer.parseInt(items.get(m).getAmount());
			}
			if("8".equals(DateUtils.getMonth(items.get(m).getDate()))){
				h += Integer.parseInt(items.get(m).getAmount());
			}
			if("9".equals(DateUtils.getMonth(items.get(m).getDate()))){
				i += Integer.parseInt(items.get(m).getAmount());
			}
			if("10".equals(DateUtils.getMonth(items.get(m).getDate()))){
				j += Integer.parseInt(items.get(m).getAmount());
			}
			if("11".equals(DateUtils.getMonth(items.get(m).getDate()))){
				k += Integer.parseInt(items.get(m).getAmount());
			}
			if("12".equals(DateUtils.getMonth(items.get(m).getDate()))){
				l += Integer.parseInt(items.get(m).getAmount());
			}
		}
		if("1".equals(paramI)){
			return a+"";
		}else if("2".equals(paramI)){
			return b+"";
		}else if("3".equals(paramI)){
			return c+"";
		}else if("4".equals(paramI)){
			return d+"";
		}else if("5".equals(paramI)){
			return e+"";
		}else if("6".equals(paramI)){
			return f+"";
		}else if("7".equals(paramI)){
			return g+"";
		}else if("8".equals(paramI)){
			return h+"";
		}else if("9".equals(paramI)){
			return i+"";
		}else if("10".equals(paramI)){
			return j+"";
		}else if("11".equals(paramI)){
			return k+"";
		}else if("12".equals(paramI)){
			return l+"";
		}
		
		return paramI;
	}

	/**
	 * 获得指定月份所消耗的时间
	 */
	private long getMonthDuration(String paramI) {
		// Works like getMonthAmountText but adds durations into long sums, and returns 0 for a
		// month outside "1" to "12".
		long a = 0;
		long b = 0;
		long c = 0;
		long d = 0;
		long e = 0;
		long f = 0;
		long g = 0;
		long h = 0;
		long i = 0;
		long j = 0;
		long k = 0;
		long l = 0;
		for(int m = 0; m < items.size(); m++){
			if(!items.get(m).getDate().split("-")[0].equals(headerYear)) continue;
			if("1".equals(DateUtils.getMonth(items.get(m).getDate()))){
				// Only the text before the first dot is parsed, so "125.7" adds 125; that integer
				// part must fit in an int or parseInt throws.
				a += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("2".equals(DateUtils.getMonth(items.get(m).getDate()))){
				b += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("3".equals(DateUtils.getMonth(items.get(m).getDate()))){
				c += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("4".equals(DateUtils.getMonth(items.get(m).getDate()))){
				d += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("5".equals(DateUtils.getMonth(items.get(m).getDate()))){
				e += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("6".equals(DateUtils.getMonth(items.get(m).getDate()))){
				f += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("7".equals(DateUtils.getMonth(items.get(m).getDate()))){
				g += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("8".equals(DateUtils.getMonth(items.get(m).getDate()))){
				h += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("9".equals(DateUtils.getMonth(items.get(m).getDate()))){
				i += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("10".equals(DateUtils.getMonth(items.get(m).getDate()))){
				j += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("11".equals(DateUtils.getMonth(items.get(m).getDate()))){
				k += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
			if("12".equals(DateUtils.getMonth(items.get(m).getDate()))){
				l += (long) Integer.parseInt(items.get(m).getDuration().split("\\.")[0]);
			}
		}
		
		if("1".equals(paramI))
			return a;
		else if("2".equals(paramI))
			return b;
		else if("3".equals(paramI))
			return c;
		else if("4".equals(paramI))
			return d;
		else if("5".equals(paramI))
			return e;
		else if("6".equals(paramI))
			return f;
		else if("7".equals(paramI))
			return g;
		else if("8".equals(paramI))
			return h;
		else if("9".equals(paramI))
			return i;
		else if("10".equals(paramI))
			return j;
		else if("11".equals(paramI))
			return k;
		else if("12".equals(paramI))
			return l;
		return 0;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range section indexes are clamped: with three sections, 5 maps to section 2 and
		// -1 maps to section 0.
		if (section >= sectionStarts.length) {
			section = sectionStarts.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionStarts[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the section just before the first start that lies beyond the position. With
		// starts {0, 3, 7}, position 5 first falls below 7 and gives section 1, while position 9
		// passes every start and gives 2.
		for (int i = 0; i < sectionStarts.length; i++) {
			if (position < sectionStarts[i]) {
				return i - 1;
			}
		}
		return sectionStarts.length - 1;
	}

	@Override
	public Object[] getSections() {
		return sectionTitles;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentHolder mContentHolder = null;
		
		if (convertView == null) {
			mContentHolder = new ContentHolder();
        	convertView = inflater.inflate(R.layout.traning_history_item_content, parent, false);
        	mContentHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
        	mContentHolder.desc = (TextView) convertView.findViewById(R.id.item_desc);
        	mContentHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
        	mContentHolder.bat = (TextView) convertView.findViewById(R.id.tv_bat);
        	mContentHolder.maxSpeed = (TextView) convertView.findViewById(R.id.tv_maxspeed);
        	mContentHolder.duration = (TextView) convertView.findViewById(R.id.tv_daurtion);
        	convertView.setTag(mContentHolder);
		} else {
			mContentHolder = (ContentHolder) convertView.getTag();
		}
		Logger.debug("StickyListAdapter",items.get(position).getType());
		// Types "0" and "1" each pick an icon background; any other type sets none.
		if("0".equals(items.get(position).getType())){
			mContentHolder.icon.setBackgroundResource(R.drawable.tran_history_type_1);
		}else if ("1".equals(items.get(position).getType())){
			mContentHolder.icon.setBackgroundResource(R.drawable.rank_type);
		}
		
		mContentHolder.desc.setText(items.get(position).getTitle());
		// Keeps the second and third dash-separated parts, so a "yyyy-MM-dd" date is shown as
		// "MM-dd"; a date with fewer than three parts throws.
		mContentHolder.date.setText(items.get(position).getDate().split("-")[1] + "-" + items.get(position).getDate().split("-")[2]);
		mContentHolder.maxSpeed.setText(items.get(position).getMaxSpeed()+"km/h");
		mContentHolder.bat.setText(items.get(position).getAmount());
		// The duration is cut at the first dot and passed to DateUtils.formatDuration as a whole
		// number.
		mContentHolder.duration.setText(DateUtils.formatDuration(Long.parseLong(items.get(position).getDuration().split("\\.")[0])));
		
		// the last row has been shown
		if(position == items.size()-1)
		listener.onListEnd();
		
		return convertView;
	}

	/**
	 * Section的起始坐标
	 */
	private int[] computeSectionStarts() {

		// Scans dates once. Index 0 always starts a section, and each later index whose value
		// differs from the current run starts another. For "A","A","B","B","B","C" the result is
		// {0, 2, 5}. For "A","B","A" it is {0, 1, 2}, because equal values that are not adjacent
		// are not merged.
		List<Integer> sections = new ArrayList<Integer>();
		String previous = null;

		for (int i = 0; i < dates.size(); i++) {
			String current = dates.get(i);
			if (i == 0) {
				// On the first pass previous equals current, so the check below does not add 0 a
				// second time.
				previous = dates.get(0);
				sections.add(0);
			}
			if (!current.equals(previous)) {
				sections.add(i);
				previous = current;
			}
		}

		// Copied into an int array for the SectionIndexer lookups.
		int[] sds = new int[sections.size()];

		for (int i = 0; i < sections.size(); i++) {

			sds[i] = sections.get(i);
		}
		return sds;
	}

	private String[] computeSectionTitles() {
		String[] titles = new String[sectionStarts.length];
		for (int i = 0; i < sectionStarts.length; i++) {
			// Each title is the dates value at its section start, so the starts {0, 2, 5} over the
			// example list give the titles {"A", "B", "C"}.
			titles[i] = dates.get(sectionStarts[i]);
		}
		return titles;
	}
	
	
	
	/**
	 * Caches a content row's child views; the holder is stored as that row's tag.
	 */
	class ContentHolder{
		ImageView icon;
		TextView desc;
		TextView date;
		TextView bat;
		TextView maxSpeed;
		TextView duration;
	}
	
	/**
	 * Caches a header's month label and its two total views.
	 */
	class HeaderHolder{
		TextView month;
		TextView totalBat;
		TextView totalDuration;
	}
}
