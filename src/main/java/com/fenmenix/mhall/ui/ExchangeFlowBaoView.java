/*
 * Shows the user's flow-bao resources in a pull-to-refresh list that loads page by page, and lets
 * each row open a dialog that converts part of that resource. onCreate connects the adapter and
 * the refresh and load-more callbacks. Each of these callbacks sets isForLoadMore and then calls
 * initData. onResume loads the list until one response has completed. initData sends a
 * FlowBaoResListTask, and its onComplete either replaces mResDataList or appends the new page
 * without the rows already shown, while mPageIndex holds the next page to ask for. A row click
 * opens ExchangeFlowBaoDialog, fills in its rule text through getNetFlowBaoRule, checks the
 * amount, sends a TransformTask and, after the success alert is confirmed, reloads from the start.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.ui.Alert.AlertListener;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.ui.PullLayout.OnRefreshListener;
import cn.ixnovio.app.ui.StateView;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.CheckTransferTask;
import com.fenmenix.mhall.net.CheckTransferTask.RequestCheckTransfer;
import com.fenmenix.mhall.net.CheckTransferTask.ResponseCheckTransfer;
import com.fenmenix.mhall.net.FlowBaoResListTask;
import com.fenmenix.mhall.net.FlowBaoResListTask.FlowBaoResListReqData;
import com.fenmenix.mhall.net.FlowBaoResListTask.FlowBaoResListResult;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.TransformTask;
import com.fenmenix.mhall.net.TransformTask.TransformReqData;
import com.fenmenix.mhall.net.TransformTask.TransformResult;
import com.fenmenix.mhall.net.entity.ResourceInfo;
import com.fenmenix.mhall.ui.ExchangeFlowBaoDialog.OnExchangeListener;
import com.fenmenix.mhall.util.ExceptionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.view_list_devide)
public class ExchangeFlowBaoView extends StateView {
   
    @FindViewById(R.id.pull_layout)
    protected PullLayout mPullLayout;
    
    @FindViewById(R.id.no_list)
    protected TextView mNoResText;
    
    @FindViewById(R.id.list)
    protected ListView mResList;
    
    /**
     * Created in onCreate and given either mResDataList or the same response list that
     * mResDataList then points to.
     */
    protected OrderListAdapter mListAdapter;
    
    /**
     * Rows now shown: a refresh makes it the response's own list object, and load-more appends to
     * it.
     */
    protected ArrayList<ResourceInfo> mResDataList = new ArrayList<ResourceInfo>();
    
    /**
     * Page number sent with the next load-more. A refresh sends no pageNo and resets this to 2.
     * Example: a refresh, then two load-mores that return rows, ask for page 2 and then page 3,
     * leaving the value at 4.
     */
    protected int mPageIndex = 2;
    
    /**
     * Set just before each initData call, which reads it when it sends the request; its onComplete
     * replaces the list or appends to it as was asked.
     */
    protected boolean isForLoadMore = false;
    
    /**
     * Becomes true on the first completed response, so later resumes keep the shown data. A failed
     * request leaves it false, and the next resume tries again.
     */
    protected boolean isInited;
    
    public ExchangeFlowBaoView(Context context) {
        super(context);
    }
    
    public ExchangeFlowBaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ExchangeFlowBaoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Text shown instead of the list when a refresh returns no rows.
        mNoResText.setText("您目前没有可互转的流量宝资源");
        this.mListAdapter = new OrderListAdapter();
        this.mResList.setAdapter(this.mListAdapter);
        this.mPullLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                // A pull-down starts over from the first page; initData also resets mPageIndex for
                // this case.
                ExchangeFlowBaoView.this.isForLoadMore = false;
                ExchangeFlowBaoView.this.initData();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                // Asks for the page in mPageIndex and appends what is new.
                ExchangeFlowBaoView.this.isForLoadMore = true;
                ExchangeFlowBaoView.this.initData();
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Loads only until one response has arrived.
        if (!this.isInited) {
            this.initData();
        }
    }
    
    protected void initData() {
        FlowBaoResListReqData req = new FlowBaoResListReqData();
        
        // Only load-more sets pageNo. A refresh leaves it unset and rewinds the counter so the
        // next load-more asks for page 2 again.
        if (isForLoadMore) {
        	req.pageNo = mPageIndex;
        } else {
        	mPageIndex = 2;
        }
        
        FlowBaoResListTask task = new FlowBaoResListTask();
        task.setRequestData(req);
        // Copied now because a later refresh or load-more can change isForLoadMore before this
        // response comes back.
        final boolean forLoadMore = isForLoadMore;
        task.addListener(new NetTaskListener<MHallRequest<FlowBaoResListReqData>, MHallResponse<FlowBaoResListResult>>() {
            @Override
            public void onStop(INetTask<MHallRequest<FlowBaoResListReqData>, MHallResponse<FlowBaoResListResult>> task) {
                // Ends the pull layout's refresh state when the task stops.
                ExchangeFlowBaoView.this.mPullLayout.onRefreshComplete();
            }

            @Override
            public void onComplete(INetTask<MHallRequest<FlowBaoResListReqData>, MHallResponse<FlowBaoResListResult>> task, MHallResponse<FlowBaoResListResult> response) {
                ExchangeFlowBaoView.this.isInited = true;
                if (forLoadMore) {
                	ArrayList<ResourceInfo> moreResInfos = response.result.list;
                	// An empty page means there is nothing more to load. mPageIndex is not
                	// advanced, so the next load-more asks for the same page.
                	if (response.result.list.size() == 0) {
                		ExchangeFlowBaoView.this.toast("已显示所有流量宝资源信息");
                	} else {
                		mPageIndex++;
                		int position = -1;
                		
                		// Skip items of the new page that are already shown
                		if (mResDataList.size() > 0) {
                			// Finds where the last shown row sits in the new page, matched with
                			// equals. Example: the list ends with C and the page is [B, C, D, E],
                			// so position is 1 and only D and E are appended. If C is the page's
                			// last item, nothing is added and the end-of-list toast shows.
                			ResourceInfo resInfo = mResDataList.get(mResDataList.size() - 1);
                			position = moreResInfos.lastIndexOf(resInfo);
                		}
                		if (position == -1) {
                			// No overlap with the shown rows, so the whole page is appended.
                			mResDataList.addAll(moreResInfos);
                		} else if (position == moreResInfos.size() -1) {
                			ExchangeFlowBaoView.this.toast("已显示所有流量宝资源信息");
                		} else {
                			mResDataList.addAll(moreResInfos.subList(position + 1, moreResInfos.size()));
                		}
                		// The adapter is given the grown list again before it redraws.
                		mListAdapter.setDataProvider(mResDataList);
                		mListAdapter.notifyDataSetChanged();
                	}
                } else {
                	// The response list becomes the backing list itself, so later load-more
                	// appends go straight into it.
                	mResDataList = response.result.list;
                	// An empty first page hides the list and the pull layout and shows the message
                	// text.
                	if(mResDataList.size() == 0) {
                		ExchangeFlowBaoView.this.mNoResText.setVisibility(VISIBLE);
	                    ExchangeFlowBaoView.this.mPullLayout.setVisibility(GONE);
	                    ExchangeFlowBaoView.this.mResList.setVisibility(GONE);
                	} else {
                		ExchangeFlowBaoView.this.mNoResText.setVisibility(GONE);
                        ExchangeFlowBaoView.this.mResList.setVisibility(VISIBLE);
                        ExchangeFlowBaoView.this.mPullLayout.setVisibility(VISIBLE);
                        ExchangeFlowBaoView.this.mListAdapter.setDataProvider(response.result.list);
                        ExchangeFlowBaoView.this.mListAdapter.notifyDataSetChanged();
                	}
                }
            }

            @Override
            public void onException(INetTask<MHallRequest<FlowBaoResListReqData>, MHallResponse<FlowBaoResListResult>> task, Exception e) {
                // Shows the failure toast only when ExceptionUtil.handle returns non-null.
                if (ExceptionUtil.handle(e, ExchangeFlowBaoView.this.getToastOwner()) != null) {
                    ExchangeFlowBaoView.this.toast("获取流量宝资源列表失败");
                }
            }
        });
        this.add(task);
    }
    
    
    /**
     * Builds a new row view for each position asked for.
     */
    class OrderListAdapter extends UIAdapter<ResourceInfo> {

        @Override
        public IItemView<ResourceInfo> getItemView(int position) {
            return new OrderListItemView(getContext());
        }

    }
    
    /**
     * One row that shows a resource's share count, amounts and end date, and opens the exchange
     * dialog when clicked.
     */
    @SetContentView(R.layout.item_flowbao_res)
    class OrderListItemView extends ItemView<ResourceInfo> {

        @FindViewById(R.id.flow_sum)
        protected TextView mFlowSum;
        
        @FindViewById(R.id.flow_remind)
        protected TextView mFlowRemind;
        
        @FindViewById(R.id.flow_buy)
        protected TextView mFlowBuy;
        
        @FindViewById(R.id.flow_give)
        protected TextView mFlowGive;
        
        @FindViewById(R.id.flow_into)
        protected TextView mFlowInto;
        
        @FindViewById(R.id.expire_time)
        protected TextView mExpireTime;
        
        @GetColorStateList(R.color.orange)
        protected ColorStateList mOrangeColor;
        
        @GetColorStateList(R.color.green)
        protected ColorStateList mGreenColor;
        
        public OrderListItemView(Context context) {
            super(context);
        }
        
        @Click
        protected void OnClick() {
        	ExchangeFlowBaoDialog dialog = new ExchangeFlowBaoDialog(this.getContext());
        	getNetFlowBaoRule(dialog);
        	dialog.setOnExchangeListener(new OnExchangeListener() {
				
				@Override
				public void onConfirm(ExchangeFlowBaoDialog v, TransformReqData data) {
	        		// Rejects zero and any amount above the row's leftResource. Example: with 50
	        		// left, 60 is refused and 50 is sent.
	        		if (data.amount == 0) {
	        			ExchangeFlowBaoView.this.toast("资源转换量必须大于0");
	        		} else if (data.amount > mDataProvider.leftResource) {
	        			ExchangeFlowBaoView.this.toast("资源转换失败：手机号码剩余资源量不足");
	        		} else {
	        			// The id comes from this row's resource, not from the dialog data. Only
	        			// amount and rsType are taken from the dialog.
	        			TransformReqData req = new TransformReqData();
                        req.id = mDataProvider.resourceId;
	        			req.amount = data.amount;
	        			req.rsType = data.rsType;
	        			TransformTask task = new TransformTask();
	        			task.setRequestData(req);
	        			task.addListener(new NetTaskListener<MHallRequest<TransformReqData>, MHallResponse<TransformResult>>() {
							
							@Override
							public void onException(
									INetTask<MHallRequest<TransformReqData>, MHallResponse<TransformResult>> task,
									Exception e) {
								// As with the list request, the toast depends on
								// ExceptionUtil.handle returning non-null.
								if (ExceptionUtil.handle(e, ExchangeFlowBaoView.this.getToastOwner()) != null) {
									ExchangeFlowBaoView.this.toast("转换资源失败");
								}
							}
							
							@Override
							public void onComplete(
									INetTask<MHallRequest<TransformReqData>, MHallResponse<TransformResult>> task,
									MHallResponse<TransformResult> response) {
								// Success alert with its cancel button hidden, so OK is the only
								// way to continue.
								AlertX alertX = new AlertX(OrderListItemView.this.getContext());
								alertX.setTitle("转换资源成功！");
								alertX.setCancelVisible(false);
								alertX.setListener(new AlertListener() {
									
									@Override
									public boolean onOK(Alert alert) {
										// OK reloads the list from the first page so the changed
										// amounts show.
										ExchangeFlowBaoView.this.isForLoadMore = false;
										ExchangeFlowBaoView.this.initData();
										return false;
									}
									
									@Override
									public boolean onCancel(Alert alert) {
										return false;
									}
								});
								alertX.show();
							}
						});
	        			ExchangeFlowBaoView.this.add(task);
	        			
	        		}
				}
			});
        	dialog.show();
        	// Fills the dialog with this row's resource after the dialog is shown.
        	dialog.setExchangeInfo(this.mDataProvider);
        }

        @Override
        public void onResume() {
        	// "#.##" prints at most two decimals and drops trailing zeros. Example: 12.50 shows as
        	// 12.5, and 3.456 shows as 3.46.
        	DecimalFormat df = new DecimalFormat("#.##");
        	SpannableStringBuilder ssb = new SpannableStringBuilder();
        	ssb.append("流量宝：" + this.mDataProvider.orderNum + "份");
        	// Colors only the count. The span starts after the 4-character prefix and stops before
        	// the 1-character unit, so for 3 shares it covers just the digit.
        	AppUtil.setSpan(ssb, 4, ssb.length()-1, mOrangeColor);
    		this.mFlowSum.setText(ssb);
    		SpannableStringBuilder ssbRemind = new SpannableStringBuilder();
    		ssbRemind.append("剩余流量：" + df.format(this.mDataProvider.leftResource));
    		// Colors everything after the 5-character prefix, which is the formatted remaining
    		// amount.
    		AppUtil.setSpan(ssbRemind, 5, ssbRemind.length(), mGreenColor);
    		this.mFlowRemind.setText(ssbRemind);
    		this.mFlowBuy.setText("购买流量：" + df.format(this.mDataProvider.capital));
    		this.mFlowGive.setText("赠送流量：" + df.format(this.mDataProvider.interest));
    		// The date pattern is set before endTime is concatenated into the label text.
    		this.mDataProvider.endTime.setFormat("yyyy-MM-dd");
    		this.mExpireTime.setText("合约到期：" + this.mDataProvider.endTime);
        }
    }
    

	/**
	 * 获取网络流量宝转化规则提示语
	 */
	private void getNetFlowBaoRule(final ExchangeFlowBaoDialog dialog) {
		// Fills in the dialog's rule text from a CheckTransferTask. Errors are ignored, and a null
		// or blank tip_msg leaves the dialog's rule text as it was.
		CheckTransferTask transferTask = new CheckTransferTask();
		transferTask.addListener(new NetTaskListener<MHallRequest<RequestCheckTransfer>, MHallResponse<ResponseCheckTransfer>>() {

			@Override
			public void onException(
					INetTask<MHallRequest<RequestCheckTransfer>, MHallResponse<ResponseCheckTransfer>> task,
					Exception e) {
			}

			@Override
			public void onComplete(
					INetTask<MHallRequest<RequestCheckTransfer>, MHallResponse<ResponseCheckTransfer>> task,
					MHallResponse<ResponseCheckTransfer> response) {
				String msg = response.result.tip_msg;
				if (msg == null || msg.trim().length() == 0) {
					return;
				}
				dialog.setFlowBaoRule(msg);
			}
			
		});
		add(transferTask);
	}
}
