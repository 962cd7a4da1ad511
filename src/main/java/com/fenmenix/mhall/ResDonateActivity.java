/*
 * Lists the signed-in user's voice or data resource balances and lets them donate part of one
 * balance to another phone number. onResume fetches the resource info when a session exists and
 * either the session changed or nothing is loaded yet. updateUI wraps each entry of the voice or
 * data list, picked by mResourceType from the intent extra, in a ResDonateItem and hands the list
 * to the adapter. Each row view keeps its typed phone, amount and expanded state in its
 * ResDonateItem so that onResume can restore them when the row is bound again. Confirming the
 * dialog calls donate, which shows a result alert and reloads the list on success.
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixnovio.app.io.Extra;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.InfoToast;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.CheckPresentTask;
import com.fenmenix.mhall.net.GetResourceInfoTask;
import com.fenmenix.mhall.net.GetResourceInfoTask.GetResourceInfoReqData;
import com.fenmenix.mhall.net.GetResourceInfoTask.GetResourceInfoResult;
import com.fenmenix.mhall.net.GetResourceInfoTask.ResourceInfoItem;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.PresentResourceTask;
import com.fenmenix.mhall.net.PresentResourceTask.PresentResourceReqData;
import com.fenmenix.mhall.net.PresentResourceTask.PresentResourceResult;
import com.fenmenix.mhall.ui.AlertX;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.ui.ResDonateDialog;
import com.fenmenix.mhall.ui.ResDonateDialog.ResDonateDialogListener;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源转赠
 */
@SetContentView(R.layout.activity_res_donate)
public class ResDonateActivity extends PrivateActivity {

    public static class ResDonateExtra extends Extra {
        public int type = 0;
    }

    /**
     * Per-row state: info is the server entry, the two text fields mirror the row's edit boxes
     * through text watchers, and isOpen records whether the donation form area is expanded.
     */
    static class ResDonateItem {
        public ResourceInfoItem info;
        public String lastPhoneText;
        public String lastAmountText;
        public boolean isOpen;
    }

    /**
     * Creates a new ResDonateItemView whatever the view type, so every row has the same layout.
     */
    class ResDonateAdapter extends UIAdapter<ResDonateItem> {

        @Override
        public IItemView<ResDonateItem> getItemView(int viewType) {
            return new ResDonateItemView(getContext());
        }

    }

    @SetContentView(R.layout.item_res_donate)
    class ResDonateItemView extends ItemView<ResDonateItem> {

        @GetColorStateList(R.color.orange)
        protected ColorStateList mOrangeColor;
        @FindViewById(R.id.logo)
        protected ImageView mLogoView;
        @FindViewById(R.id.title)
        protected TextView mTitleText;
        @FindViewById(R.id.time)
        protected TextView mTimeText;
        @FindViewById(R.id.amount)
        protected TextView mAmountText;
        @FindViewById(R.id.unit)
        protected TextView mUnitText;
        @FindViewById(R.id.info_toast)
        protected InfoToast mInfoToast;
        @FindViewById(R.id.donate_phone)
        protected EditText mDonatePhoneEdit;
        @FindViewById(R.id.donate_amount)
        protected EditText mDonateAmountEdit;
        @GetDrawable(R.drawable.ic_speech)
        protected Drawable mVoiceDrawable;
        @GetDrawable(R.drawable.ic_flow)
        protected Drawable mFlowDrawable;
        @FindViewById(R.id.bottom_area)
        protected RelativeLayout mBottomArea;
        @FindViewById(R.id.donate_explain)
        private TextView donateExplain;

        public ResDonateItemView(Context context) {
            super(context);
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Type 0 shows voice in minutes; any other value, including 2, shows data in MB.
            if (mResourceType == 0) {
                mLogoView.setImageDrawable(mVoiceDrawable);
                mTitleText.setText("语音");
                mUnitText.setText("分钟");
            } else {
                mLogoView.setImageDrawable(mFlowDrawable);
                mTitleText.setText("流量");
                mUnitText.setText("MB");
            }
            // The watchers copy every edit into the bound item, so the text is kept when the row
            // is bound again. Clearing the fields in onClickDonateCancel therefore stores empty
            // strings.
            mDonatePhoneEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mDataProvider.lastPhoneText = s.toString();
                }
            });
            mDonateAmountEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mDataProvider.lastAmountText = s.toString();
                }
            });
        }

        @Override
        public void onResume() {
            // face
            mBottomArea.setVisibility(mDataProvider.isOpen ? View.VISIBLE : View.GONE);
            // data
            DecimalFormat df = new DecimalFormat("#.##");
            // Voice balances are truncated to whole minutes, for example 30.7 becomes "30分钟". Data
            // balances use "#.##", so 3.0 shows as "3MB" and 12.5 as "12.5MB".
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(mResourceType == 0 ? (int) mDataProvider.info.leftamount + "分钟" : df
                    .format(mDataProvider.info.leftamount) + "MB");
            // Both unit suffixes are two characters long, so excluding the last two characters
            // colours only the number orange.
            AppUtil.setSpan(ssb, 0, ssb.length() - 2, mOrangeColor);
            mAmountText.setText(ssb);
            mTimeText.setText("有效期：" + GlobalSettings.formatTime(mDataProvider.info.expireTime));
            // Restoring the saved text fires the watchers, which write the same text back into the
            // item.
            mDonatePhoneEdit.setText(mDataProvider.lastPhoneText);
            mDonateAmountEdit.setText(mDataProvider.lastAmountText);
        }

        @Click(R.id.operation)
        protected void onClickDonateButton() {
            // Fetches the explanation rule only when the form goes from closed to open; repeated
            // taps on an open form do nothing.
            if (!mDataProvider.isOpen) {
                mDataProvider.isOpen = true;
                getNetPresentRule();
                mBottomArea.setVisibility(View.VISIBLE);
            }
        }

        @Click(R.id.cancel)
        protected void onClickDonateCancel() {
            // Collapsing also clears both fields, so reopening the form starts empty.
            mDataProvider.isOpen = false;
            mDonatePhoneEdit.setText(null);
            mDonateAmountEdit.setText(null);
            mBottomArea.setVisibility(View.GONE);
        }

        @Click(R.id.ok)
        protected void onClickDonateOK() {
            String phone = mDonatePhoneEdit.getText().toString();
            // The phone must be exactly 11 characters and begin with "170". The remaining
            // characters are not checked as digits. For example, "17012345678" passes, while
            // "13812345678" gets the toast asking for a valid number.
            if (phone.length() == 11 && phone.startsWith("170")) {
                double amount;
                try {
                    // Empty or non-numeric input such as "" or "abc" makes parseDouble throw,
                    // which shows the invalid-amount toast.
                    amount = Double.parseDouble(mDonateAmountEdit.getText().toString());
                } catch (Exception e) {
                    mInfoToast.show("转赠资源数量无效", 3000);
                    return;
                }
                // An amount equal to the remaining balance is accepted; a larger one, zero or less
                // is refused.
                if (amount <= 0) {
                    mInfoToast.show("转赠资源数量无效", 3000);
                } else if (amount > mDataProvider.info.leftamount) {
                    mInfoToast.show("不能大于已有资源量", 3000);
                } else {
                    // Builds the request from the row's resource id, type and expiry. Nothing is
                    // sent here; the dialog shows the data first, and only its onOK callback calls
                    // donate.
                    PresentResourceReqData data = new PresentResourceReqData();
                    data.amount = amount;
                    data.phoneNo = phone;
                    data.resourceDate = mDataProvider.info.expireTime;
                    data.resourceId = mDataProvider.info.id;
                    data.resourceType = mDataProvider.info.type;
                    ResDonateDialog dialog = new ResDonateDialog(getContext());
                    dialog.setData(data);
                    dialog.setListener(new ResDonateDialogListener() {

                        @Override
                        public void onOK(PresentResourceReqData data) {
                            donate(data);
                        }
                    });
                    dialog.show();
                }
            } else {
                mInfoToast.show("请输入中麦手机号码", 3000);
            }
        }


        /**
         * 自动化填充赠送说明信息
         */
        private void setDonateExplain(final String msg) {
            donateExplain.setText(msg);
        }

        /**
         * 获取转赠回显规则内容
         */
        private void getNetPresentRule() {
            // The check task is sent without request data. A non-blank tip_msg replaces the
            // explanation text, a blank or null one keeps the previous text, and exceptions are
            // ignored.
            CheckPresentTask presentTask = new CheckPresentTask();
            presentTask.addListener(new NetTaskListener<MHallRequest<CheckPresentTask.RequestCheckPresent>,
                    MHallResponse<CheckPresentTask.ResponseCheckPresent>>() {
                @Override
                public void onComplete(INetTask<MHallRequest<CheckPresentTask.RequestCheckPresent>,
                        MHallResponse<CheckPresentTask.ResponseCheckPresent>> task, MHallResponse<CheckPresentTask.ResponseCheckPresent> response) {
                    String msg = response.result.tip_msg;
                    if (!(msg == null || msg.trim().length() == 0)) {
                        setDonateExplain(msg);
                    }
                }

                @Override
                public void onException(INetTask<MHallRequest<CheckPresentTask.RequestCheckPresent>,
                        MHallResponse<CheckPresentTask.ResponseCheckPresent>> task, Exception e) {

                }
            });
            // Queued on the enclosing activity, like the list and donate tasks.
            ResDonateActivity.this.add(presentTask);
        }

    }

    @FindViewById(R.id.list)
    protected ListView mListView;
    @FindViewById(R.id.empty_info)
    protected TextView mEmptyInfo;
    protected ResDonateAdapter mAdapter;

    /**
     * 0 selects the voice list; any other value selects the data list.
     */
    protected int mResourceType = 0;
    /**
     * Stays null until the first load completes; onResume treats null as "not loaded yet".
     */
    protected GetResourceInfoResult mResultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResDonateExtra extra = new ResDonateExtra();
        // If the intent carries no extra, the type stays 0 and the screen shows voice resources.
        if (extra.getFrom(getIntent())) {
            mResourceType = extra.type;
        }
        // Only type 2 changes the title; other non-zero types still show data but keep the
        // layout's title.
        if (mResourceType == 2) {
            mTitleBoxName.setText("赠送流量");
        }
        mAdapter = new ResDonateAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume after a session change. Otherwise it loads only once, until
        // donate triggers a reload.
        if (hasSession() && (isSessionChanged() || mResultData == null)) {
            loadData();
        }
    }

    protected void loadData() {
        GetResourceInfoReqData req = new GetResourceInfoReqData();
        GetResourceInfoTask task = new GetResourceInfoTask();
        task.setRequestData(req);
        task.addListener(new NetTaskListener<MHallRequest<GetResourceInfoReqData>, MHallResponse<GetResourceInfoResult>>() {

            @Override
            public void onException(INetTask<MHallRequest<GetResourceInfoReqData>, MHallResponse<GetResourceInfoResult>> task, Exception e) {
                // The failure toast appears only when ExceptionUtil.handle returns a non-null
                // value.
                if (ExceptionUtil.handle(e, getToastOwner()) != null) {
                    toast("获取资源信息失败");
                }
            }

            @Override
            public void onComplete(INetTask<MHallRequest<GetResourceInfoReqData>, MHallResponse<GetResourceInfoResult>> task,
                    MHallResponse<GetResourceInfoResult> response) {
                mResultData = response.result;
                updateUI();
            }
        });
        add(task);
    }

    protected void updateUI() {
        // Nothing is drawn until a load has succeeded.
        if (mResultData == null) return;
        List<ResourceInfoItem> data;
        if (mResourceType == 0) {
            data = mResultData.telResource;
        } else {
            data = mResultData.gprsResource;
        }
        // Fresh items are created on each rebuild, so typed phones, amounts and open forms are
        // reset after every reload, including the one after a successful donation.
        List<ResDonateItem> dataProvider = new ArrayList<ResDonateItem>();
        for (ResourceInfoItem info : data) {
            ResDonateItem item = new ResDonateItem();
            item.info = info;
            dataProvider.add(item);
        }
        mAdapter.setDataProvider(dataProvider);
        // The empty-state text is shown exactly when the chosen list has no entries.
        if (mAdapter.getCount() == 0) {
            mEmptyInfo.setVisibility(View.VISIBLE);
        } else {
            mEmptyInfo.setVisibility(View.GONE);
        }
    }

    protected void donate(PresentResourceReqData data) {
        PresentResourceTask task = new PresentResourceTask();
        task.setRequestData(data);
        task.addListener(new NetTaskListener<MHallRequest<PresentResourceReqData>, MHallResponse<PresentResourceResult>>() {

            @Override
            public void onException(INetTask<MHallRequest<PresentResourceReqData>, MHallResponse<PresentResourceResult>> task, Exception e) {
                AlertX alert = new AlertX(getContext());
                // The failure alert shows the exception message as its body and has no cancel
                // button.
                String error = e.getMessage();
                alert.setTitle("转赠办理失败");
                alert.setMessage(error);
                alert.setTitleIcon(R.drawable.ic_failure);
                alert.setTitleTextColor(Color.BLACK);
                alert.setCancelVisible(false);
                alert.show();
            }

            @Override
            public void onComplete(INetTask<MHallRequest<PresentResourceReqData>, MHallResponse<PresentResourceResult>> task,
                    MHallResponse<PresentResourceResult> response) {
                // Records the success time in sUpdateTimeOfMsgCount, then reloads the balances so
                // the donated amount is reflected.
                GlobalSettings.sUpdateTimeOfMsgCount = System.currentTimeMillis();
                AlertX alert = new AlertX(getContext());
                alert.setTitle("转赠办理成功");
                alert.setTitleIcon(R.drawable.ic_success);
                alert.setTitleTextColor(Color.BLACK);
                alert.setCancelVisible(false);
                alert.show();
                loadData();
            }
        });
        add(task);
    }
}
