/*
 * Runs the identity check step of a password reset: phone number, certificate type and number, an
 * image captcha and an SMS code. Getting an SMS code takes two requests. ValidImageCodeTask must
 * accept the captcha, and only then does generatePhoneCode send GetCodeTask and start a 60-second
 * countdown on the button. The Next button sends all values to ValidSmsCodeTask, keeps the
 * returned randcode and notifies SUCCESS. While a request is running, lockUI disables the inputs,
 * and unLockUI runs in each terminal callback.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.task.AnimTask;
import cn.ixnovio.app.task.AnimTask.AnimTaskListener;
import cn.ixnovio.app.ui.StateView;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.ILabelItem;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.GetCodeTask;
import com.fenmenix.mhall.net.GetCodeTask.GetCodeReqData;
import com.fenmenix.mhall.net.GetCodeTask.GetCodeResult;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.ValidImageCodeTask;
import com.fenmenix.mhall.net.ValidImageCodeTask.ValidImageCodeReqData;
import com.fenmenix.mhall.net.ValidImageCodeTask.ValidImageCodeResult;
import com.fenmenix.mhall.net.ValidSmsCodeTask;
import com.fenmenix.mhall.net.ValidSmsCodeTask.ValidSmsCodeReqData;
import com.fenmenix.mhall.net.ValidSmsCodeTask.ValidSmsCodeResult;
import com.fenmenix.mhall.net.entity.CertType;
import com.fenmenix.mhall.net.entity.CertType.CertTypeItem;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

@SetContentView(R.layout.view_reset_pwd_check)
public class ResetPwdCheckView extends StateView {
	
	/**
	 * Marker object passed to notify; receivers compare it by identity.
	 */
	public static final Object SUCCESS = new Object();
	
	public ResetPwdCheckView(Context context) {
		super(context);
	}

	public ResetPwdCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResetPwdCheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@GetDrawable(R.drawable.round_btn_green)
	protected Drawable mGreenBg;
	@GetDrawable(R.drawable.round_rect_grey_deep)
	protected Drawable mGreyBg;
	
	@FindViewById(R.id.phone)
	protected EditText mPhoneEdit;
	@FindViewById(R.id.cert_type_title)
	protected TextView mCertTypeTitle;
	@FindViewById(R.id.cert_type)
	protected View mCertTypeComBox;
	@FindViewById(R.id.cert_value)
	protected EditText mCertValueEdit;
	@FindViewById(R.id.img_code)
	protected ImageView mImageCodeView;
	@FindViewById(R.id.img_code_value)
	protected EditText mImgCodeValueEdit;
	@FindViewById(R.id.tip_anchor)
	protected ImageView mTipAnchorView;
	@FindViewById(R.id.phone_code_btn)
	protected TextView mPhoneCodeBtn;
	@FindViewById(R.id.phone_code_value)
	protected EditText mPhoneCodeValueEdit;
	
	protected BitmapUtils mBitmapUtils;
	
	/**
	 * Holds the certificate type chosen in the picker; onCreate sets it to IDCARD.
	 */
	protected CertType mCertType = new CertType();
	/**
	 * Stays empty until the first captcha is requested; the same id is later sent as discrb when
	 * the typed captcha is checked.
	 */
	protected String mImageCodeId = "";
	/**
	 * Countdown that keeps the SMS button disabled after a code is sent.
	 */
	protected AnimTask mTimerTask;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		mBitmapUtils = new BitmapUtils(getContext());
		mCertType.setValue(CertTypeItem.IDCARD);
		mCertTypeTitle.setText(mCertType.format());
		
		// 60 steps of 1000 ms give a 60-second wait before another SMS code can be requested.
		mTimerTask = new AnimTask();
		mTimerTask.setStepMillis(1000);
		mTimerTask.setSteps(60);
		mTimerTask.addListener(new AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				if (progress < 1) {
					// Remaining seconds are total steps minus the current step, e.g. 60 - 15 = 45
					// shows 45 seconds left.
					mPhoneCodeBtn.setText("剩余" + (task.getSteps() - task.getStep()) + "秒");
					mPhoneCodeBtn.setEnabled(false);
				} else {
					mPhoneCodeBtn.setText("重新获取");
					mPhoneCodeBtn.setEnabled(true);
					mPhoneCodeBtn.setBackgroundDrawable(mGreenBg);
				}
			}
			@Override
			public void onStop(AnimTask task) {
				mPhoneCodeBtn.setText("重新获取");
				mPhoneCodeBtn.setEnabled(true);
				mPhoneCodeBtn.setBackgroundDrawable(mGreenBg);
			}
		});
	}
	
	protected String mRandCode;
	/**
	 * Null until ValidSmsCodeTask succeeds; after that it holds the randcode from that response.
	 */
	public String getRandCode() {
		return mRandCode;
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		
		// Only the first resume loads a captcha, so returning to the view keeps the image the user
		// is already looking at.
		if (mImageCodeId.isEmpty()) {
			generateImageCode();
		}
	}
	
	/**
	 * Each call makes a new captcha id, so a code typed for an earlier image will no longer match.
	 */
	protected void generateImageCode() {
		mImageCodeId = AppUtil.uuid();

		String url = GlobalSettings.getServerUrl();
		// The second uuid in the "o" parameter makes each URL different even though only discrb
		// identifies the captcha.
		url += "captcha?discrb=" + mImageCodeId + "&o=" + AppUtil.uuid();
		mBitmapUtils.display(mImageCodeView, url);
	}
	
	@Click(R.id.img_code)
	protected void onClickImageCodeView() {
		generateImageCode();
	}
	
	@Click({R.id.cert_type, R.id.cert_type_title, R.id.tip_anchor})
	protected void onClickCertType() {
		List<CertComBoxItem> data = new ArrayList<CertComBoxItem>();
		{
			CertComBoxItem item = new CertComBoxItem();
			item.type = new CertType();
			item.type.setValue(CertTypeItem.IDCARD);
			data.add(item);
		}
		{
			CertComBoxItem item = new CertComBoxItem();
			item.type = new CertType();
			item.type.setValue(CertTypeItem.HKIDCARD);
			data.add(item);
		}
		{
			CertComBoxItem item = new CertComBoxItem();
			item.type = new CertType();
			item.type.setValue(CertTypeItem.POLICEPAPER);
			data.add(item);
		}
		{
			CertComBoxItem item = new CertComBoxItem();
			item.type = new CertType();
			item.type.setValue(CertTypeItem.TAIBAOZHENG);
			data.add(item);
		}
		{
			CertComBoxItem item = new CertComBoxItem();
			item.type = new CertType();
			item.type.setValue(CertTypeItem.PASSPORT);
			data.add(item);
		}
		{
			CertComBoxItem item = new CertComBoxItem();
			item.type = new CertType();
			item.type.setValue(CertTypeItem.PLA);
			data.add(item);
		}
		
		PickDialog pickDialog = new PickDialog(getContext());
		pickDialog.setDataProvider(data);
		// The picker index comes from mCertType.intValue() and is turned back into a type through
		// valueOf, so the list order must match that mapping or the wrong type gets selected.
		pickDialog.setSelectedIndex(mCertType.intValue());
		pickDialog.setOnSelectedChangeListener(new OnSelectedChangeListener() {
			@Override
			public void onChanged(View v, int index) {
				mCertType.setValue(mCertType.valueOf(index));
				mCertTypeTitle.setText(mCertType.format());
			}
		});
		pickDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the anchor's selected state set below, so its look follows whether the
				// dropdown is open.
				mTipAnchorView.setSelected(false);
			}
		});
		pickDialog.showAsDropDown(mTipAnchorView);
		
		mTipAnchorView.setSelected(true);
	}
	
	static class CertComBoxItem implements ILabelItem {
		public CertType type;
		
		@Override
		public String getLabel() {
			// A null type gives a null label instead of throwing.
			return type == null ? null : type.format();
		}
	}
	
	@Click(R.id.next)
	protected void onClickNext() {
		// The checks run in order and stop at the first failure, with a toast for that field: an
		// 11-character phone starting with "170", a non-empty certificate number, a 4-character
		// image code and a 6-character SMS code.
		final String phone = mPhoneEdit.getText().toString();
		if (phone.length() != 11 || !phone.startsWith("170")) {
			toast("请输入正确的11位中麦手机号码");
			return;
		}
		
		final String certValue = mCertValueEdit.getText().toString();
		if (certValue.isEmpty()) {
			toast("请输入证件号码");
			return;
		}
		
		final String imgCode = mImgCodeValueEdit.getText().toString();
		if (imgCode.length() != 4) {
			toast("图片验证码错误");
			return;
		}
		
		final String smsCode = mPhoneCodeValueEdit.getText().toString();
		if (smsCode.length() != 6) {
			toast("短信验证码错误");
			return;
		}
		
		lockUI();
		
		ValidSmsCodeTask task = new ValidSmsCodeTask();
		ValidSmsCodeReqData req = new ValidSmsCodeReqData();
		req.cid = certValue;
		req.ctype = new CertType();
		// Copies the enum into a new CertType, so later picker changes cannot affect the request
		// once it has been added.
		req.ctype.setValue(mCertType.toEnum());
		req.phone = phone;
		req.smscode = smsCode;
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<ValidSmsCodeReqData>, MHallResponse<ValidSmsCodeResult>>() {
			@Override
			public void onException(INetTask<MHallRequest<ValidSmsCodeReqData>, MHallResponse<ValidSmsCodeResult>> task, Exception e) {
				// The generic message is shown only when ExceptionUtil.handle returns a non-null
				// exception.
				Exception uiException = ExceptionUtil.handle(e, getToastOwner());
				if (uiException != null) {
					toast("短信验证码错误");
				}
				unLockUI();
			}

			@Override
			public void onComplete(INetTask<MHallRequest<ValidSmsCodeReqData>, MHallResponse<ValidSmsCodeResult>> task, MHallResponse<ValidSmsCodeResult> response) {
				// The randcode is stored before notify, so anything handling SUCCESS can read it
				// through getRandCode.
				unLockUI();
				mRandCode = response.result.randcode;
				ResetPwdCheckView.this.notify(SUCCESS);
			}
		});
		add(task);
	}
	
	@Click(R.id.phone_code_btn)
	protected void onClickPhoneCodeBtn() {
		final String phone = mPhoneEdit.getText().toString();
		// Uses the same checks as onClickNext except the SMS code, which does not exist yet.
		if (phone.length() != 11 || !phone.startsWith("170")) {
			toast("请输入正确的11位中麦手机号码");
			return;
		}
		
		final String certValue = mCertValueEdit.getText().toString();
		if (certValue.isEmpty()) {
			toast("请输入证件号码");
			return;
		}
		
		final String imgCode = mImgCodeValueEdit.getText().toString();
		if (imgCode.length() != 4) {
			toast("图片验证码错误");
			return;
		}
		
		// The lock stays on across both requests; the image-check success path leaves it on, and
		// generatePhoneCode's callbacks release it.
		lockUI();
		
		ValidImageCodeTask task = new ValidImageCodeTask();
		ValidImageCodeReqData req = new ValidImageCodeReqData();
		req.code = imgCode;
		req.discrb = mImageCodeId;
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<ValidImageCodeReqData>, MHallResponse<ValidImageCodeResult>>() {
			@Override
			public void onException(INetTask<MHallRequest<ValidImageCodeReqData>, MHallResponse<ValidImageCodeResult>> task, Exception e) {
				Exception uiException = ExceptionUtil.handle(e, getToastOwner());
				if (uiException != null) {
					toast("图片验证码错误");
				}
				unLockUI();
				// A rejected captcha gets a new image and id, so the user has to type the new
				// code.
				generateImageCode();
			}
			@Override
			public void onComplete(INetTask<MHallRequest<ValidImageCodeReqData>, MHallResponse<ValidImageCodeResult>> task, MHallResponse<ValidImageCodeResult> response) {
				generatePhoneCode();
			}
		});
		add(task);
	}
	
	protected void generatePhoneCode() {
		GetCodeTask task = new GetCodeTask();
		GetCodeReqData req = new GetCodeReqData();
		// Reads the phone field again here; lockUI keeps it disabled, so it still matches the
		// validated value.
		req.phone = mPhoneEdit.getText().toString();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<GetCodeReqData>, MHallResponse<GetCodeResult>>() {
			@Override
			public void onException(INetTask<MHallRequest<GetCodeReqData>, MHallResponse<GetCodeResult>> task, Exception e) {
				Exception uiException = ExceptionUtil.handle(e, getToastOwner());
				if (uiException != null) {
					toast("获取短信验证码失败");
				}
				unLockUI();
			}
			@Override
			public void onComplete(INetTask<MHallRequest<GetCodeReqData>, MHallResponse<GetCodeResult>> task, MHallResponse<GetCodeResult> response) {
				// unLockUI enables the button, but the timer's first update disables it again for
				// the countdown.
				unLockUI();
				mPhoneCodeBtn.setBackgroundDrawable(mGreyBg);
				mTimerTask.start();
			}
		});
		add(task);
	}
	
	/**
	 * The Next button is not in this list, so it can still be clicked while a request is running.
	 */
	protected void lockUI() {
		mPhoneEdit.setEnabled(false);
		mCertTypeComBox.setEnabled(false);
		mCertValueEdit.setEnabled(false);
		mImgCodeValueEdit.setEnabled(false);
		mImageCodeView.setEnabled(false);
		mPhoneCodeValueEdit.setEnabled(false);
		mPhoneCodeBtn.setEnabled(false);
	}
	
	protected void unLockUI() {
		mPhoneEdit.setEnabled(true);
		mCertTypeComBox.setEnabled(true);
		mCertValueEdit.setEnabled(true);
		mImgCodeValueEdit.setEnabled(true);
		mImageCodeView.setEnabled(true);
		mPhoneCodeValueEdit.setEnabled(true);
		mPhoneCodeBtn.setEnabled(true);
	}
}
