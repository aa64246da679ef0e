/*
 * Lets the user enter or edit a delivery address and then redeem a prize with it. onCreate reads
 * the prize details from the Intent extras, binds the views, then loadAddresses fetches the saved
 * addresses. showAddress fills the form from the first address and switches between the save
 * button (no address) and the edit/submit bar (address present). Saving calls addAddress or
 * updateAddress, each of which reloads on success, and submitting confirms through ExchangeDialog
 * before redeemPrize sends prizeId with the current addressId. Each server reply arrives as a
 * Handler message whose what is -1, 0 or 1, and only 1 changes any state.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.AddressBean;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ServerApiImpl;
import unnamed.ExchangeDialog;
import unnamed.ExchangeSucceedDialog;
import unnamed.KeyboardUtils;
import unnamed.ResourceUtil;

/**
 * 兑换(第二版)
 */
public class SecondExchangeActivity extends Activity implements View.OnClickListener {

	private ImageButton backImageButton;
	private TextView headTextView;
	private ImageButton rightImageButton;

	private EditText nameEditText;
	private EditText numberEditText;
	private EditText provinceEditText;
	private EditText cityEditText;
	private EditText detailAdressEditText;

    /**
     * Views paired with the five input fields; addTextWatchers shows each one while its field is
     * empty and hides it otherwise.
     */
    private View nameView;
    private View nubmerView;
    private View provinceView;
    private View cityView;
    private View detailAdressView;

	private Button saveButton;
	private LinearLayout submitLayout;
	private Button editButton;
	private Button submitButton;

	/**
	 * Created anew by every loadAddresses call and used by that call's reply handler to parse the
	 * address JSON.
	 */
	private Gson gson;
	private AddressBean addressBean;
	/**
	 * Addresses from the last successful load; null or empty means none is saved, which makes save
	 * add rather than update, and only the first entry is ever shown.
	 */
	private List<AddressBean.Address> addresses;

	/**
	 * Address ID sent with the redemption; set from the reply object by a successful addAddress,
	 * then replaced by showAddress with the first loaded address's ID.
	 */
	private String addressId;
	private String prizeId;
	private String imgUrl;
	private String name;
	/**
	 * sweat and mySweat come from the Intent extras and must hold integer text, because a
	 * successful redemption subtracts them with Integer.parseInt, which throws on null or
	 * non-numeric text.
	 */
	private String sweat;
	private String mySweat;
	
	/**
	 * Binds views and click listeners; it must run before loadAddresses, whose reply handler
	 * writes into these fields.
	 */
	private void initViews() {

		backImageButton = (ImageButton) findViewById(R.id.ib_backarrow);
		headTextView = (TextView) findViewById(R.id.tv_head);
		rightImageButton = (ImageButton) findViewById(R.id.ib_right);
		
		backImageButton.setOnClickListener(this);
		
		headTextView.setText(getResources().getString(R.string.exchange));
		rightImageButton.setVisibility(View.GONE);
		
		nameEditText = (EditText) findViewById(R.id.activity_first_exchange_et_name);
		numberEditText = (EditText) findViewById(R.id.activity_first_exchange_et_number);
		provinceEditText = (EditText) findViewById(R.id.activity_first_exchange_et_province);
		cityEditText = (EditText) findViewById(R.id.activity_first_exchange_et_city);
		detailAdressEditText = (EditText) findViewById(R.id.activity_first_exchange_et_address);

		nameView = findViewById(R.id.line_name);
		nubmerView = findViewById(R.id.line_number);
		provinceView = findViewById(R.id.line_province);
		cityView = findViewById(R.id.line_city);
		detailAdressView = findViewById(R.id.line_address);
		
		saveButton = (Button) findViewById(R.id.activity_first_exchange_btn_save);
		submitLayout = (LinearLayout) findViewById(R.id.activity_first_exchange_ll_submit);
		editButton = (Button) findViewById(R.id.activity_first_exchange_btn_edit);
		submitButton = (Button) findViewById(R.id.activity_first_exchange_btn_submit);
		
		saveButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		// The watchers are attached here, so the setText calls in showAddress also update the
		// paired views.
		addTextWatchers();
	}


	/** 提交地址 */
	private void addAddress(String name, String phone, String address) {
		// The no-argument Handler is bound to the thread that creates it, the UI thread here, so
		// the toasts and view changes in handleMessage are allowed; on what 1, msg.obj is kept as
		// addressId and the list is reloaded, which moves the screen to the edit/submit bar.
		new ServerApiImpl().addAddress(address, name, phone,
				new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
							case -1:
								Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.nonet1), Toast.LENGTH_SHORT).show();
								break;
							case 0:
								Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.dialog_fail), Toast.LENGTH_SHORT).show();
								break;
							case 1:
								addressId = msg.obj.toString();
								Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.dialog_save), Toast.LENGTH_SHORT).show();
								loadAddresses();
								break;
						}
					}
				});
	}

	/** 显示地址 */
	private void showAddress() {
        // The keyboard is shown on the name field in both branches.
        KeyboardUtils.showKeyboard(this, nameEditText);
		if (addresses == null || addresses.size() <= 0) {
			saveButton.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
		} else {
			saveButton.setVisibility(View.GONE);
			submitLayout.setVisibility(View.VISIBLE);
			AddressBean.Address address = addresses.get(0);
			nameEditText.setText(address.Name);
			numberEditText.setText(address.Phone);
			// 地址按“省”和“市”拆分为省、市、详细地址
			String[] strings = address.Address.split(ResourceUtil.getString(getApplicationContext(), R.string.sheng), 2);
			String[] strings1 = (strings.length > 1 ? strings[1] : strings[0]).split(ResourceUtil.getString(getApplicationContext(), R.string.shi), 2);
			provinceEditText.setText(strings.length > 1 ? strings[0] : "");
			cityEditText.setText(strings1.length > 1 ? strings1[0] : "");
			detailAdressEditText.setText(strings1.length > 1 ? strings1[1] : strings1[0]);
			// Replaces any ID set by addAddress, so redemption uses the first loaded address.
			addressId = address.ID;

            // Moves the cursor to the end of the prefilled name; the instanceof check guards the
            // cast because getText is typed as CharSequence here.
            CharSequence text = nameEditText.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable)text;
                Selection.setSelection(spanText, text.length());
            }
		}
	}

	/** 更改地址 */
	private void updateAddress(String name, String phone, String address) {
		// Unlike redeemPrize, no ID is sent and addressId is left unchanged; success reloads the
		// list, which re-reads addressId from its first entry.
		new ServerApiImpl().updateAddress(address, name, phone,
				new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
							case -1:
								Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.nonet1), Toast.LENGTH_SHORT).show();
								break;
							case 0:
								Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.modifyfail), Toast.LENGTH_SHORT).show();
								break;
							case 1:
								Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.modifyok), Toast.LENGTH_SHORT).show();
								loadAddresses();
								break;
						}
					}
				});
	}

	/** 加载地址 */
	private void loadAddresses() {
		gson = new Gson();
		new ServerApiImpl().getAddress(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case -1:
						Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.nonet1), Toast.LENGTH_SHORT)
								.show();
						break;
					case 0:
						Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.nonet), Toast.LENGTH_SHORT)
								.show();
						break;
					case 1:
						addressBean = gson.fromJson(msg.obj.toString(), AddressBean.class);
						// The old list is cleared before the field takes errDesc, the list field
						// of the parsed AddressBean; if errDesc is null, addresses becomes null
						// and showAddress treats that as no saved address.
						if (addresses != null) {
							addresses.clear();
						}
						addresses = addressBean.errDesc;
						showAddress();
						break;
					default:
						break;
				}
			}
		});
	}

	/** 兑换提交 */
	private void redeemPrize() {
		// addressId is still null here if no address has been loaded or added yet.
		new ServerApiImpl().exchangePrize(prizeId, addressId,
				new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
							case -1:
								Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.nonet1), Toast.LENGTH_SHORT).show();
								break;
							case 0:
								Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.tijiaook), Toast.LENGTH_SHORT).show();
								break;
							case 1:
								// Remaining balance for the success dialog, e.g. mySweat "500" and
								// sweat "120" give 380; confirming the dialog closes this
								// activity.
								int remain = Integer.parseInt(mySweat) - Integer.parseInt(sweat);

								String text1 = getResources().getString(R.string.exchange_succeed);
								String text2 = getResources().getString(R.string.remain) + String.valueOf(remain) + getResources().getString(R.string.sweat);
								ExchangeSucceedDialog exchangeSucceedDialog = new ExchangeSucceedDialog(SecondExchangeActivity.this, text1, text2, new ExchangeSucceedDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finish();
                                    }
                                });
								exchangeSucceedDialog.show();
								break;
							default:
								break;
						}
					}
				});
	}

    /** 设置监听 */
    private void addTextWatchers() {
        // All five watchers behave alike: the paired view is VISIBLE while its field is empty and
        // INVISIBLE, which still keeps its layout space, once text is present.
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    nameView.setVisibility(View.VISIBLE);
                } else {
                    nameView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        numberEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    nubmerView.setVisibility(View.VISIBLE);
                } else {
                    nubmerView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        provinceEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    provinceView.setVisibility(View.VISIBLE);
                } else {
                    provinceView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cityEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    cityView.setVisibility(View.VISIBLE);
                } else {
                    cityView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        detailAdressEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    detailAdressView.setVisibility(View.VISIBLE);
                } else {
                    detailAdressView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			finish();
			break;

		case R.id.activity_first_exchange_btn_save:
			// All five fields are trimmed, and any empty one stops the save with a toast.
			String name = nameEditText.getText().toString().trim();
			String number = numberEditText.getText().toString().trim();
			String province = provinceEditText.getText().toString().trim();
			String city = cityEditText.getText().toString().trim();
			String detailAddress = detailAdressEditText.getText().toString().trim();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number) || TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(detailAddress)) {
				Toast.makeText(SecondExchangeActivity.this, ResourceUtil.getString(getApplicationContext(), R.string.xinxi), Toast.LENGTH_SHORT).show();
			} else {
				String sheng = ResourceUtil.getString(getApplicationContext(), R.string.sheng);
				String shi = ResourceUtil.getString(getApplicationContext(), R.string.shi);
				// Joins the parts with the sheng and shi resource texts so showAddress can split
				// them back; a province or city that itself contains those texts would split at a
				// different place.
				String address = province + sheng + city + shi + detailAddress;
				// The choice between update and add follows the last loaded list, not whether
				// addressId is set.
				if (addresses != null && addresses.size() > 0) {
					updateAddress(name, number, address);
				} else {
					addAddress(name, number, address);
				}
			}
			break;
		case R.id.activity_first_exchange_btn_edit:

			// Only swaps the buttons back; the fields stay editable in both states.
			saveButton.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
			
			break;
		case R.id.activity_first_exchange_btn_submit:
			
			// redeemPrize runs only if the dialog's exchange callback fires; this.name picks the
			// field holding the prize name extra, because the save case declares a local name in
			// the same switch scope.
			new ExchangeDialog(this, mySweat, imgUrl, this.name, sweat, new ExchangeDialog.OnExchangeListener() {
				@Override
				public void onExchange() {
					redeemPrize();
				}
			}).show();
			
			break;
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_exchange);
		
		Intent intent = getIntent();
		// The extras are read before initViews and loadAddresses; the prize ID uses the key
		// "priseID" exactly as written.
		mySweat = intent.getStringExtra("mySweat");
		imgUrl = intent.getStringExtra("imgUrl");
		name = intent.getStringExtra("name");
		sweat = intent.getStringExtra("sweat");
		prizeId = intent.getStringExtra("priseID");
		
		initViews();
		
		loadAddresses();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume so the Umeng analytics session for this screen pauses and resumes
		// along with it.
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
