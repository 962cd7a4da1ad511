/*
 * Lets a signed-in user create a trade account by setting a trade password twice and agreeing to
 * two service agreements. onClickCreateConfirm checks the two inputs in a fixed order and shows a
 * toast at the first failed rule. When every check passes, it AES-encrypts the password and sends
 * it through CreateAccountTask. On success it saves a flag in GlobalSettings and closes the
 * screen. buildStatement renders the agreement line, and each title in it is a StatementSpan that
 * opens the matching bundled HTML page in WebActivity.
 */
package com.fenmenix.mhall;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.CreateAccountTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

@SetContentView(R.layout.activity_create_trade_account)
public class CreateTradeAccountActivity extends PrivateActivity {

	@FindViewById(R.id.user_phone)
	protected TextView mUserPhone;

	@FindViewById(R.id.pwd_first)
	protected EditText mPwdFirst;

	@FindViewById(R.id.pwd_again)
	protected EditText mPwdAgain;

	@FindViewById(R.id.statement)
	protected TextView mStatementText;

	/**
	 * Its selected state is the consent flag; onClickIsAgree flips it and onClickCreateConfirm
	 * requires it to be set.
	 */
	@FindViewById(R.id.is_agree)
	protected ImageView mAgreeStatement;

	@FindViewById(R.id.create_confirm)
	protected TextView mCreateConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The annotated views are first used here, after super.onCreate has returned.
		buildStatement();
		mUserPhone.setText(GlobalSettings.getUserPhone(getContext()));
	}

	@Click(R.id.is_agree)
	protected void onClickIsAgree() {
		mAgreeStatement.setSelected(!mAgreeStatement.isSelected());
	}

	@Click(R.id.create_confirm)
	protected void onClickCreateConfirm() {

		String pwdString = mPwdFirst.getText().toString();// 第一次输入的交易密码
		String pwdAgainString = mPwdAgain.getText().toString();// 第二次输入的交易密码
		// The checks run in order and only the first failure is toasted. An empty first password
		// gets its own message before the length rule applies, and passwords under 6 characters
		// fail before checkPwd is called.
		if (pwdString.length() == 0) {
			toast("请输入交易密码");
		} else if (pwdString.length() < 6) {
			toast("密码必须由6-12位字母、数字组合组成");
		} else if (!checkPwd(pwdString)) {
			toast("密码必须由6-12位字母、数字组合组成");
		} else if (pwdAgainString.length() == 0) {
			toast("请再次输入交易密码");
		} else if (!(pwdString.equals(pwdAgainString))) {
			toast("两次输入的交易密码不一致");
		} else if (!(mAgreeStatement.isSelected())) {
			toast("请选择同意服务协议");
		} else {
			CreateAccountTask.CreateAccountReqData req = new CreateAccountTask.CreateAccountReqData();
			// Only the encrypted form is put in the request; the plain password never leaves the
			// local variables.
			req.password = AppUtil.toAES(pwdString, "YOUR_AES_KEY");
			CreateAccountTask task = new CreateAccountTask();
			task.setRequestData(req);
			task.addListener(new NetTaskListener<MHallTask.MHallRequest<CreateAccountTask.CreateAccountReqData>, MHallTask.MHallResponse<CreateAccountTask.CreateAccountResult>>() {
				@Override
				public void onException(INetTask<MHallTask.MHallRequest<CreateAccountTask.CreateAccountReqData>, MHallTask.MHallResponse<CreateAccountTask.CreateAccountResult>> task, Exception e) {
					// The generic failure toast is shown only when ExceptionUtil.handle returns a
					// non-null value for the exception.
					if (ExceptionUtil.handle(e, getToastOwner()) != null) {
						toast("创建交易账户失败");
					}
				}

				@Override
				public void onComplete(INetTask<MHallTask.MHallRequest<CreateAccountTask.CreateAccountReqData>, MHallTask.MHallResponse<CreateAccountTask.CreateAccountResult>> task, MHallTask.MHallResponse<CreateAccountTask.CreateAccountResult> response) {
					toast("创建交易账户成功");
					// The flag is saved before finish so that later screens can see the account
					// already exists.
					GlobalSettings.setExistTradeAccount(getContext(), true); // 保存已经创建交易账户的状态
					finish();

				}
			});
			// The listener is attached before the task is handed to the activity.
			this.add(task);
		}
	}

	protected void buildStatement() {
		// setText replaces the whole line, so repeated calls rebuild it rather than append
		// duplicate links.
		mStatementText.setText("我同意");

		SpannableString spannableString = new SpannableString("《10020流量银行使用协议》");

		StatementSpan span = new StatementSpan();
		span.setmUrl("file:///android_asset/scprotocol.htm");
		// The span covers the full bracketed title, so tapping any character of it opens the first
		// agreement.
		spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString spannableStringMarket = new SpannableString("《流量市场服务协议》");

		StatementSpan spanMarket = new StatementSpan();
		spanMarket.setmUrl("file:///android_asset/yhprotocol.htm");
		spannableStringMarket.setSpan(spanMarket, 0, spannableStringMarket.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mStatementText.append(spannableString);
		mStatementText.append("和");
		mStatementText.append(spannableStringMarket);
		// Without LinkMovementMethod the TextView does not pass touches to ClickableSpans, so the
		// titles would not respond.
		mStatementText.setMovementMethod(LinkMovementMethod.getInstance());// 启动链接

	}

	class StatementSpan extends ClickableSpan {

		/**
		 * Asset URL that onClick passes to WebActivity as the page to load.
		 */
		protected String mUrl;

		@Override
		public void onClick(View widget) {
			buildStatement();
			Intent mIntent = new Intent(getContext(), WebActivity.class);
			WebActivity.WebExtra extra = new WebActivity.WebExtra();
			extra.url = mUrl;
			extra.title = "使用协议";
			extra.putTo(mIntent);
			startActivity(mIntent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Does not call super, so ClickableSpan's default link colour and underline are
			// replaced by this opaque ARGB colour.
			ds.setColor(0XFF67C6E8);
			ds.setUnderlineText(false); // 设置文本下面没有链接下划线
		}

		public String getmUrl() {
			return mUrl;
		}

		public void setmUrl(String protocolUrlMarket) {
			this.mUrl = protocolUrlMarket;
		}

	}

	/**
	 * 验证密码
	 */
	protected boolean checkPwd(String pwd) {
		// Returns true only if at least one digit and at least one letter appear. Other characters
		// are allowed: "abc123" and "ab12!!" pass, while "123456" fails. Character.isLetter also
		// accepts non-Latin letters.
		boolean isHasDigit = false;
		boolean ishasletter = false;
		for (int i = 0; i < pwd.length(); i++) {
			if (Character.isDigit(pwd.charAt(i))) {
				isHasDigit = true;
			}
			if (Character.isLetter(pwd.charAt(i))) {
				ishasletter = true;
			}
		}
		return isHasDigit && ishasletter;
	}

}
