/*
 * Shows a prize being redeemed, collects a contact name, phone and address for it, and sends the
 * redemption. onCreate reads the launch extras that start writes, builds the views, then asks the
 * server for saved addresses. fillAddressForm either prefills the first saved address and shows
 * the edit/submit pair, or leaves the form empty with the save button. Saving adds a new address
 * or updates the existing one, depending on whether addresses is non-empty. submitExchangeRequest
 * then sends prizeId with addressId, and after the success dialog is confirmed, the exchanged flag
 * makes the back arrow open the exchange record screen.
 */
package com.example.kulangxiaoyu.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coollang.apacs.R;
import com.example.kulangxiaoyu.beans.AddressBean;
import com.example.kulangxiaoyu.views.FailLoadViewNew;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ServerApiImpl;
import unnamed.ExchangeDialog;
import unnamed.ExchangeSucceedDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.KeyboardUtils;
import unnamed.ResourceUtil;

public class FirstExchangeActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rootLayout;
	private ImageButton backButton, rightButton;
	private TextView titleView, rightText, nameText, sweatText;
	private ImageView changeImage;
	private Button saveButton, editButton, submitButton;
	private LinearLayout submitLayout, contentLayout;
	private EditText nameEdit, numberEdit, provinceEdit, cityEdit, addressEdit;
	private View nameLine, numberLine, provinceLine, cityLine, addressLine;
	/**
	 * The last parsed address response. Its errDesc field supplies the address list, which decides
	 * both which buttons show and whether saving adds or updates.
	 */
	private AddressBean addressBean;
	private List<AddressBean.Address> addresses;
	private Gson gson;
	private FailLoadViewNew failView;
	/**
	 * Values from the launch intent. userSweat and sweatCost are parsed as integers only after a
	 * successful exchange, to build the remaining-balance text.
	 */
	private String userSweat, imageUrl, prizeName, sweatCost;
	/**
	 * addressId is set either from the first loaded address or from the id returned after adding
	 * one, and stays null until one of those happens.
	 */
	private String prizeId, addressId;
	/**
	 * Set only in the success dialog's confirm callback; once true, the back arrow opens the
	 * exchange record screen instead of just finishing.
	 */
	private boolean exchanged = false;

	/**
	 * Packs the five values under the keys that onCreate reads back, so the key names here and
	 * there must stay identical, including "priseID".
	 */
	public static void start(Context context, String mySweat, String imgUrl,
			String name, String sweat, String priseID) {
		Intent intent = new Intent(context, FirstExchangeActivity.class);
		//我的汗水值、img照片、奖品名、消耗汗水值，奖品ID
		intent.putExtra("mySweat", mySweat);
		intent.putExtra("imgUrl", imgUrl);
		intent.putExtra("name", name);
		intent.putExtra("sweat", sweat);
		intent.putExtra("priseID", priseID);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_exchange);
		Intent intent = getIntent();
		userSweat = intent.getStringExtra("mySweat");
		imageUrl = intent.getStringExtra("imgUrl");
		prizeName = intent.getStringExtra("name");
		sweatCost = intent.getStringExtra("sweat");
		prizeId = intent.getStringExtra("priseID");
		// The order matters. initViews assigns rightText, which initFailView then uses, and the
		// loadAddress callback writes into edit fields that initViews must already have looked up.
		initViews();
		initFailView();
		loadAddress();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics library can measure time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.ib_backarrow);
		contentLayout = (LinearLayout) findViewById(R.id.ll_exchange);
		titleView = (TextView) findViewById(R.id.tv_head);
		rightButton = (ImageButton) findViewById(R.id.ib_right);
		rightText = (TextView) findViewById(R.id.tv_right);

		backButton.setOnClickListener(this);

		titleView.setText(getResources().getString(R.string.exchange));
		rightButton.setVisibility(View.GONE);

		rootLayout = (RelativeLayout) findViewById(R.id.activity_first_exchange_rl);
		// Tapping the background outside the inputs hides the soft keyboard; the branch for this
		// is in onClick.
		rootLayout.setOnClickListener(this);
		changeImage = (ImageView) findViewById(R.id.activity_first_exchange_iv_change);
		nameText = (TextView) findViewById(R.id.activity_first_exchange_tv_name);
		sweatText = (TextView) findViewById(R.id.activity_first_exchange_tv_sweat);

		ImageLoader.getInstance().displayImage(imageUrl, changeImage);
		nameText.setText(prizeName);
		sweatText.setText(sweatCost);

		nameEdit = (EditText) findViewById(R.id.activity_first_exchange_et_name);
		numberEdit = (EditText) findViewById(R.id.activity_first_exchange_et_number);
		provinceEdit = (EditText) findViewById(R.id.activity_first_exchange_et_province);
		cityEdit = (EditText) findViewById(R.id.activity_first_exchange_et_city);
		addressEdit = (EditText) findViewById(R.id.activity_first_exchange_et_address);

		nameLine = findViewById(R.id.line_name);
		numberLine = findViewById(R.id.line_number);
		provinceLine = findViewById(R.id.line_province);
		cityLine = findViewById(R.id.line_city);
		addressLine = findViewById(R.id.line_address);

		saveButton = (Button) findViewById(R.id.activity_first_exchange_btn_save);
		submitLayout = (LinearLayout) findViewById(R.id.activity_first_exchange_ll_submit);
		editButton = (Button) findViewById(R.id.activity_first_exchange_btn_edit);
		submitButton = (Button) findViewById(R.id.activity_first_exchange_btn_submit);

		saveButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		addTextWatchers();
	}

	/**
	 * Prepares the success panel, which stays hidden until a confirmed exchange. Both its reload
	 * button and the title bar's right text lead to the exchange record screen.
	 */
	private void initFailView() {
		failView = (FailLoadViewNew) findViewById(R.id.failloadviewnew);
		failView.setVisible(false);
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openExchangeRecord();
			}
		});

		failView.setTopImageResoure(R.drawable.exchange_success);
		failView.setLineOneText(getString(R.string.exchange_success1));
		failView.setLineTwoTextVis(false);

		failView.setOnReloadClickListner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openExchangeRecord();
			}
		});
	}

	/**
	 * One dispatcher for the back arrow, the root layout and the three form buttons. Any other
	 * view id falls through the switch with no effect.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_backarrow:
			if (exchanged) {
				openExchangeRecord();
			} else {
				finish();
			}
			break;
		case R.id.activity_first_exchange_rl:
			KeyboardUtils.hideKeyboard(this);
			break;
		case R.id.activity_first_exchange_btn_save:
			// Each field is trimmed, so input made only of spaces counts as empty.
			String name = nameEdit.getText().toString().trim();
			String number = numberEdit.getText().toString().trim();
			String province = provinceEdit.getText().toString().trim();
			String city = cityEdit.getText().toString().trim();
			String address = addressEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)
					&& !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)
					&& !TextUtils.isEmpty(address)) {
				// Example: province "A", city "B" and address "C" give "A" + sheng + "B" + shi +
				// "C". This is the same shape that fillAddressForm splits apart when the address
				// is loaded again.
				String detail = province + ResourceUtil.getString(getApplicationContext(), R.string.sheng)
						+ city + ResourceUtil.getString(getApplicationContext(), R.string.shi) + address;
				// A loaded address means the server already holds one, so the edit is sent as an
				// update; otherwise a new address is added. Neither path redeems the prize here.
				if (addresses != null && addresses.size() > 0) {
					modifyAddress(name, number, detail);
				} else {
					submitExchange(name, number, detail);
				}
			} else {
				Toast.makeText(this, ResourceUtil.getString(getApplicationContext(),
						R.string.xinxi),
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Returns to editing by showing save and hiding the edit/submit pair; the field contents
		// are left as they are.
		case R.id.activity_first_exchange_btn_edit:
			saveButton.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
			break;
		case R.id.activity_first_exchange_btn_submit:
			// Checks only the name, number and address text, without trimming. The request is not
			// sent here but from the confirmation dialog's onExchange callback.
			if (!nameEdit.getText().toString().isEmpty()
					&& !numberEdit.getText().toString().isEmpty()
					&& !addressEdit.getText().toString().isEmpty()) {
				new ExchangeDialog(this, userSweat, imageUrl,
						prizeName, sweatCost,
						new ExchangeDialog.OnExchangeListener() {

							@Override
							public void onExchange() {
								submitExchangeRequest();
							}
						}).show();
			} else {
				Toast.makeText(getApplicationContext(), "信息不可为空",
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	/**
	 * The Handler is created on the main thread, so its callback runs there and may touch views. A
	 * msg.what of -1 or 0 only shows a toast and never calls fillAddressForm; 1 carries the JSON
	 * body in msg.obj.
	 */
	private void loadAddress() {
		gson = new Gson();
		ServerApiImpl httpImpl2 = new ServerApiImpl();
		httpImpl2.getAddress(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.nonet1),
							Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.nonet),
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Object obj = msg.obj;
					addressBean = gson.fromJson(obj.toString(),
							AddressBean.class);
					// The old list is cleared, then the reference is replaced with the parsed
					// errDesc. If errDesc is null, addresses becomes null and fillAddressForm
					// shows the empty form.
					if (addresses != null) {
						addresses.clear();
					}
					addresses = addressBean.errDesc;
					fillAddressForm();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Uses only the first saved address. With one present, the form is prefilled and the
	 * edit/submit pair replaces the save button; with a null or empty list, the save button is
	 * shown instead.
	 */
	private void fillAddressForm() {
		// The keyboard opens focused on the name field in both branches.
		KeyboardUtils.showKeyboard(FirstExchangeActivity.this, nameEdit);
		if (addresses != null && addresses.size() > 0) {
			saveButton.setVisibility(View.GONE);
			submitLayout.setVisibility(View.VISIBLE);
			AddressBean.Address addressfisrt = addresses.get(0);
			nameEdit.setText(addressfisrt.Name);
			numberEdit.setText(addressfisrt.Phone);
			// the stored address is "<province><sheng><city><shi><detail>"
			String address = addressfisrt.Address;
			// str1[1] exists only if the sheng separator occurs in the address, and str2[1] only
			// if shi occurs after it. A second separator of the same kind stays in the detail.
			String[] str1 = address.split(ResourceUtil.getString(getApplicationContext(), R.string.sheng), 2);
			String[] str2 = str1.length > 1
					? str1[1].split(ResourceUtil.getString(getApplicationContext(), R.string.shi), 2)
					: new String[0];

			// If either separator is missing, the whole stored string goes into the detail field
			// and province and city are left unchanged. Example: with sheng present but no shi
			// after it, str2 has one element and this fallback is taken.
			if (str2.length > 1) {
				provinceEdit.setText(str1[0]);
				cityEdit.setText(str2[0]);
				addressEdit.setText(str2[1]);
			} else {
				addressEdit.setText(address);
			}

			// submitExchangeRequest sends this id, so a redemption refers to the first saved
			// address.
			addressId = addressfisrt.ID;
			// Moves the cursor to the end of the prefilled name so typing continues after it.
			CharSequence text = nameEdit.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		} else {
			saveButton.setVisibility(View.VISIBLE);
			submitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the edited details as an update, with no address id in the call. Success switches to
	 * the edit/submit pair without reloading the list, so addressId keeps the value it got when
	 * loading.
	 */
	private void modifyAddress(String name, String number, String detail) {
		ServerApiImpl httpImpl4 = new ServerApiImpl();
		httpImpl4.updateAddress(detail, name, number, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.nonet1),
							Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.modifyfail),
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					saveButton.setVisibility(View.GONE);
					submitLayout.setVisibility(View.VISIBLE);
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.modifyok),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Only adds a new address; the prize is redeemed later by submitExchangeRequest. On success
	 * msg.obj carries the new address id, which is kept in addressId for that later request.
	 */
	private void submitExchange(String name, String number, String detail) {
		ServerApiImpl httpImpl = new ServerApiImpl();
		httpImpl.addAddress(detail, name, number, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.nonet1),
							Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.dialog_fail),
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					saveButton.setVisibility(View.GONE);
					submitLayout.setVisibility(View.VISIBLE);
					addressId = msg.obj.toString();
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.dialog_save),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Redeems prizeId at addressId. Codes 18001 to 18005 each show their own toast; 0 and any
	 * other unlisted code are ignored with no feedback.
	 */
	private void submitExchangeRequest() {
		ServerApiImpl httpImpl3 = new ServerApiImpl();
		httpImpl3.exchangePrize(prizeId, addressId, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					Toast.makeText(FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.nonet1),
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// The balance is computed locally, not read from the response. Example:
					// userSweat "500" and sweatCost "120" give 380 in the dialog text. A value
					// that is not an integer string throws NumberFormatException here.
					int remainSweat = Integer.parseInt(userSweat)
							- Integer.parseInt(sweatCost);

					String title = getResources().getString(
							R.string.exchange_succeed);
					String detail = getResources().getString(R.string.remain)
							+ String.valueOf(remainSweat)
							+ getResources().getString(R.string.sweat);
					new ExchangeSucceedDialog(FirstExchangeActivity.this,
							title, detail, new ExchangeSucceedDialog.OnConfirmListener() {

								@Override
								public void onConfirm() {
									// The success panel and the exchanged flag are set only when
									// the user confirms the dialog, not when the response arrives.
									exchanged = true;
									contentLayout.setVisibility(View.GONE);
									failView.setVisible(true);
									// rightText already leads to the exchange record screen
									// through the listener set in initFailView; here it is only
									// made visible and relabelled.
									rightText.setVisibility(View.VISIBLE);
									rightText.setText(getString(R.string.save));
									titleView
											.setText(getResources()
													.getString(
															R.string.exchange_success));
								}
							}).show();
					break;
				case 18001:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.tijiaook1),
							Toast.LENGTH_SHORT).show();
					break;
				case 18002:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.tijiaook2),
							Toast.LENGTH_SHORT).show();
					break;
				case 18003:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.tijiaook3),
							Toast.LENGTH_SHORT).show();
					break;
				case 18004:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.tijiaook4),
							Toast.LENGTH_SHORT).show();
					break;
				case 18005:
					Toast.makeText(
							FirstExchangeActivity.this,
							ResourceUtil.getString(getApplicationContext(), R.string.tijiaook5),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * finish only takes effect after this method returns, so the new activity still starts and
	 * this screen leaves the back stack.
	 */
	private void openExchangeRecord() {
		finish();
		Intent intent = new Intent(getApplicationContext(),
				ExchangeRecordActivity.class);
		startActivity(intent);
		MobclickAgent.onEvent(getApplicationContext(), "ExchangeRecord");
	}

	/**
	 * Each field has an underline view that is visible while the field is empty and INVISIBLE once
	 * text is entered, so it keeps its space. The five watchers differ only in which field and
	 * line they pair.
	 */
	private void addTextWatchers() {
		nameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					nameLine.setVisibility(View.VISIBLE);
				} else {
					nameLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		numberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					numberLine.setVisibility(View.VISIBLE);
				} else {
					numberLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		provinceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					provinceLine.setVisibility(View.VISIBLE);
				} else {
					provinceLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cityEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					cityLine.setVisibility(View.VISIBLE);
				} else {
					cityLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		addressEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {
					addressLine.setVisibility(View.VISIBLE);
				} else {
					addressLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
