/*
 * Shows the phone's exchangeable communication resources in a pull-to-refresh list and lets the
 * user convert one of them. onCreate wires the adapter and the PullLayout callbacks, onResume
 * loads the list until one load has succeeded, and initData fetches with ResourceListTask, either
 * replacing the list (refresh) or appending a later page (load more). Tapping a row opens
 * ExchangeCommDialog, fills its explanation through getNetExchangeRule, checks the entered amount
 * against that row's remaining resource and sends a TransformTask. Confirming the success alert
 * reloads the list from the start. The inner item view reaches back into this view's
 * isForLoadMore, initData, toast and add.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnInputChangeListener;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.ui.StateView;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.CheckTransferTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.net.ResourceListTask;
import com.fenmenix.mhall.net.TransformTask;
import com.fenmenix.mhall.net.entity.ResourceInfo;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.view_res_list)
public class ExchangeCommView extends StateView {

    @FindViewById(R.id.pull_layout)
    protected PullLayout mPullLayout;

    /**
     * Backing list for the adapter; a refresh replaces it with the response's own list object, and
     * load-more appends into whatever list it holds at that moment.
     */
    protected ArrayList<ResourceInfo> mProductDataList = new ArrayList<ResourceInfo>();

    protected OrderListAdapter mListAdapter;

    @FindViewById(R.id.source_list)
    protected ListView mOrderList;

    @FindViewById(R.id.no_resource)
    protected TextView mNoOrderText;

    /**
     * Set only in a successful list response, so a failed first load is tried again on the next
     * onResume.
     */
    protected boolean isInited;

    /**
     * Page number the next load-more asks for. It is reset to 2 on every refresh and raised by one
     * after each non-empty load-more page, so after a refresh, load-mores that each get rows
     * request pages 2, then 3, then 4.
     */
    protected int mPageIndex = 2;
    /**
     * Set by the PullLayout callbacks and the success alert just before they call initData; it
     * picks both the requested page and how the response is merged.
     */
    protected boolean isForLoadMore = false;

    public ExchangeCommView(Context context) {
        super(context);
    }

    public ExchangeCommView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExchangeCommView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mNoOrderText.setText("您目前没有可互转的通信资源");
        mListAdapter = new OrderListAdapter();
        mOrderList.setAdapter(mListAdapter);
        mPullLayout.setOnRefreshListener(new PullLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullLayout pullLayout) {
                isForLoadMore = false;
                initData(); // 重新获取资源信息
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                isForLoadMore = true;
                initData(); // 重新获取资源信息
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After one successful load, coming back to the view does not refetch; later reloads come
        // from the pull gestures or the success alert.
        if (!isInited) {
            initData();
        }
    }

    // 获取资源列表
    protected void initData() {

        ResourceListTask.ResourceListReqData req = new ResourceListTask.ResourceListReqData();

        // A refresh leaves pageNo as the new request object sets it and rewinds mPageIndex, so the
        // next load-more starts at page 2 again.
        if(isForLoadMore){
            req.pageNo = mPageIndex;
        }else{
            mPageIndex = 2;
        }

        ResourceListTask task = new ResourceListTask();
        task.setRequestData(req);
        // These listener callbacks run per request. isForLoadMore is read when the request is
        // sent, so a response is taken as what was asked for.
        final boolean forLoadMore = isForLoadMore;
        task.addListener(new NetTaskListener<MHallTask.MHallRequest<ResourceListTask.ResourceListReqData>, MHallTask.MHallResponse<ResourceListTask.ResourceListResult>>() {
            @Override
            public void onStop(INetTask<MHallTask.MHallRequest<ResourceListTask.ResourceListReqData>, MHallTask.MHallResponse<ResourceListTask.ResourceListResult>> task) {
                // Ends the PullLayout's refresh or load-more indicator when the task stops.
                mPullLayout.onRefreshComplete();
            }

            @Override
            public void onComplete(INetTask<MHallTask.MHallRequest<ResourceListTask.ResourceListReqData>, MHallTask.MHallResponse<ResourceListTask.ResourceListResult>> task, MHallTask.MHallResponse<ResourceListTask.ResourceListResult> response) {
                isInited = true;
                if(forLoadMore){                                        //加载更多
                    ArrayList<ResourceInfo> moreResInfos = response.result.list;
                   // An empty page means there is nothing further; mPageIndex stays put, so the
                   // next load-more asks for the same page again.
                   if(response.result.list.size()==0){
                       toast("已显示所有交易信息");
                   }else {
                       // The page counter advances even when the overlap check below finds no new
                       // rows.
                       mPageIndex++;
                       // Pages can overlap what is already shown, so the current last row is
                       // looked up in the new page (by ResourceInfo.equals) and only rows after it
                       // are added. Example: the list ends with X and the page is [A, X, B, C];
                       // position is 1 and B, C are appended. If X is the page's last row nothing
                       // is added; if X is absent the whole page is appended.
                       int position=-1;
                       if (mProductDataList.size()>0){
                           ResourceInfo resInfo = mProductDataList.get(mProductDataList.size()-1);
                           position = moreResInfos.lastIndexOf(resInfo);
                       }
                            if(position==-1){
                               mProductDataList.addAll(moreResInfos);
                            }else if(position==moreResInfos.size()-1){
                                toast("已显示所有通信资源信息");
                            }else{
                                mProductDataList.addAll( moreResInfos.subList(position+1,moreResInfos.size()));
                            }
                       // Rebinds the adapter to the list just grown in place before notifying it.
                       mListAdapter.setDataProvider(mProductDataList);
                       mListAdapter.notifyDataSetChanged();

                   }
                }else{                                                    //刷新
                    // From here on the view holds the response's own list object, so later
                    // load-mores append into it.
                    mProductDataList = response.result.list;
                    // With no rows the empty text is shown and both the pull layout and the list
                    // are hidden; otherwise the reverse, and the adapter is given the new rows.
                    if (mProductDataList.size() == 0) {
                        mNoOrderText.setVisibility(View.VISIBLE);
                        mPullLayout.setVisibility(View.GONE);
                        mOrderList.setVisibility(View.GONE);
                    } else {
                        mNoOrderText.setVisibility(View.GONE);
                        mOrderList.setVisibility(View.VISIBLE);
                        mPullLayout.setVisibility(View.VISIBLE);
                        mListAdapter.setDataProvider(response.result.list);
                        mListAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onException(INetTask<MHallTask.MHallRequest<ResourceListTask.ResourceListReqData>, MHallTask.MHallResponse<ResourceListTask.ResourceListResult>> task, Exception e) {
                // The failure toast appears only when ExceptionUtil.handle returns non-null;
                // isInited is left unchanged.
                if (ExceptionUtil.handle(e, getToastOwner()) != null) {
                    toast("获取资源列表失败");
                }
            }
        });
        add(task);

    }

    /*
     * 获取资源互转规则
     */
    private void getNetExchangeRule(final ExchangeCommDialog dialog) {
        // Fetches the exchange rule text for a dialog that already exists. The dialog's
        // explanation is set only when tip_msg has non-blank text, and failures are ignored, so
        // the dialog keeps whatever explanation it had.
        CheckTransferTask transferTask = new CheckTransferTask();
        transferTask.addListener(new NetTaskListener<MHallTask.MHallRequest<CheckTransferTask.RequestCheckTransfer>, MHallTask.MHallResponse<CheckTransferTask.ResponseCheckTransfer>>() {
            @Override
            public void onComplete(INetTask<MHallTask.MHallRequest<CheckTransferTask.RequestCheckTransfer>, MHallTask.MHallResponse<CheckTransferTask.ResponseCheckTransfer>> task, MHallTask.MHallResponse<CheckTransferTask.ResponseCheckTransfer> response) {
                String msg = response.result.tip_msg;
                if (msg != null && msg.trim().length() != 0) {
                    dialog.setTradeExplain(msg);

                }
            }

            @Override
            public void onException(INetTask<MHallTask.MHallRequest<CheckTransferTask.RequestCheckTransfer>, MHallTask.MHallResponse<CheckTransferTask.ResponseCheckTransfer>> task, Exception e) {
            }
        });
        add(transferTask);
    }


    /**
     * Row view for one ResourceInfo held in mDataProvider: onResume draws its amount, type and
     * expiry, and a click opens the conversion dialog for that row.
     */
    @SetContentView(R.layout.item_source_list)
    class OrderListItemView extends ItemView<ResourceInfo> {

        @FindViewById(R.id.source_logo)
        protected ImageView mSourceLogo;

        @GetDrawable(R.drawable.ic_flow)
        protected Drawable mFlowLogo;

        @GetDrawable(R.drawable.ic_speech)
        protected Drawable mSpeechLogo;

        @FindViewById(R.id.source_type)
        protected TextView mSourceType;

        @FindViewById(R.id.source_sum)
        protected TextView mSourceSum;

        @FindViewById(R.id.source_valid)
        protected TextView mSourceValid;

        @FindViewById(R.id.source_sell)
        protected TextView mSourceSell;

        /**
         * Loaded from R.color.green on each onResume and used to colour only the number part of
         * the amount.
         */
        protected ColorStateList mGreenColor;

        public OrderListItemView(Context context) {
            super(context);

        }


        @Click
        protected void onClicKItem(){
            //处理点击事件
            final ExchangeCommDialog dialog = new ExchangeCommDialog(getContext());
            // The rule request starts before the dialog is shown, so the explanation may arrive
            // while the dialog is already on screen.
            getNetExchangeRule(dialog);
            dialog.setOnInputChangeListener(new OnInputChangeListener() {
                @Override
                public void onChanged(View v, String text) {

                }

                @Override
                public void onChanged(View v, int value) {
                    // An amount of 0 is refused with a toast, and so is any amount above this
                    // row's leftresource; with 50 left, for example, 60 is refused and 30 is sent.
                    if(value == 0){
                        ExchangeCommView.this.toast("资源转换量必须大于0");
                    }else if(value > mDataProvider.leftresource){
                        ExchangeCommView.this.toast("资源转换失败：手机号码剩余资源量不足");
                    }else{
                        // The request carries the amount, this row's resource type and its expiry
                        // as the getTime() value of expiretime.
                        TransformTask.TransformReqData req = new TransformTask.TransformReqData();
                        req.amount = value;
                        req.rsType = mDataProvider.resourcetype;
                        req.expTime = mDataProvider.expiretime.getTime();
                        TransformTask task = new TransformTask();
                        task.setRequestData(req);
                        task.addListener(new NetTaskListener<MHallTask.MHallRequest<TransformTask.TransformReqData>, MHallTask.MHallResponse<TransformTask.TransformResult>>() {
                            @Override
                            public void onComplete(INetTask<MHallTask.MHallRequest<TransformTask.TransformReqData>, MHallTask.MHallResponse<TransformTask.TransformResult>> task, MHallTask.MHallResponse<TransformTask.TransformResult> response) {
                                //弹出转换成功的提示dialog

                                AlertX transSuccess = new AlertX(getContext());
                                transSuccess.setTitle("转换资源成功！");
                                // The success alert has only an OK button, and pressing OK reloads
                                // the list.
                                transSuccess.setCancelVisible(false);
                                //设置dialog监听
                                transSuccess.setListener(new Alert.AlertListener() {
                                    @Override
                                    public boolean onOK(Alert alert) {
                                        // Clearing isForLoadMore makes initData rewind to the
                                        // first page and replace the list instead of appending to
                                        // it.
                                        isForLoadMore = false;
                                        initData(); // 重新获取资源信息
                                        return false;
                                    }

                                    @Override
                                    public boolean onCancel(Alert alert) {
                                        return false;
                                    }
                                });
                                transSuccess.show();
                            }

                            @Override
                            public void onException(INetTask<MHallTask.MHallRequest<TransformTask.TransformReqData>, MHallTask.MHallResponse<TransformTask.TransformResult>> task, Exception e) {
                                // The failure toast appears only when ExceptionUtil.handle returns
                                // non-null.
                                if (ExceptionUtil.handle(e, ExchangeCommView.this.getToastOwner()) != null) {
                                   ExchangeCommView.this.toast("转换资源失败");
                                }
                            }
                        });
                        ExchangeCommView.this.add(task);
                    }

                }

            });
            dialog.show();
        }

        @Override
        public void onResume() {
            // Builds the amount text as the formatted number plus a two-character unit: gprs rows
            // get MB and tele rows get 分钟, and the sell label names the other type.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            mGreenColor = getResources().getColorStateList(R.color.green);
            // The #.## pattern drops trailing zeros and keeps at most two decimals, so 12.0 shows
            // as 12 and 3.456 as 3.46.
            DecimalFormat df = new DecimalFormat("#.##");
            if (mDataProvider.resourcetype.equals("gprs")) {
                ssb.append(df.format(mDataProvider.leftresource)+"MB");
                mSourceLogo.setImageDrawable(mFlowLogo);
                mSourceType.setText("流量");
                mSourceSell.setText("转语音");
            } else if (mDataProvider.resourcetype.equals("tele")) {
                ssb.append(df.format(mDataProvider.leftresource)+"分钟");
                mSourceLogo.setImageDrawable(mSpeechLogo);
                mSourceType.setText("语音");
                mSourceSell.setText("转流量");
            }
            // Both units are two characters, so length-2 ends the span where the number ends; for
            // 12.5MB the green span covers 0 to 4, which is the 12.5.
            AppUtil.setSpan(ssb, 0, ssb.length()-2, mGreenColor);
            mSourceSum.setText(ssb);
            mSourceValid.setText("有效期："+GlobalSettings.formatTime(mDataProvider.expiretime));
        }


    }

    class OrderListAdapter extends UIAdapter<ResourceInfo> {
        @Override
        public IItemView<ResourceInfo> getItemView(int index) {
            // A new row view is made on every call; index is not used here.
            return new OrderListItemView(getContext());
        }
    }
}
