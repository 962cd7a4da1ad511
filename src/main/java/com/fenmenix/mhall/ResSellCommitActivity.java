/*
 * Shows a form for listing part of a held resource for sale: it fills the read-only fields from
 * the resource passed in the launching intent, then collects an amount, total price, deadline,
 * trade password and image captcha before posting a SaleTask. onCreate reads mExtra before
 * anything else uses it, because the deadline picker and the confirm handler both read its type
 * and resource. Each captcha image gets a new random id in mImageCodeId, which is sent with the
 * sale so the server can match the typed code to that image. A separate CheckSaleTask fetches a
 * tip text that replaces the trade rule label when it is not blank.
 */
package com.fenmenix.mhall;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.ui.DateChooser;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.math.NumberUtil;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.net.CheckSaleTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.net.SaleTask;
import com.fenmenix.mhall.net.entity.ResourceInfo;
import com.fenmenix.mhall.ui.AlertX;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.Date;

@SetContentView(R.layout.activity_res_sell_commit)
public class ResSellCommitActivity extends PrivateActivity
{
	@FindViewById(R.id.phone)
	protected TextView mPhone;
	@FindViewById(R.id.res_type)
	protected TextView mResType;
	@FindViewById(R.id.trade_type)
	protected TextView mTradeType;
	@FindViewById(R.id.res_total)
	protected TextView mResTotal;
	@FindViewById(R.id.res_valid_time)
	protected TextView mResValidTime;
	@FindViewById(R.id.redeem_time_root)
	protected LinearLayout mRedeemTimeLayout;
	@FindViewById(R.id.redeem_time)
	protected TextView mRedeemTime;
	@FindViewById(R.id.sell_sum)
	protected EditText mSellSum;
	@FindViewById(R.id.sell_unit)
	protected TextView mSellUnit;
	@FindViewById(R.id.sell_price)
	protected EditText mSellPrice;
	@FindViewById(R.id.sell_deadline)
	protected TextView mSellDeadLine;
	@FindViewById(R.id.trade_pwd)
	protected EditText mTradePwd;
	@FindViewById(R.id.vertify_code)
	protected EditText mVertifyCode;
	@FindViewById(R.id.img_code)
	protected ImageView mCodeImage;
	@FindViewById(R.id.forget_pwd)
	protected TextView mForgetPwd;
	@FindViewById(R.id.sell_cancel)
	protected TextView mSellCancel;

	/**
	 * Values of ResInfoExtra.mResType: COMM reads resourcetype, leftresource and expiretime from
	 * ResourceInfo, while LLB reads resourceId, leftResource, endTime and expTime.
	 */
	public final static int RESOURCE_TYPE_COMM = 0;
	public final static int RESOURCE_TYPE_LLB = 1;

	public static class ResInfoExtra extends Extra
	{
		public ResourceInfo resInfo;
		public int mResType; // 0 is normal,1 is llb
	}

	/**
	 * Holds the id of the captcha image now on screen; it is replaced with every new image and
	 * sent as req.discrb.
	 */
	protected String mImageCodeId = "";
	protected BitmapUtils mBitmapUtils;
	protected ResInfoExtra mExtra;
	/**
	 * Holds the last deadline chosen in the picker. isDateAvi turns true only after a choice is
	 * made, and the confirm step checks it as well as the label text.
	 */
	protected DateTime deadTime = new DateTime();
	protected boolean isDateAvi = false;

	@FindViewById(R.id.trade_rule2)
	private TextView tradeRule;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mForgetPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 	// 下划线
		mForgetPwd.getPaint().setAntiAlias(true);

		mBitmapUtils = new BitmapUtils(getContext());
		// Loads a captcha at once so a code can be typed before submitting.
		generateImageCode();

		RemindSetupActivity.setPricePoint(mSellPrice);

		mExtra = new ResInfoExtra();
		// getFrom reports whether the extra could be read from the intent; the views are filled
		// only when it succeeds.
		if (mExtra.getFrom(getIntent()))
		{
			setResSellInfo(mExtra);
		}
		else
		{
			toast("获取出售资源信息失败");
		}

		getNetExchangeRule();
	}

	protected void setResSellInfo(ResInfoExtra extra)
	{
		mPhone.setText(GlobalSettings.getUserPhone(getContext()));
		// "#.##" keeps at most two decimals and drops trailing zeros, so 100.0 shows as "100" and
		// 1024.5 as "1024.5".
		DecimalFormat df = new DecimalFormat("#.##");
		if (extra.mResType == RESOURCE_TYPE_COMM)
		{
			mRedeemTimeLayout.setVisibility(View.GONE);
			// Any resourcetype other than "gprs" is shown as voice, measured in minutes.
			if (extra.resInfo.resourcetype.equals("gprs"))
			{
				// 流量
				mResType.setText("流量");
				mSellUnit.setText("MB");
				mResTotal.setText(df.format(extra.resInfo.leftresource) + "MB");
			}
			else
			{
				mResType.setText("语音");
				mSellUnit.setText("分钟");
				mResTotal.setText(df.format(extra.resInfo.leftresource) + "分钟");
			}
			mTradeType.setText("通信资源");

			extra.resInfo.expiretime.setFormat("yyyy-MM-dd");
			mResValidTime.setText(GlobalSettings.formatTime(extra.resInfo.expiretime));
		}
		else
		{
			// Only LLB resources show the redeem row, filled from endTime.
			mRedeemTimeLayout.setVisibility(View.VISIBLE);
			mResType.setText("流量");
			mTradeType.setText("流量宝");

			extra.resInfo.endTime.setFormat("yyyy-MM-dd");
			mRedeemTime.setText(extra.resInfo.endTime.toString());
			extra.resInfo.expTime.setFormat("yyyy-MM-dd");
			mResValidTime.setText(GlobalSettings.formatTime(extra.resInfo.expTime));
			mResTotal.setText(df.format(extra.resInfo.leftResource) + "MB");
			mSellUnit.setText("MB");
		}
	}

	@Click(R.id.forget_pwd)
	protected void onClickForgetPwd()
	{
		startActivity(new Intent(getContext(), RetrieveTradePwdActivity.class));
	}

	@Click(R.id.sell_cancel)
	protected void onClickSellCancel()
	{
		finish();
	}

	@Click(R.id.redeem_time_root)
	protected void onClickRedeemTime()
	{

	}

	@Click(R.id.sell_deadline)
	protected void onClickSellDeadline()
	{
		// The deadline can be no later than the resource's expiry and no earlier than one hour
		// from now (60*60*1000 = 3,600,000 ms).
		final DateChooser datePicker = new DateChooser(getContext());
		if (mExtra.mResType == RESOURCE_TYPE_COMM)
		{
			datePicker.setMaxDate(mExtra.resInfo.expiretime);// 不晚于资源的过期时间
		}
		else
		{
			datePicker.setMaxDate(mExtra.resInfo.expTime);// 不晚于资源的过期时间
		}
		datePicker.setPickTime(true);
		// 截止时间至少在一小时之后
		datePicker.setMinDate(new Date(System.currentTimeMillis() + 60 * 60 * 1000));
		datePicker.setListener(new DateChooser.OnChooseDateListener()
		{
			@Override
			public void onChoosed(DateChooser picker, Date date)
			{
				DateTime d = new DateTime(date.getTime());
				mSellDeadLine.setText(d.toString());
				deadTime = d;
				isDateAvi = true;
			}
		});
		// When reopened, the picker starts at the deadline chosen before.
		if (isDateAvi)
		{
			datePicker.show(deadTime);
		}
		else
		{
			datePicker.show();
		}

	}

	@Click(R.id.sell_confirm)
	protected void onClickSellConfirm()
	{
		// Checks run in a fixed order and stop at the first failing field with a toast; a SaleTask
		// is built only when every field passes.
		String sellSum = mSellSum.getText().toString();
		if (sellSum.length() == 0)
		{
			toast("请输入交易资源量");
		}
		else if (sellSum.startsWith("0"))
		{
			toast("请输入正确的交易资源量");
		}
		else if ((mExtra.mResType == RESOURCE_TYPE_COMM ?
				mExtra.resInfo.leftresource : mExtra.resInfo.leftResource) < Double.parseDouble(sellSum))
		{
			toast("交易资源量不能超过可售资源量");
		}
		else if (Integer.parseInt(sellSum) % 10 != 0)
		{
			toast("请输入正确的交易资源量");
		}
		else
		{
			String sellPrice = mSellPrice.getText().toString();
			if (sellPrice.length() == 0)
			{
				toast("请输入售卖总价");
			}
			else if (Integer.parseInt(sellSum) == 0)
			{
				toast("请重新输入售卖总价，保证售卖总价/交易资源量在0.01元~0.15元之间");
			}
			else if (Double.parseDouble(sellPrice) / Double.parseDouble(sellSum) < 0.01 || Double.parseDouble(sellPrice) / Double.parseDouble(sellSum) > 0.15)
			{
				toast("请重新输入售卖总价，保证售卖总价/交易资源量在0.01元~0.15元之间");
			}
			else
			{
				String sellDeadTime = mSellDeadLine.getText().toString();
				if (sellDeadTime.length() == 0)
				{
					toast("请输入截止日期");
				}
				else if (!isDateAvi)
				{
					toast("交易截止日期超出范围，请重新设置");
				}
				else
				{
					// The trade password must have at least 6 characters, and the captcha exactly
					// 4.
					String sellPwd = mTradePwd.getText().toString(); // 交易密码
					if (sellPwd.length() == 0)
					{
						toast("请输入交易密码");
					}
					else if (sellPwd.length() < 6)
					{
						toast("请输入正确的交易密码");
					}
					else
					{
						String vertifyCode = mVertifyCode.getText().toString();
						if (vertifyCode.length() == 0)
						{
							toast("请输入验证码");
						}
						else if (vertifyCode.length() != 4)
						{
							toast("请输入正确的验证码");
						}
						else
						{
							final SaleTask.SaleReqData req = new SaleTask.SaleReqData();
							final SaleTask task;
							// A COMM resource is identified by its type and expiry time, an LLB
							// resource by its resourceId.
							if (mExtra.mResType == RESOURCE_TYPE_COMM)
							{
								req.rsType = mExtra.resInfo.resourcetype;
								req.expTime = mExtra.resInfo.expiretime.getTime();
							}
							else
							{
								req.rsId = mExtra.resInfo.resourceId;
							}
							req.amount = Integer.parseInt(sellSum);
							// The price is sent in hundredths of the typed total, rounded to zero
							// decimals, so 5.25 becomes 525.
							req.price = NumberUtil.toFixedRound(Double.parseDouble(sellPrice) * 100, 0);
							req.offTime = deadTime.getTime();
							// The password is encrypted with AppUtil.toAES before it goes into the
							// request.
							req.password = AppUtil.toAES(sellPwd, "AES_KEY_PLACEHOLDER");
							req.code = vertifyCode;
							req.discrb = mImageCodeId;

							task = new SaleTask();
							task.setRequestData(req);
							task.addListener(new NetTaskListener<MHallTask.MHallRequest<SaleTask.SaleReqData>, MHallTask.MHallResponse<SaleTask.SaleResult>>()
							{
								@Override
								public void onException(INetTask<MHallTask.MHallRequest<SaleTask.SaleReqData>, MHallTask.MHallResponse<SaleTask.SaleResult>> task,
														Exception e)
								{
									// A failure alert appears only when ExceptionUtil.handle
									// returns non-null. The captcha is refreshed after every
									// failure, so a retry uses a new image and id.
									if (ExceptionUtil.handle(e, getToastOwner()) != null)
									{
										AlertX alert = new AlertX(getContext());
										alert.setTitle("挂单失败！");
										alert.setCancelVisible(false);
										alert.show();
									}
									generateImageCode();
								}

								@Override
								public void onComplete(INetTask<MHallTask.MHallRequest<SaleTask.SaleReqData>, MHallTask.MHallResponse<SaleTask.SaleResult>> task,
													   MHallTask.MHallResponse<SaleTask.SaleResult> response)
								{
									// 设置刷新交易场列表的标记
									GlobalSettings.sUpdateTimeOfTradePlace = System.currentTimeMillis();

									// The trade place timestamp is set before the alert, so the
									// flag is already in place when the user dismisses it.
									AlertX alert = new AlertX(getContext());
									alert.setTitle("挂单成功！");
									alert.setCancelVisible(false);
									// Cancel is hidden, so OK is the usual exit: it returns
									// RESULT_OK to the caller, while onCancel closes the screen
									// without setting a result.
									alert.setListener(new Alert.AlertListener()
									{
										@Override
										public boolean onOK(Alert alert)
										{
											setResult(RESULT_OK);
											finish();
											return false;
										}

										@Override
										public boolean onCancel(Alert alert)
										{
											finish();
											return false;
										}
									});
									alert.show();
								}
							});
							add(task);
						}
					}
				}
			}
		}
	}

	@Click(R.id.img_code)
	protected void onClickImageCodeView()
	{
		generateImageCode();
	}

	protected void generateImageCode()
	{
		// The o parameter is a second random value that makes every captcha URL distinct.
		mImageCodeId = AppUtil.uuid();
		String serverUrl = GlobalSettings.getServerUrl();
		String orient = AppUtil.uuid();
		mBitmapUtils.display(mCodeImage, serverUrl + "captcha?discrb=" + mImageCodeId + "&o=" + orient);
	}

	private void setTradeRule(String msg)
	{
		// An empty message leaves the label's existing text unchanged.
		if (msg.length() > 0 && !msg.equals(""))
		{
			tradeRule.setText(msg);
		}
	}

	private void getNetExchangeRule()
	{
		CheckSaleTask saleTask = new CheckSaleTask();
		saleTask.addListener(new NetTaskListener<MHallTask.MHallRequest<CheckSaleTask.RequestCheckSale>, MHallTask.MHallResponse<CheckSaleTask.ResponseCheckSale>>()
		{
			@Override
			public void onComplete(INetTask<MHallTask.MHallRequest<CheckSaleTask.RequestCheckSale>, MHallTask.MHallResponse<CheckSaleTask.ResponseCheckSale>> task,
								   MHallTask.MHallResponse<CheckSaleTask.ResponseCheckSale> response)
			{
				// A null or blank tip_msg is ignored; otherwise it is shown with a leading "*".
				// Exceptions are ignored, so the label keeps the text it already had.
				String msg = response.result.tip_msg;
				if (msg != null && msg.trim().length() != 0)
				{
					setTradeRule("*" + msg);
				}
			}

			@Override
			public void onException(INetTask<MHallTask.MHallRequest<CheckSaleTask.RequestCheckSale>, MHallTask.MHallResponse<CheckSaleTask.ResponseCheckSale>> task,
									Exception e)
			{
			}
		});
		add(saleTask);
	}
}
