/*
 * Shows a three-column picker of country, province and city and passes the chosen triple to
 * OnAddressSelectListener when confirm is pressed. The constructor takes the starting lists,
 * indexes the countries by position and swaps the default city name to the front of the province
 * list. Choosing a country reloads the province map from a CityDao and then the cities of the
 * first province; choosing a province reloads only the cities. Short lists are padded with "---"
 * rows up to five, and a "---" province loads no cities, which hides the city column.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.app.MyApplication;
import com.example.kulangxiaoyu.views.PickerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地址dialog
 */
public class AddressSelectDialog extends AlertDialog implements View.OnClickListener {

    private OnAddressSelectListener listener;
    private PickerView provincePicker, cityPicker, countryPicker;
    private Button cancleBtn, confirmBtn;
    private Context context;
	private List<String> provinces, cities, countries;
	private HashMap<String, Integer> provinceMap, countryIdMap;
	private String selectedProvince, selectedCity, selectedCountry;
	private CityDao domesticDb;
	private CityDao overseasDb;
	/**
	 * Picks which CityDao answers the lookups and whether the default name is "北京" or "Beijing";
	 * the constructor overwrites it from MyApplication.isChina.
	 */
	private boolean isDomestic=true;
	private String defaultCity="北京";
	int selectedCountryId=0,selectedProvinceId=0;
    public AddressSelectDialog(Context context, List<String> countries, HashMap<String, Integer> provinceMap, List<String> cities,  OnAddressSelectListener listener) {
        super(context, R.style.CommonDialog);
        this.context = context;
        isDomestic=MyApplication.getInstance().isChina;
        this.countries=countries;
        this.provinceMap = provinceMap;
        this.cities = cities;
        this.listener = listener;
      
        // Maps each country name to its position in countries, and that position is the id passed
        // to getProvinceIdMap; a repeated name keeps its last position.
        countryIdMap = new HashMap<String, Integer>();
        for (int i = 0; i < countries.size(); i++) {
        	countryIdMap.put(countries.get(i), i);
		}
        
        // The order follows the HashMap's iteration order, which is unspecified, so the swap below
        // is what puts the default name first.
        provinces = new ArrayList<String>();
        for (Map.Entry<String, Integer> tempMap : provinceMap.entrySet()) {
            provinces.add(tempMap.getKey());
        }
        
        if (!isDomestic) {
        	defaultCity="Beijing";
        }
        // Swaps the default name with the first entry, e.g. ["上海","北京","广州"] becomes
        // ["北京","上海","广州"]. defaultCity must be a key of provinceMap, since indexOf returns -1
        // otherwise and set(-1, …) throws IndexOutOfBoundsException.
        String s1 = provinces.get(0);
        int pos = provinces.indexOf(defaultCity);
        provinces.set(0, defaultCity);
        provinces.set(pos, s1);
        
        // These match index 0, which bindListeners selects in every picker, so all three lists
        // must be non-empty.
        selectedCountry=countries.get(0);
        selectedProvince = provinces.get(0);
        selectedCity = cities.get(0);
        domesticDb = new CityDao(context);
    	overseasDb=new CityDao(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_address);
		initViews();
        bindListeners();
    }

    /**
     * Maps a province name to its id through provinceMap. The "---" padding row gives -1, which
     * tells callers to skip the city query.
     */
    private int getCountryId(String name){
    	if ("---".equalsIgnoreCase(name)) {
			return -1;
		}
    	return provinceMap.get(name);
    }
    
    private void bindListeners() {
    	
    	countryPicker.setData(countries);
        provincePicker.setData(provinces);
        cityPicker.setData(cities);
        
        countryPicker.setSelected(0);
        provincePicker.setSelected(0);
        cityPicker.setSelected(0);
        
        countryPicker.setOnSelectListener(new PickerView.OnPickerSelectListener() {
            @Override
            public void onSelected(String text) {
                selectedCountry = text;
                // The position from countryIdMap is the id that selects the province set for this
                // country.
                selectedCountryId=countryIdMap.get(selectedCountry);
                if(isDomestic){
                	provinceMap=domesticDb.getProvinceIdMap(""+selectedCountryId);
                }else{
                	provinceMap=overseasDb.getProvinceIdMap(""+selectedCountryId);
                }
                
                provinces = new ArrayList<String>();
                for (Map.Entry<String, Integer> tempMap : provinceMap.entrySet()) {
                    provinces.add(tempMap.getKey());
                }
                // Padding happens after the keys are copied, so "---" never enters provinceMap and
                // getCountryId must catch it separately.
                if (provinces.size()<5) {
					padList(provinces);
				}
                selectedProvince = provinces.get(0);
                provincePicker.setData(provinces);
                provincePicker.setSelected(0);
                provincePicker.invalidate();
                
                // When the id is -1, the city list is left empty before updateCities.
                selectedProvinceId=getCountryId(selectedProvince);
                cities = new ArrayList<String>();
                if (selectedProvinceId!=-1) {
                	if (isDomestic) {
                		cities=domesticDb.getCityNames(String.valueOf(selectedProvinceId));
					}else{
						cities=overseasDb.getCityNames(String.valueOf(selectedProvinceId));
					}

				}
                updateCities();
            }
        });

        // Only the city list depends on the province, so the province and country lists stay as
        // they are.
        provincePicker.setOnSelectListener(new PickerView.OnPickerSelectListener() {
            @Override
            public void onSelected(String text) {
            	selectedProvince = text;
            	selectedProvinceId=getCountryId(selectedProvince);
            	cities = new ArrayList<String>();
            	if (selectedProvinceId!=-1) {
            		if (isDomestic) {
            			cities=domesticDb.getCityNames(String.valueOf(selectedProvinceId));
					}else{
						cities=overseasDb.getCityNames(String.valueOf(selectedProvinceId));
					}
					
				}
                updateCities();
            }
        });

        cityPicker.setOnSelectListener(new PickerView.OnPickerSelectListener() {
            @Override
            public void onSelected(String text) {
                selectedCity = text;
            }
        });

    }
    
    /**
     * Appends "---" to the list in place until it holds five entries, e.g. two cities gain three
     * "---" rows; five or more are left alone.
     */
    private void padList(List<String> list) {
		int missing = 5 - list.size();
		for (int i = 0; i < missing; i++) {
			list.add("---");
		}
	}

    private void initViews() {
        countryPicker = (PickerView) findViewById(R.id.pv_country);
        provincePicker = (PickerView) findViewById(R.id.pv_province);
        cityPicker = (PickerView) findViewById(R.id.pv_city);
        cancleBtn = (Button) findViewById(R.id.btn_cancle);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        cancleBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }
    
    /**
     * An empty list sets the city to "---" and hides the picker. Otherwise the list is padded,
     * shown and reset to its first entry, so the stored city always matches the visible selection.
     */
    private void updateCities() {
        if (cities.size() == 0) {
            selectedCity = "---";
            cityPicker.setVisibility(View.GONE);
        } else {
        	if (cities.size()<5) {
				padList(cities);
			}
        	cityPicker.setVisibility(View.VISIBLE);
        	cityPicker.setData(cities);
            selectedCity = cities.get(0);
            cityPicker.setSelected(0);
            cityPicker.invalidate();
        }
    }

    public interface OnAddressSelectListener {
        void onSelected(String country, String province, String city);
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm both fall through to dismiss. Confirm clears the listener after
        // calling it, so it fires at most once. Any other id returns without dismissing.
        switch (v.getId()) {
            case R.id.btn_cancle:
                break;
            case R.id.btn_confirm:
                if (listener != null) {
                    listener.onSelected(selectedCountry, selectedProvince, selectedCity);
                    listener = null;
                }
                break;
            default:
                return;
        }
        dismiss();
    }
}
