/*
 * Collects a real name and ID card number and hands them to the presenter. Depending on the scene
 * tag, the presenter binds the identity, registers, or activates the account. Two alternative
 * input panels exist: the first is a bare form, and the second carries tips and a success icon and
 * is also used to show masked results. Launch arguments are copied into public presenter fields in
 * onCreate, and presenter.start picks the panel once the views are found. Presenter callbacks come
 * back through the view methods here, which isActive gates.
 */
package com.lanrenia.sdk.account;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.android.app.ChildFragment;
import com.lanrenia.sdk.R;
import com.lanrenia.sdk.util.Preconditions;
import com.lanrenia.sdk.helper.CommonUtils;
import com.lanrenia.sdk.helper.InputHelper;
import com.lanrenia.sdk.mvp.BasePresenter;
import com.lanrenia.sdk.util.PhoneMasker;

/**
 * 实名认证 Fragment
 */
public class RealAuthFragment extends ChildFragment implements RealAuthContract.View {

	/**
	 * Set through setPresenter, which RealAuthPresenter's constructor calls; it must be bound
	 * before onCreate, which writes into it.
	 */
	private RealAuthPresenter presenter;


	private TextView titleText;
	private View layoutRealname;
	private EditText realnameInput;
	private EditText idcardInput;
	private View layoutRealnameTb;
	private TextView tipsText;
	private ImageView successImage;
	private EditText realnameTbInput;
	private EditText idcardTbInput;
	private Button operateButton;

	@Override
	public void setPresenter(BasePresenter presenter) {
		bindPresenter((RealAuthPresenter) presenter);
	}

	/**
	 * The scene tag chooses both the starting panel and which submit call the button makes;
	 * account and prinfo are passed on to register or activate.
	 */
	public static RealAuthFragment newInstance(String sceneTag, String account, String prinfo) {
		RealAuthFragment fragment = new RealAuthFragment();
		Bundle args = new Bundle();
		args.putString("ARG_SCENETAG", sceneTag);
		args.putString("ARG_ACCOUNT", account);
		args.putString("ARG_PARAMETER", prinfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// These fields are read by start and the submit methods, so they must be copied before
			// onViewCreated runs.
			presenter.sceneTag = getArguments().getString("ARG_SCENETAG");
			presenter.account = getArguments().getString("ARG_ACCOUNT");
			presenter.prinfo = getArguments().getString("ARG_PARAMETER");
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sdk7477_fragment_realauth;
	}

	@Override
	protected void init() {
		layoutRealname = findViewById(R.id.sdk7477_ll_tab01);

		titleText = (TextView) findViewById(R.id.sdk7477_tv_title);
		realnameInput = (EditText) findViewById(R.id.sdk7477_et_rname);
		idcardInput = (EditText) findViewById(R.id.sdk7477_et_idcard);

		layoutRealnameTb = findViewById(R.id.sdk7477_ll_tab02);
		tipsText = (TextView) findViewById(R.id.sdk7477_tv_tips);
		successImage = (ImageView) findViewById(R.id.sdk7477_img_success);
		realnameTbInput = (EditText) findViewById(R.id.sdk7477_et_rname_tb);
		idcardTbInput = (EditText) findViewById(R.id.sdk7477_et_idcard_tb);
		operateButton = (Button) findViewById(R.id.sdk7477_btn_operate);


		// The name filter is applied only to the first panel's name field.
		InputHelper.setNameFilter(realnameInput);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setActivityTitle(getString(R.string.sdk7477_title_realauth));

		operateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == operateButton) {

					String idcard = "";
					String rname = "";
					// Input is read from whichever panel is visible, checking the first panel
					// first. If neither is visible, both values stay empty and the name prompt
					// appears.
					if (RealAuthFragment.this.layoutRealname.getVisibility() == View.VISIBLE) {
						rname = realnameInput.getText().toString().trim();
						idcard = idcardInput.getText().toString().trim();
					} else if (RealAuthFragment.this.layoutRealnameTb.getVisibility() == View.VISIBLE) {
						rname = realnameTbInput.getText().toString().trim();
						idcard = idcardTbInput.getText().toString().trim();
					}

					// 开关未读到(读取失败或未返回)时不代填, 要用户输入
					if (presenter.switchInfo != null && presenter.switchInfo.idcardOn()
							&& TextUtils.isEmpty(rname) && TextUtils.isEmpty(idcard)) {
						// When the switch is on and both fields are empty, both are filled from
						// string resources, so validation passes without typed input.
						rname = getString(R.string.sdk7477_real_name);
						idcard = getString(R.string.sdk7477_idcard_number);
					}

					// Name is validated before the ID card, and only one prompt shows per tap. A
					// scene tag that matches no branch below sends nothing.
					if (TextUtils.isEmpty(rname)) {
						showTipToast(getString(R.string.sdk7477_please_enter_your_real_name));

					} else if (TextUtils.isEmpty(idcard)) {
						showTipToast(getString(R.string.sdk7477_please_enter_your_identity_card_number));

					} else if ("SCENE_NORMAL".equals(presenter.sceneTag) || "SCENE_LOGIN".equals(presenter.sceneTag)) {
						presenter.submitRealname(true, true, idcard, rname); //只绑定

					} else if ("SCENE_RGT".equals(presenter.sceneTag)) {
						presenter.submitRegister(true, true, idcard, rname);

					} else if ("SCENE_ACTIVE".equals(presenter.sceneTag)) {
						presenter.submitActive(true, true, idcard, rname);

					} else if ("SCENE_PAYMENT".equals(presenter.sceneTag) || "SCENE_GUIDE".equals(presenter.sceneTag)) {
						// Payment and guide scenes activate only when both account and prinfo are
						// non-empty; otherwise they just bind the identity.
						if (CommonUtils.isNotEmpty(presenter.account) && CommonUtils.isNotEmpty(presenter.prinfo)) {
							presenter.submitActive(true, true, idcard, rname);
						} else {
							presenter.submitRealname(true, true, idcard, rname);
						}
					}
				}
			}
		});


		// Called last, because start may call show* methods that use the views found in init.
		presenter.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		presenter.noop();
	}


	@Override
	public View createOptionsMenu() {
		View menu = null;

		// Only payment and guide scenes get a close button, which finishes with RESULT_CANCELED.
		// Other scenes return null and get no menu.
		if ("SCENE_PAYMENT".equals(presenter.sceneTag) || "SCENE_GUIDE".equals(presenter.sceneTag)) {

			menu = LayoutInflater.from(mContext)
					.inflate(R.layout.sdk7477_menu_close, null);

			menu.findViewById(R.id.sdk7477_ib_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishActivity(Activity.RESULT_CANCELED);
				}
			});
		}
		return menu;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onTitleChanged(CharSequence msg, int color) {
		titleText.setText(msg);
	}

	@Override
	public boolean isActive() {
		// Presenter callbacks check this, so results that arrive after the fragment is detached
		// are dropped.
		return isAdded();
	}

	@Override
	public void setLoading(boolean active) {
		if (active) {
			this.showLoading(getString(R.string.sdk7477_please_waiting));
		} else {
			this.removeLoading();
		}
	}

	@Override
	public void showMessage(String msg) {
		// Null or empty messages are silently skipped.
		if (CommonUtils.isNotEmpty(msg)) {
			showTipToast(msg);
		}
	}

	@Override
	public void showRealnameForm() {
		// Shows the second panel with empty, editable fields and an active button, for a user not
		// yet verified.
		layoutRealnameTb.setVisibility(View.VISIBLE);
		layoutRealname.setVisibility(View.GONE);

		tipsText.setText(R.string.sdk7477_realauth_tips);
		successImage.setVisibility(View.GONE);
		realnameTbInput.setHint(R.string.sdk7477_real_name);
		realnameTbInput.setEnabled(true);
		idcardTbInput.setHint(R.string.sdk7477_idcard_number);
		idcardTbInput.setEnabled(true);
		operateButton.setVisibility(View.VISIBLE);
		operateButton.setEnabled(true);
	}

	/**
	 * The values are masked and the fields disabled, and the button is hidden so the form cannot
	 * be resent.
	 */
	@Override
	public void showRealnameSuccess(String rname, String idcard) {
		layoutRealnameTb.setVisibility(View.VISIBLE);
		layoutRealname.setVisibility(View.GONE);

		tipsText.setText(R.string.sdk7477_realauth_success);
		tipsText.setGravity(Gravity.START);
		tipsText.setVisibility(View.VISIBLE);

		successImage.setVisibility(View.VISIBLE);
		realnameTbInput.setText(PhoneMasker.maskName(rname));
		realnameTbInput.setEnabled(false);
		idcardTbInput.setText(PhoneMasker.maskIdCard(idcard));
		idcardTbInput.setEnabled(false);
		operateButton.setVisibility(View.GONE);
	}

	@Override
	public void showTabRealname() {
		// Switches to the first panel without resetting its fields or the button.
		layoutRealname.setVisibility(View.VISIBLE);
		layoutRealnameTb.setVisibility(View.GONE);
	}

	@Override
	public void navigateAfterIn() {
		mListener.onFragmentInteraction("AfterInFragment", "0", "2");
	}

	@Override
	public void navigatePersonal() {
		// launch PersonalFragment
		mListener.onFragmentInteraction("PersonalFragment");
	}

	@Override
	public void finishSuccess() {
		finishActivity();
	}

	@Override
	public void finishGuide() {
		finishActivity();
	}

	public void bindPresenter(RealAuthPresenter presenter) {
		// checkNotNull rejects a null presenter.
		this.presenter = Preconditions.checkNotNull(presenter);
	}
}
