/*
 * Dialog for converting a resource between voice and data. It shows the remaining amount and
 * expiry, lets the user flip the target type, and on confirm packs the typed amount and type into
 * a TransformReqData for the OnExchangeListener. It sends no request itself; the listener decides
 * what to do with the data, and the dialog closes on confirm either way.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.event.IListener;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.TransformTask;
import com.fenmenix.mhall.net.entity.ResourceInfo;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;

@SetContentView(R.layout.dialog_exchange_flowbao)
public class ExchangeFlowBaoDialog extends Dialoger{

    @FindViewById(R.id.res_sum)
    protected TextView mResSum;

    @FindViewById(R.id.valid_time)
    protected TextView mValidTime;

    @FindViewById(R.id.exchange_type)
    protected TextView mExchangeType;

    @FindViewById(R.id.change_sum)
    protected EditText mChangeSum;

    @FindViewById(R.id.change_unit)
    protected TextView mChangeUnit;

    @FindViewById(R.id.flowBao_rule)
    protected TextView flowBaoRule;
    public ExchangeFlowBaoDialog(Context context) {
        super(context);
    }

    public ExchangeFlowBaoDialog(Context context, int theme) {
        super(context, theme);
    }

    public ExchangeFlowBaoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Click(R.id.exchange_type)
    protected void OnClickExchangeType(View view) {
        String exchangeType = mExchangeType.getText().toString();
        // The label read before the change decides both updates: 语音 becomes 流量 with unit MB, and
        // anything else becomes 语音 with unit 分钟, so the unit always matches the new type.
        mExchangeType.setText(exchangeType.equals("语音") ? "流量" : "语音");
        mChangeUnit.setText(exchangeType.equals("语音") ? "MB" : "分钟");
    }

    //取消
    @Click(R.id.exchange_cancel)
    protected void onClickExchangeCancel(View view) {
        dismiss();
    }

    //确认
    @Click(R.id.exchange_confirm)
    protected void onClickExchangeConfirm(View view) {
        String changeSum = mChangeSum.getText().toString();
        TransformTask.TransformReqData data = new TransformTask.TransformReqData();
        // Empty input sends 0. The field takes digits only, so what parseInt refuses is a number
        // beyond int range; it is sent as the largest int, more than any resource left.
        try {
            data.amount = changeSum.length() == 0 ? 0 : Integer.parseInt(changeSum);
        } catch (NumberFormatException e) {
            data.amount = Integer.MAX_VALUE;
        }
        // rsType follows the label: 语音 maps to tele and any other label to gprs.
        data.rsType = mExchangeType.getText().toString().equals("语音") ? "tele" : "gprs";
        if(mListener != null){
            mListener.onConfirm(this,data);
        }
        // The dialog is dismissed even when no listener is set, in which case the data is dropped.
        dismiss();
    }

    protected OnExchangeListener mListener;

    public void setOnExchangeListener(OnExchangeListener listener){
        mListener = listener;
    }

    //设置互转资源的信息
    public void setExchangeInfo(ResourceInfo resInfo){
        // setFormat is called on the expTime of the caller's own ResourceInfo, so that object is
        // changed as well as the label.
        DecimalFormat df = new DecimalFormat("#.##");
        mResSum.setText(df.format(resInfo.leftResource));
        resInfo.expTime.setFormat("yyyy-MM-dd");
        mValidTime.setText(GlobalSettings.formatTime(resInfo.expTime));
    }

    //设置流量宝规则
    public void setFlowBaoRule(String msg){
        // The rule text is shown after a 注： prefix.
        flowBaoRule.setText("注："+msg);
    }

    public static interface OnExchangeListener extends IListener {

        void onConfirm(ExchangeFlowBaoDialog dialog, TransformTask.TransformReqData data);
    }

}
