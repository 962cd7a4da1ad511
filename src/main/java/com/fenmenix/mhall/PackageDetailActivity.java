/*
 * Shows the tariff of one package chosen elsewhere and lets the user switch to it. onCreate reads
 * the package and the full query result from the launching Intent into mExtra and fills the text
 * views; each click handler then reads mExtra. The change button leads through a confirmation
 * dialog, then an optional password dialog when the half-year toggle is selected, and finally
 * ChangePkgTask. ChangePkgTask sends the request and reports success, low balance or failure in
 * another dialog. The selected state of the half-year view is the only place the half-year choice
 * is kept.
 */
package com.fenmenix.mhall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnInputChangeListener;
import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.err.ErrorCodeException;

import com.fenmenix.mhall.net.ChangePackageTask;
import com.fenmenix.mhall.net.GetPackageTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.ui.AlertX;
import com.fenmenix.mhall.ui.BasicActivity;
import com.fenmenix.mhall.ui.InputPwdDialog;
import com.fenmenix.mhall.ui.PackageChangeDialog;
import com.fenmenix.mhall.ui.PackageChangeFailDialog;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;

@SetContentView(R.layout.activity_package_detail)
public class PackageDetailActivity extends BasicActivity {
    /**
     * Filled once in onCreate. Every handler reads result or selectpkg from it, so each handler
     * expects the Intent to have carried both.
     */
    protected PackageDetaiExtra mExtra;
    @FindViewById(R.id.title_box_name)
    protected TextView mTitleBoxName;//标题：xx元套餐

    @FindViewById(R.id.month_fee)
    protected TextView mMonthfee; // 包月资费
    @FindViewById(R.id.half_year_fee)
    protected TextView mHalfyearFee;//半年包费用
    /**
     * Used as a toggle rather than as text. Its selected state is the half-year choice that
     * onClickChange and ChangePkgTask read.
     */
    @FindViewById(R.id.half_year_select)
    protected TextView mHalfYearSelect;//是否选择半年包

    @FindViewById(R.id.pkg_speech_sum)
    protected TextView mPkgSpeechSum;//套餐内语音内容

    @FindViewById(R.id.pkg_flow_sum)
    protected TextView mPkgFlowSum; //套餐内流量总合

    @FindViewById(R.id.pkg_answer)
    protected TextView mPkgAnswer;//套餐内赠送提醒业务
    //超出资费标准
    @FindViewById(R.id.over_speech_price)
    protected TextView mOverSpeechPrice;//超出语音资费单价 元/分钟
    @FindViewById(R.id.over_flow_price)
    protected TextView mOverFlowPrice;//超出流量资费单价 元/MB

    @FindViewById(R.id.over_msg_price)
    protected TextView mOverMsgPrice;//超出信息资费单价 元/条

    @FindViewById(R.id.over_mms_price)
    protected TextView mOVerMmsPrice;//超出彩信资费单价 元/条





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExtra = new PackageDetaiExtra();
        // getFrom reports whether the Intent held the extra. When it did not, the views keep
        // whatever the layout defines and only a toast appears.
        if (mExtra.getFrom(getIntent())) {
            updateUI(mExtra.selectpkg,mExtra.result.packageAway);
        }else {
            toast("获取套餐详情失败");
        }
    }

    /**
     * Package prices are divided by 100 and printed without decimals. Overage prices are divided
     * by 100.0 and always shown with two decimals; for example, an overage tele value of 15
     * becomes "0.15元/分钟".
     */
    protected void updateUI(GetPackageTask.PackageInfo pkgInfo,GetPackageTask.OverPackageInfo overPkgInfo){
        mTitleBoxName.setText(String.valueOf(pkgInfo.fee/100)+"元套餐");
        mMonthfee.setText(String.valueOf(pkgInfo.fee/100)+"元/月");
        mHalfyearFee.setText(String.valueOf(pkgInfo.halfYearFee/100)+"元/半年");
        mPkgSpeechSum.setText(String.valueOf(pkgInfo.tele)+"分钟");
        mPkgFlowSum.setText(String.valueOf(pkgInfo.gprs)+"M");
        // A missing answer text is shown as free rather than as the word null.
        mPkgAnswer.setText(pkgInfo.answer==null?"免费":pkgInfo.answer);

        mOverSpeechPrice.setText(new DecimalFormat("0.00").format(overPkgInfo.tele/100.0)+"元/分钟");
        mOverFlowPrice.setText(new DecimalFormat("0.00").format(overPkgInfo.gprs/100.0)+"元/MB");
        mOverMsgPrice.setText(new DecimalFormat("0.00").format(overPkgInfo.sms/100.0)+"元/条");
        mOVerMmsPrice.setText(new DecimalFormat("0.00").format(overPkgInfo.mms/100.0)+"元/条");

    }


    @Click(R.id.pkg_desc_item)
    protected void onClickPkgDesc() {
        // Without a URL no page opens. Otherwise WebActivity receives the title and the URL
        // through its own extra.
        if (mExtra.result.packageUrl == null) {
            toast("暂时没有提供套餐说明");
        } else {
            Intent intent = new Intent(getContext(), WebActivity.class);
            WebActivity.WebExtra extra = new WebActivity.WebExtra();
            extra.title = "套餐说明";
            extra.url = mExtra.result.packageUrl;
            extra.putTo(intent);
            startActivity(intent);
        }

    }

    @Click(R.id.half_year_select)
    protected void onClickHalfYearSelect() {
        // Only flips the visual state; nothing is sent until the change button is pressed.
        mHalfYearSelect.setSelected(!mHalfYearSelect.isSelected());
    }

    @Click(R.id.btn_change)//变更
    protected void onClickChange() {
        // Both the current and the next package come from the query result, and their ids and
        // leftMonth values decide which dialog appears.
        GetPackageTask.PackageInfo curPkg = mExtra.result.curPackageInfo;
        GetPackageTask.PackageInfo nextPkg = mExtra.result.nextPackageInfo;
        //判断如果是半年包
        if((curPkg.id.equals(nextPkg.id)&&curPkg.leftMonth!=null&&curPkg.leftMonth!=0)||nextPkg.leftMonth!=null){
            AlertX  alert = new AlertX(this);
            alert.setTitle("请注意");
            alert.setMessage("您已订购半年包，若您变更月套餐，则半年包将自动失效，剩余未使用的费用不支持返还或退款。请确认是否将月套餐变更为" + (mExtra.selectpkg.fee/100) + "元/月？套餐变更成功后下月生效");

            alert.setListener(new Alert.AlertListener() {
                @Override
                public boolean onOK(Alert alert) {
                    // With half-year selected, a password dialog collects text, and each
                    // input-change callback starts ChangePkgTask with that text. Otherwise the
                    // task starts at once without a password.
                    if (mHalfYearSelect.isSelected()) {
                        InputPwdDialog dialog = new InputPwdDialog(getContext());
                        dialog.setOnInputChangeListener(new OnInputChangeListener() {

                            @Override
                            public void onChanged(View v, String text) {
                                ChangePkgTask(text);
                            }
                        });
                        dialog.show();
                    } else {
                        ChangePkgTask(null);
                    }
                    return false;
                }

                @Override
                public boolean onCancel(Alert alert) {
                    return false;
                }

            });
            alert.show();
        }else{//否则，就是不变更半年套餐，继续正常的套餐变更
            // The dialog receives the target package and the current half-year flag so it can show
            // what will be ordered.
            PackageChangeDialog dialog = new PackageChangeDialog(getContext());
            dialog.setData(mExtra.selectpkg,mHalfYearSelect.isSelected());
            dialog.setListener(new PackageChangeDialog.PackageChangeDialogListener() {
                @Override
                public void onOK() {
                    // Same password-or-direct split as the warning path, so both routes reach
                    // ChangePkgTask in the same way.
                    if (mHalfYearSelect.isSelected()) {
                        InputPwdDialog dialog = new InputPwdDialog(getContext());
                        dialog.setOnInputChangeListener(new OnInputChangeListener() {

                            @Override
                            public void onChanged(View v, String text) {
                                ChangePkgTask(text);
                            }
                        });
                        dialog.show();
                    } else {
                        ChangePkgTask(null);
                    }
                }
            });
            dialog.show();
        }





    }


    /**
     * The request fields come from the selected package and from the toggle state at the moment of
     * this call, not from when the dialogs opened.
     */
    protected void ChangePkgTask(String password) {
        ChangePackageTask task = new ChangePackageTask();
        ChangePackageTask.ChangePackageReqData reqData = new ChangePackageTask.ChangePackageReqData();
        reqData.packageId = mExtra.selectpkg.id;
        reqData.half = mHalfYearSelect.isSelected();
        // A null password leaves the request field unset; a given password is sent only in the
        // form returned by AppUtil.toAES.
        if (password != null) {
            reqData.password = AppUtil.toAES(password, "YOUR_AES_KEY");
        }
        task.setRequestData(reqData);

        task.addListener(new NetTaskListener<MHallTask.MHallRequest<ChangePackageTask.ChangePackageReqData>, MHallTask.MHallResponse<ChangePackageTask.ChangePackageResult>>() {
            @Override
            public void onComplete(INetTask<MHallTask.MHallRequest<ChangePackageTask.ChangePackageReqData>, MHallTask.MHallResponse<ChangePackageTask.ChangePackageResult>> task,
                                   MHallTask.MHallResponse<ChangePackageTask.ChangePackageResult> response) {
                // 记下更新时间，用来更新主页的
                GlobalSettings.sUpdateTimeOfPackage = System.currentTimeMillis();
                // The success dialog hides its cancel button, leaving a single confirmation.
                AlertX alert  =new AlertX(getContext());
                alert.setTitle("套餐变更成功！");
                alert.setTitleIcon(R.drawable.ic_success);// 图标
                alert.setTitleTextColor(Color.BLACK);
                alert.setCancelVisible(false);

                alert.show();


            }

            @Override
            public void onException(INetTask<MHallTask.MHallRequest<ChangePackageTask.ChangePackageReqData>, MHallTask.MHallResponse<ChangePackageTask.ChangePackageResult>> task, Exception e) {
                if (e != null && (e instanceof ErrorCodeException)) {
                    // Error code 358 gets its own alert titled as low balance, whose OK opens
                    // RechargeActivity; the return keeps the generic failure dialog from also
                    // showing.
                    if (((ErrorCodeException) e).getCode() == 358) {
                        AlertX alert = new AlertX(getContext());
                        alert.setTitle("账户余额不足");
                        alert.setTitleIcon(R.drawable.ic_failure);
                        alert.setTitleTextColor(Color.BLACK);
                        alert.setOK("去充值");
                        alert.setListener(new Alert.AlertListener() {

                            @Override
                            public boolean onOK(Alert alert) {
                                startActivity(new Intent(getContext(), RechargeActivity.class));
                                return false;
                            }

                            @Override
                            public boolean onCancel(Alert alert) {
                                return false;
                            }
                        });
                        alert.show();
                        return;
                    }
                }

                // Every other exception, including error codes other than 358, ends here and shows
                // its message in the failure dialog.
                PackageChangeFailDialog failDialog = new PackageChangeFailDialog(getContext());
                failDialog.setMessage(e.getMessage());
                failDialog.show();
            }
        });
        add(task);

    }



    /**
     * Carries the query result and the chosen package between activities. getFrom, inherited from
     * Extra, fills these two fields from the Intent in onCreate.
     */
    public static class PackageDetaiExtra extends Extra{
        public GetPackageTask.GetPackageResult result;
        public GetPackageTask.PackageInfo selectpkg;
    }


}
