/*
 * Shows the confirmation screen for buying a data and/or voice supply package, then submits the
 * purchase order. onCreate reads a SelectedExtra from the launching intent, and only if that
 * succeeds does updateUI fill the price rows, hiding the flow or speech section whose package is
 * null. The buy button checks the service password and builds a SupplyPkgPayOrderTask from the
 * same extra. When the task completes, the screen marks the balance as updated, returns RESULT_OK
 * to its caller, closes itself and opens SupplyPackageSuccessActivity. Prices and the balance
 * arrive in hundredths of a yuan and are divided by 100 for display.
 */
package com.fenmenix.mhall;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.SupplyPkgPayOrderTask;
import com.fenmenix.mhall.net.SupplyPkgPayOrderTask.SupplyPkgPayOrderReqData;
import com.fenmenix.mhall.net.SupplyPkgPayOrderTask.SupplyPkgPayOrderResult;
import com.fenmenix.mhall.ui.AlertX;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;

@SetContentView(R.layout.activity_supply_package_selected)
public class SupplyPackageSelectedActivity extends PrivateActivity {

    /**
     * Carries the user's choices from the previous screen. Either package may be null, meaning
     * that part was not bought. Unit prices and accountMoney are in hundredths of a yuan, since
     * updateUI divides each by 100 before appending 元.
     */
    public static class SelectedExtra extends Extra {
        public SupplyPackageActivity.SupplyPkg flowPkg;// 用户所选的流量套餐
        public SupplyPackageActivity.SupplyPkg speechPkg;// 用户所选的语音套餐
        public double flowUnitPrice;// 流量单价
        public double speechUnitPrice;// 语音单价
        public double accountMoney;// 账户余额
    }

    @FindViewById(R.id.total_price)
    protected TextView mTotalPriceText;
    @FindViewById(R.id.account_money)
    protected TextView mAccountMoneyText;

    @FindViewById(R.id.flow_sum)
    protected TextView mFlowSumText;
    @FindViewById(R.id.flow_unit_price)
    protected TextView mFlowUnitPriceText;
    @FindViewById(R.id.flow_price)
    protected TextView mFlowPriceText;

    @FindViewById(R.id.speech_sum)
    protected TextView mSpeechSumText;
    @FindViewById(R.id.speech_unit_price)
    protected TextView mSpeechUnitPriceText;
    @FindViewById(R.id.speech_price)
    protected TextView mSpeechPriceText;

    @FindViewById(R.id.flow_layout)
    protected LinearLayout mFlowLayout;
    @FindViewById(R.id.flow_line)
    protected View mFlowLineView;

    @FindViewById(R.id.speech_layout)
    protected LinearLayout mSpeechLayout;
    @FindViewById(R.id.speech_line)
    protected View mSpeechLine;

    @FindViewById(R.id.pwd)
    protected EditText mPwdEdit;

    /**
     * Filled once in onCreate; updateUI and onClick both read the packages and prices from it.
     */
    protected SelectedExtra mExtra;

    protected ColorStateList mGreenColor;
    protected ColorStateList mRedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mExtra = new SelectedExtra();
        // When the extra can't be read from the intent, updateUI is skipped and the views keep
        // whatever the layout defines.
        if (mExtra.getFrom(getIntent())) {
            updateUI();
        }
    }

    protected void updateUI() {
        mGreenColor = getResources().getColorStateList(R.color.green);
        mRedColor = getResources().getColorStateList(R.color.red);
        // df drops trailing zeros, so 15.0 prints as 15 and 15.5 as 15.5. The "0.00" formats used
        // for the total, unit prices and balance always show two decimals.
        DecimalFormat df = new DecimalFormat("#.##");
        {
            // A package's cost is sum times unit price over 100, and a missing package costs 0.
            // For example, 500 MB at 3 gives 500 * 3 / 100 = 15.0, shown in the total as 15.00元
            // and in the flow row as 15元.
            double flowPrice = mExtra.flowPkg == null ? 0 : (mExtra.flowPkg.sum * mExtra.flowUnitPrice / 100);
            double speechPrice = mExtra.speechPkg == null ? 0 : (mExtra.speechPkg.sum * mExtra.speechUnitPrice / 100);
            mTotalPriceText.setText(new DecimalFormat("0.00").format(flowPrice + speechPrice) + "元");
            if (mExtra.flowPkg == null) {
                mFlowLayout.setVisibility(View.GONE);
                mFlowLineView.setVisibility(View.GONE);
            } else {
                mFlowLayout.setVisibility(View.VISIBLE);
                mFlowLineView.setVisibility(View.VISIBLE);
                SpannableStringBuilder ssb;

                ssb = new SpannableStringBuilder();// 流量数量
                ssb.append("购买数量\n");
                ssb.append(mExtra.flowPkg.sum + "MB");
                // Index 5 is just past the four-character label and its newline, and length - 2
                // stops before the two-character unit, so only the number is passed for the green
                // span. For 500 the text is 购买数量\n500MB (length 10) and the range is 5 to 8.
                AppUtil.setSpan(ssb, 5, ssb.length() - 2, mGreenColor);
                mFlowSumText.setText(ssb);

                mFlowUnitPriceText.setText("流量单价\n" + new DecimalFormat("0.00").format(mExtra.flowUnitPrice / 100) + "元/MB");

                ssb = new SpannableStringBuilder();// 流量总价
                ssb.append("流量总价\n");
                ssb.append(df.format(flowPrice) + "元");
                // Only the single character 元 follows the number here, hence length - 1 instead of
                // length - 2.
                AppUtil.setSpan(ssb, 5, ssb.length() - 1, mGreenColor);
                mFlowPriceText.setText(ssb);
            }

            if (mExtra.speechPkg == null) {
                mSpeechLayout.setVisibility(View.GONE);
                mSpeechLine.setVisibility(View.GONE);
            } else {
                mSpeechLayout.setVisibility(View.VISIBLE);
                mSpeechLine.setVisibility(View.VISIBLE);

                SpannableStringBuilder ssb;

                ssb = new SpannableStringBuilder();// 语音数量
                ssb.append("购买数量\n");
                ssb.append(mExtra.speechPkg.sum + "分钟");
                // 分钟 is also two characters, so the same offsets as the flow quantity row apply.
                AppUtil.setSpan(ssb, 5, ssb.length() - 2, mGreenColor);
                mSpeechSumText.setText(ssb);

                mSpeechUnitPriceText.setText("语音单价\n" + new DecimalFormat("0.00").format(mExtra.speechUnitPrice / 100) + "元/分钟");

                ssb = new SpannableStringBuilder();// 语音总价
                ssb.append("语音总价\n");
                ssb.append(df.format(speechPrice) + "元");
                AppUtil.setSpan(ssb, 5, ssb.length() - 1, mGreenColor);
                mSpeechPriceText.setText(ssb);
            }

            // The balance is also in hundredths, so 1234 shows as 12.34元.
            mAccountMoneyText.setText(new DecimalFormat("0.00").format(mExtra.accountMoney / 100) + "元");// 账户余额
        }
    }

    @Click(R.id.btn)
    protected void onClick() {// 点击购买
        // An empty field and a field of any other length than 6 each get their own alert with the
        // cancel button hidden. Only the length is checked here, and no request is built until it
        // is exactly 6.
        String pwdString = mPwdEdit.getText().toString();
        if (pwdString.length() == 0) {
            AlertX alert = new AlertX(getContext());
            alert.setTitle("请输入密码");
            alert.setTitleIcon(R.drawable.ic_failure);
            alert.setTitleTextColor(Color.BLACK);
            alert.setCancelVisible(false);// 隐藏取消按键
            alert.show();
        } else {
            if (pwdString.length() != 6) {
                AlertX alert = new AlertX(getContext());
                alert.setTitle("请输入6位数字服务密码");
                alert.setTitleIcon(R.drawable.ic_failure);
                alert.setTitleTextColor(Color.BLACK);
                alert.setCancelVisible(false);// 隐藏取消按键
                alert.show();
            } else {
                SupplyPkgPayOrderTask task = new SupplyPkgPayOrderTask();
                SupplyPkgPayOrderReqData req = new SupplyPkgPayOrderReqData();
                // The typed password goes through AppUtil.toAES with a fixed key string before it
                // is placed in the request.
                req.password = AppUtil.toAES(pwdString, "AES_KEY_PLACEHOLDER");// 服务密码
                // A package that wasn't chosen puts null in its amount; otherwise the package's
                // sum is sent.
                req.gprsAmount = (mExtra.flowPkg == null ? null : mExtra.flowPkg.sum);
                req.teleAmount = mExtra.speechPkg == null ? null : mExtra.speechPkg.sum;
                task.setRequestData(req);
                task.addListener(new NetTaskListener<MHallRequest<SupplyPkgPayOrderReqData>, MHallResponse<SupplyPkgPayOrderResult>>() {
                    @Override
                    public void onException(INetTask<MHallRequest<SupplyPkgPayOrderReqData>, MHallResponse<SupplyPkgPayOrderResult>> task, Exception e) {
                        // The toast appears only when ExceptionUtil.handle returns non-null;
                        // otherwise nothing more is shown here.
                        if (ExceptionUtil.handle(e, getToastOwner()) != null) {
                            toast("补给包购买失败");
                        }
                    }

                    @Override
                    public void onComplete(INetTask<MHallRequest<SupplyPkgPayOrderReqData>, MHallResponse<SupplyPkgPayOrderResult>> task, MHallResponse<SupplyPkgPayOrderResult> response) {
                        // Stamping the current time into GlobalSettings.sUpdateTimeOfBalance
                        // records that the balance changed. The caller then receives RESULT_OK
                        // before this screen finishes and the success screen opens.
                        GlobalSettings.sUpdateTimeOfBalance = System.currentTimeMillis();
                        setResult(RESULT_OK);
                        finish();
                        startActivity(new Intent(getContext(), SupplyPackageSuccessActivity.class));
                    }
                });
                // The task is registered through the inherited add only after its request data and
                // listener are set.
                add(task);
            }
        }
    }

    @Click(R.id.forget_password_text)
    protected void onClickForgetPwd() {
        startActivity(new Intent(getContext(), ResetPwdActivity.class));
    }

}
