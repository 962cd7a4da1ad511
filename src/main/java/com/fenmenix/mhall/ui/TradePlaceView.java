/*
 * Shows the trade-place product list inside MainActivity and loads it page by page from the
 * server. A pull-down refresh, a pull-up load-more, a sort pick, a filter confirm or a reminder
 * extra each edit the shared mReqData, set isForLoadMore, and pass the request to
 * refreshProductList. refreshProductList runs a QueryProductTask and either replaces or appends to
 * mProductDataList. Paging works as a pair: a full reload asks for page 1 and sets mPageNo to 2,
 * and each load-more that returns rows advances mPageNo. Tapping a row runs a confirm alert, a
 * CheckBuyTask, a second alert and a BuyProductTask before it opens the payment screen with the
 * new order id.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnSelectedChangeListener;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.ui.Alert.AlertListener;
import cn.ixnovio.app.ui.PullLayout;
import cn.ixnovio.app.ui.PullLayout.OnRefreshListener;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.err.ErrorCodeException;

import com.fenmenix.mhall.CreateTradeAccountActivity;
import com.fenmenix.mhall.ExchangeActivity;
import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.MainActivity.MainExtra;
import com.fenmenix.mhall.MyTradeOrderActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.RemindListActivity;
import com.fenmenix.mhall.ResSellActivity;
import com.fenmenix.mhall.TradeBuyActivity;
import com.fenmenix.mhall.TradeBuyActivity.OrderIdExtre;
import com.fenmenix.mhall.net.BuyProductTask;
import com.fenmenix.mhall.net.BuyProductTask.BuyProductReqData;
import com.fenmenix.mhall.net.BuyProductTask.BuyProductResult;
import com.fenmenix.mhall.net.CheckBuyTask;
import com.fenmenix.mhall.net.CheckBuyTask.RequestCheckBuy;
import com.fenmenix.mhall.net.CheckBuyTask.ResponseCheckBuy;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.QueryProductTask;
import com.fenmenix.mhall.net.QueryProductTask.QueryProductReqData;
import com.fenmenix.mhall.net.QueryProductTask.QueryProductResult;
import com.fenmenix.mhall.net.entity.ProductInfo;
import com.fenmenix.mhall.ui.FilterPopDialog.OnConfirmListener;
import com.fenmenix.mhall.ui.TradeMeunDialog.OnButtonClickListener;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Fields carrying the resource and view annotations are filled from view_trade_place before
 * onCreate uses them. The plain fields below hold the query state that every loading path shares.
 */
@SetContentView(R.layout.view_trade_place)
public class TradePlaceView extends PrivateView {
	@GetDrawable(R.drawable.ic_trade_arrow) protected Drawable mArrorStant;
	@GetDrawable(R.drawable.ic_trade_open) protected Drawable mArrorUp;
	@GetDrawable(R.drawable.ic_trade_arrow_left) protected Drawable mArrorStantLeft;
	@FindViewById(R.id.no_product) protected TextView mNoProduct;
	@FindViewById(R.id.channel_user) protected LinearLayout mChannelUser;
	@FindViewById(R.id.product_list) protected ListView mProductList;
	@FindViewById(R.id.pull_layout) protected PullLayout mPullLayout;
	@FindViewById(R.id.sort_layout) protected RelativeLayout mSortLayout;
	@FindViewById(R.id.sort_root) protected LinearLayout mSortRoot;
	@FindViewById(R.id.sort_arrow) protected ImageView mSortArrow;
	@FindViewById(R.id.sort_method) protected TextView mSortMethod;
	@FindViewById(R.id.filter_layout) protected RelativeLayout mFilterLayout;
	@FindViewById(R.id.filter_arrow) protected ImageView mFilterArrow;
	@FindViewById(R.id.exchange_order) protected ImageView mOrder;
	/**
	 * Set on every completed query. onResume reloads when GlobalSettings.sUpdateTimeOfTradePlace
	 * is newer, and a completed purchase below stamps that value.
	 */
	protected long mUpdateTime;                    //记录刷新交易所的最后时间
	/**
	 * Holds the sort picked in the sort dialog. It is written back into mReqData on each refresh,
	 * load-more and filter confirm, because a filter confirm replaces mReqData with a new object.
	 */
	protected int orderBy = QueryProductReqData.ORDERBY_UNIT_PEICE_ASC;                   //商品获取排序方式
	protected ProductListAdapter mListAdapter;     //商品列表适配器
	protected FilterPopDialog mFilterDialog;       //筛选对话框
	protected SortPopDialog mSortDialog;           //排序对话框
	protected QueryProductReqData mReqData = new QueryProductReqData();            //商品请求请求对象
	/**
	 * Starts at 2 because page 1 is always fetched by a full reload. loadMore asks for this page,
	 * and only a non-empty load-more response increments it.
	 */
	protected int mPageNo = 2;                     //请求商品信息分页
	/**
	 * A full refresh replaces this with the server's list object; load-more appends to whatever
	 * list is held at the time.
	 */
	protected ArrayList<ProductInfo> mProductDataList = new ArrayList<ProductInfo>();   //选择商品请求到的商品数据集合

	protected boolean isFreshForJPush = false;     //是否标记为推送刷新数据
	/**
	 * Every caller sets this just before refreshProductList. Its value is copied when the request
	 * starts, so a later change does not affect a response that is still pending.
	 */
	protected boolean isForLoadMore = false;       //是否标记从加载更多刷新数据

	public TradePlaceView(Context context) {
		super(context);
	}

	public TradePlaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TradePlaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The adapter and both popup dialogs are created once here and reused; the click handlers
		// only attach fresh listeners to them each time.
		mListAdapter = new ProductListAdapter();
		mProductList.setAdapter(mListAdapter);
		mSortLayout.setSelected(true); //初始化将排序menu点亮
		
		mFilterDialog = new FilterPopDialog(getContext());
		mSortDialog = new SortPopDialog(getContext());
		// A pull-down triggers a full reload from page 1, while a pull-up fetches the next page
		// and appends it.
		mPullLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh(PullLayout pullLayout) {
				isForLoadMore = false; 
				initData();
			}
			
			@Override
			public void onLoadMore(PullLayout pullLayout) {
				isForLoadMore = true;
				loadMore();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The order-menu button appears only once a trade account exists; the else branch further
		// down hides it again for non-fresh cards.
		if (GlobalSettings.isExistTradeAccount(getContext())) {
			mOrder.setVisibility(View.VISIBLE);
		}else {
			mOrder.setVisibility(View.GONE);
		}
		
		//新机或者有新卡隐藏menu和用户没有出现交易账号的布局
		if (GlobalSettings.isFreshCard(getContext())) {
			mChannelUser.setVisibility(View.GONE);
			mProductList.setVisibility(View.VISIBLE);
			mSortRoot.setVisibility(View.VISIBLE);
			// Without a session nothing is requested, and the list keeps whatever it last showed.
			if (hasSession()) {
				// The cast assumes the hosting context is MainActivity. A reminder in its extra
				// overwrites only the filter fields of mReqData, leaving orderBy and page as they
				// were.
				MainActivity activity = (MainActivity) getContext();
				MainExtra extra = activity.getExtra();
				if (extra != null && extra.remindInfo != null) {
					//如果存在推送信息直接赋值请求信息
					mReqData.resourceType = extra.remindInfo.resourceType;
					mReqData.priceEnd = extra.remindInfo.priceEnd;
					mReqData.priceStart = extra.remindInfo.priceStart;
					mReqData.totalPriceEnd = extra.remindInfo.totalEnd;
					mReqData.totalPriceStart = extra.remindInfo.totalStart;
					mReqData.monthLess = extra.remindInfo.expirationTime;
					
					// isFreshForJPush is raised after the request starts, so the next initData
					// replaces the reminder's filters with a default request instead of keeping
					// them.
					isForLoadMore = false;
					refreshProductList(mReqData);
					
					//设置推送刷新标志
					isFreshForJPush = true;
				} else if (isSessionChanged() || mUpdateTime < GlobalSettings.sUpdateTimeOfTradePlace || mNoProduct.getVisibility() == View.VISIBLE) {
					// Without a reminder, a reload happens only if the session changed, a purchase
					// stamp is newer than the last load, or the empty-list notice is showing.
					// Otherwise the previously loaded list stays.
					isForLoadMore = false;
					initData();
				}
			}
		} else {
			// A non-fresh card shows the channel-user layout in place of the list and sort bar. It
			// also hides the order button regardless of the trade-account check above.
			mChannelUser.setVisibility(View.VISIBLE);
			mProductList.setVisibility(View.INVISIBLE);
			mSortRoot.setVisibility(View.INVISIBLE);
			mOrder.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 页面刷新数据
	 */
	protected void initData() {
		// After a reminder-driven load, the filters are reset to a fresh request sorted by unit
		// price ascending on page 1, not kept.
		if (isFreshForJPush) { //推送刷新数据初始化request数据
			mReqData = null;
			mReqData = new QueryProductReqData();
			mReqData.orderBy = QueryProductReqData.ORDERBY_UNIT_PEICE_ASC;
			mReqData.page = 1;
			mPageNo = 2;
			
			refreshProductList(mReqData);
			// The flag is cleared so that only the first refresh after a reminder load resets the
			// request.
			isFreshForJPush = false; 
		} else { //普通刷新
			// An ordinary refresh keeps the current filters and sort, restarts at page 1, and
			// resets the next page to 2.
			mReqData.orderBy = orderBy;
			mReqData.page = 1;
			mPageNo = 2;
			refreshProductList(mReqData);
		}
	}
	
	/**
	 * This method does not advance mPageNo itself. A failed or empty load-more therefore asks for
	 * the same page again on the next pull.
	 */
	protected void loadMore() {
		mReqData.orderBy = orderBy;
		mReqData.page = mPageNo;
		refreshProductList(mReqData);
	}

	protected void refreshProductList(QueryProductReqData req) {
		QueryProductTask task = new QueryProductTask();
		task.setRequestData(req);
		final boolean forLoadMore = isForLoadMore;
		task.addListener(new NetTaskListener<MHallRequest<QueryProductReqData>, MHallResponse<QueryProductResult>>(){
			@Override
			public void onStop(INetTask<MHallRequest<QueryProductReqData>, MHallResponse<QueryProductResult>> task) {
				// The pull indicator is ended from onStop, not from onComplete or onException.
				mPullLayout.onRefreshComplete();
			}

			@Override
			public void onException(INetTask<MHallRequest<QueryProductReqData>, MHallResponse<QueryProductResult>> task,
					Exception e) {
				// The generic failure toast appears only when ExceptionUtil.handle returns a
				// non-null value.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取交易所列表失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<QueryProductReqData>, MHallResponse<QueryProductResult>> task,
									MHallResponse<QueryProductResult> response) {
				// The timestamp is taken for load-more responses too, before either branch runs.
				mUpdateTime = System.currentTimeMillis();
				// isForLoadMore is read when the request starts, so the response is taken as the
				// refresh or load-more that asked for it.
				if (forLoadMore) { //加载更多逻辑
					ArrayList<ProductInfo> moreProductInfos = response.result.arraylist;
					
					// An empty page leaves mPageNo and the list untouched, so the same page is
					// requested next time.
					if (moreProductInfos.size() == 0) {
						toast("已显示所有交易所商品");
					} else {
						mPageNo ++; //将获取下一页参数加1
						
						// This trims rows the next page repeats, using ProductInfo.equals through
						// lastIndexOf. For example, if the list ends with X and the page is [A, X,
						// B, C], position is 1 and only B and C are appended. If the page is [A,
						// X], nothing is added and the all-shown toast appears.
						int position = -1; //假设要加载更多的列表中不包含当前列表的最后一个元素
						if (mProductDataList.size() > 0) { //在新获取的列表中查找当前列表最后一个元素的位置
							ProductInfo productInfo = mProductDataList.get(mProductDataList.size() - 1);
							position = moreProductInfos.lastIndexOf(productInfo);
						}
						if (position == -1) {
							mProductDataList.addAll(moreProductInfos);
						} else {
							if (position == moreProductInfos.size() - 1) {
								toast("已显示所有交易所商品");
							} else {
								mProductDataList.addAll(moreProductInfos.subList(position + 1, moreProductInfos.size()));
							}
						} 
						// The adapter is handed the list again and told to redraw so that the
						// appended rows appear.
						mListAdapter.setDataProvider(mProductDataList);
						mListAdapter.notifyDataSetChanged();
					}
				} else {//正常刷新逻辑
					// The response's own list becomes mProductDataList, so later load-more pages
					// are appended into that object.
					mProductDataList = response.result.arraylist;
					// An empty result swaps the list for the no-product notice. onResume treats
					// that visible notice as a reason to reload.
					if (mProductDataList.size() == 0) {
						mNoProduct.setVisibility(View.VISIBLE);
						mProductList.setVisibility(View.GONE);
					} else {
						mNoProduct.setVisibility(View.GONE);
						mProductList.setVisibility(View.VISIBLE);
					}
					mListAdapter.setDataProvider(mProductDataList);
					MainActivity activity = (MainActivity) getContext();
					// The reminder extra is cleared only after a full refresh succeeds, so
					// onResume does not apply it again; a load-more response leaves it in place.
					activity.clearExtraRemindInfo();
				}
			}
		});
		add(task);
	}

	@Click(R.id.exchange_order)
	protected void onClickOrder() {
		// A new menu dialog is built on each click, and its button listener is attached after it
		// is shown.
		final TradeMeunDialog menuDialog = new TradeMeunDialog(getContext());
		menuDialog.clearAnimation();
		menuDialog.show();
		menuDialog.setOnButtonClickListener(new OnButtonClickListener() {

			@Override
			public void onConfirm(TradeMeunDialog v, int subMeunFlag) {
				switch (subMeunFlag) {
				case TradeMeunDialog.SUB_MEUN_SALE:
					// The four sub-menu flags collapse the parent menu before acting; SUB_MEUN only
					// collapses it.
					menuDialog.setViewInvisible(); //收起母菜单
					// The sale and exchange entries open their screens only after the user accepts
					// the rules prompt, while manage and remind open theirs directly.
					enterExchangePrompt("出售须知",
										"每个号码每月可挂单出售资源次数10次,"
									+ "且月挂单流量、语音总资源量不高于3000(M/分钟), 超额无法挂单出售。",
									 ResSellActivity.class);
					break;
				case TradeMeunDialog.SUB_MEUN_MANAGE:
					menuDialog.setViewInvisible(); //收起母菜单
					startActivity(new Intent(getContext(),MyTradeOrderActivity.class));
					break;
				case TradeMeunDialog.SUB_MEUN_EXCHANGE:
					menuDialog.setViewInvisible(); //收起母菜单
					enterExchangePrompt("互转须知",
										"每个号码24小时内语音、数据流量资源互转次数最高为5次,"
										+ "超额无法互转。",
									 ExchangeActivity.class);
					break;
				case TradeMeunDialog.SUB_MEUN_REMIND:
					menuDialog.setViewInvisible(); //收起母菜单
					startActivity(new Intent(getContext(),RemindListActivity.class));
					break;	
				case TradeMeunDialog.SUB_MEUN:
					menuDialog.meunCollapse();
					break;
				}
			}
		});
		
	}

	/**
	 * All four header ids open the same sort dropdown, and the highlight moves from the filter
	 * header to the sort header.
	 */
	@Click({R.id.condition_all,R.id.condition_online,R.id.condition_unit,R.id.condition_amount})	
	protected void onClickSortLayout() {
		mFilterLayout.setSelected(false);
		mSortLayout.setSelected(true);

		//展示PopWindow
		mSortDialog.showAsDropDown(mSortLayout);
		mSortArrow.setImageDrawable(mArrorUp);
		mSortDialog.setOnSelectedChangeListener(new OnSelectedChangeListener() {
			
			@Override
			public void onChanged(View v, int index) {
				// The selected index is stored and sent unchanged as the order code. A sort change
				// restarts at page 1 but keeps the current filters.
				orderBy = index;
				mReqData.orderBy = orderBy;
				mReqData.page = 1;
				mPageNo = 2;
				// Either unit price order is labelled unit price and either total price order total
				// price; any other index is labelled resource amount.
				if (index == QueryProductReqData.ORDERBY_UNIT_PEICE_DES || index == QueryProductReqData.ORDERBY_UNIT_PEICE_ASC) {
					mSortMethod.setText("单价排序");
				} else if (index == QueryProductReqData.ORDERBY_TOTAL_PEICE_DES || index == QueryProductReqData.ORDERBY_TOTAL_PEICE_ASC) {
					mSortMethod.setText("总价排序");
				} else {
					mSortMethod.setText("资源量排序");
				}
				isForLoadMore = false;
				refreshProductList(mReqData);
			}
		});
		
		mSortDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
				// On dismiss the sort arrow is set to the left-pointing drawable, whereas the
				// filter arrow is reset to mArrorStant.
				mSortArrow.setImageDrawable(mArrorStantLeft);
			}
		});
	}

	/**
	 * All four filter header ids open the same filter dropdown, and the highlight moves from the
	 * sort header to the filter header.
	 */
	@Click({R.id.flow_type,R.id.speech_type,R.id.order_type,R.id.padding})	
	protected void onClickFilterLayout() {
		mSortLayout.setSelected(false);
		mFilterLayout.setSelected(true);

		mFilterDialog.showAsDropDown(mFilterLayout);
		mFilterArrow.setImageDrawable(mArrorUp);
		//筛选对话框中选择值改变监听
		mFilterDialog.setOnConfitmListener(new OnConfirmListener() {
			
			@Override
			public void onConfirm(FilterPopDialog v, QueryProductReqData reqData) {
				// The dialog's request object replaces mReqData, dropping any reminder filters.
				// The current sort is then reapplied and paging restarts.
				mReqData = reqData;
				mReqData.orderBy = orderBy;
				mReqData.page = 1;
				mPageNo = 2;
				isForLoadMore = false;
				refreshProductList(mReqData);
			}
		});
		mFilterDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mFilterArrow.setImageDrawable(mArrorStant);
			}
		});
	}
	
	/**
	 * Shows a two-button rules alert, and only the agree button starts the given activity class.
	 */
	private void enterExchangePrompt(String title,String msg,final Class<?> cls) {
		AlertX alertX = new AlertX(getContext());
		alertX.setOK("同意");
		alertX.setCancel("取消");
		alertX.setTitle(title);
		alertX.setMessage(msg);
		alertX.setListener(new AlertListener() {
			
			@Override
			public boolean onOK(Alert alert) {
				startActivity(new Intent(getContext(), cls));
				return false;
			}
			
			@Override
			public boolean onCancel(Alert alert) {
				
				return false;
			}
		});
		alertX.show();
	}

	/**
	 * Returns a new ProductListItemView for every position it is asked about.
	 */
	class ProductListAdapter extends UIAdapter<ProductInfo>{
        @Override
        public IItemView<ProductInfo> getItemView(int position) {
        	return new ProductListItemView(getContext());
        }
    }
	
	/**
	 * Shows one product row: onResume formats the bound ProductInfo, and a click runs the purchase
	 * flow for it.
	 */
	@SetContentView(R.layout.item_product_list)
	class ProductListItemView extends ItemView<ProductInfo>{
		@GetColorStateList(R.color.green) protected ColorStateList mGreenColor;
		@GetColorStateList(R.color.orange) protected ColorStateList mOrangeColor;
		@GetDrawable(R.drawable.ic_flow) protected Drawable mFlowLogo;
		@GetDrawable(R.drawable.ic_speech) protected Drawable mSpeechLogo;
		@FindViewById(R.id.product_logo) protected ImageView mProductLogo;
		@FindViewById(R.id.product_type) protected TextView mProductType;
		@FindViewById(R.id.product_price) protected TextView mProductPrice;
		@FindViewById(R.id.product_sum) protected TextView mProductSum;
		@FindViewById(R.id.product_valid) protected TextView mProductValid;
		@FindViewById(R.id.product_unit_price) protected TextView mProductUnit;
		@FindViewById(R.id.product_select) protected View mProductSelect;
		@FindViewById(R.id.product_buy) protected TextView mProductBuy;
		
		public ProductListItemView(Context context) {
			super(context);
		}

        @Click
        protected void onClickItem() {
			// Without a trade account, a tap only opens account creation, and no buy request is
			// made.
			if (!GlobalSettings.isExistTradeAccount(getContext())) {
				startActivity(new Intent(getContext(), CreateTradeAccountActivity.class));
        		return;
        	} else {
        		final AlertX alertX = new AlertX(getContext());
                alertX.setTitle("购买须知");
                alertX.setMessage("每个号码每月可购买资源次数10次，" +
                		"且月购买流量、语音总资源量不高于3000(M/分钟)，超额无法购买。" +
                		"当您确认购买后，请在15分钟内完成支付，否则将无法购买。");
                alertX.setListener(new AlertListener() {
                    public boolean onOK(Alert alert) {
						CheckBuyTask checkBuyTask = new CheckBuyTask();
						checkBuyTask.addListener(new NetTaskListener<MHallRequest<RequestCheckBuy>, MHallResponse<ResponseCheckBuy>>(){

							@Override
							public void onException(INetTask<MHallRequest<RequestCheckBuy>, MHallResponse<ResponseCheckBuy>> task, Exception e) {
								if (ExceptionUtil.handle(e, getToastOwner()) != null) {
									toast("购买资源失败");
								}
							}

							@Override
							public void onComplete(INetTask<MHallRequest<RequestCheckBuy>, MHallResponse<ResponseCheckBuy>> task, MHallResponse<ResponseCheckBuy> response) {
								// The server tip becomes the second alert's message only when it
								// is non-blank; otherwise the alert is shown without one.
								String msg = response.result.tip_msg;
								AlertX ale = new AlertX(getContext());
								ale.setTitle("购买资源");
								if(msg!=null && msg.trim().length()!=0) {
									ale.setMessage(msg);
								}
								ale.setListener(new AlertListener() {
									public boolean onOK(Alert alert) {
										BuyProductReqData req = new BuyProductReqData();
										// mDataProvider is the product bound to this row, and its
										// prodId is the only field sent in the buy request.
										req.proId = mDataProvider.prodId;
										BuyProductTask task = new BuyProductTask();
										task.setRequestData(req);
										task.addListener(new NetTaskListener<MHallRequest<BuyProductReqData>, MHallResponse<BuyProductResult>>(){
											@Override
											public void onException(
													INetTask<MHallRequest<BuyProductReqData>, MHallResponse<BuyProductResult>> task,
													Exception e) {
												// Error code 330 stamps
												// GlobalSettings.sUpdateTimeOfSession before the
												// usual handling and toast.
												if(e!=null && e instanceof ErrorCodeException && ((ErrorCodeException)e).getCode()==330) {
													GlobalSettings.sUpdateTimeOfSession = System.currentTimeMillis();
												}
												if (ExceptionUtil.handle(e, getToastOwner()) != null) {
													toast("生成订单失败");
												}
											}
											@Override
											public void onComplete(
													INetTask<MHallRequest<BuyProductReqData>, MHallResponse<BuyProductResult>> task,
													MHallResponse<BuyProductResult> response) {
												// Stamping this time makes the trade list reload on
												// its next onResume, because mUpdateTime is now
												// older.
												GlobalSettings.sUpdateTimeOfTradePlace = System.currentTimeMillis();
												
												Intent intent = new Intent();
												intent.setClass(getContext(), TradeBuyActivity.class);
												OrderIdExtre extre = new OrderIdExtre();
												extre.orderId = response.result.orderId;
												// The returned order id travels to TradeBuyActivity
												// through the OrderIdExtre extra.
												extre.putTo(intent);
												startActivity(intent);

											}
										});
										add(task);
										return false;
									}
									public boolean onCancel(Alert alert) {
										
										return false;
									}
								});
								ale.show();
							}
						});
						add(checkBuyTask);
                        return false;
                    }
                    public boolean onCancel(Alert alert) {
                    	
                        return false;
                    }
                });
                alertX.show();
        	}
		}

		@Override
		public void onResume() {
			//资源格式化
			SpannableStringBuilder ssbAmount = new SpannableStringBuilder();
			SpannableStringBuilder ssbUnit = new SpannableStringBuilder();
			// Only prodType values "gprs" and "tele" fill the amount and unit strings. Prices are
			// divided by 100 and printed with two decimals, so a price of 15 shows as 0.15.
			if (mDataProvider.prodType.equals("gprs")) {
				mProductLogo.setImageDrawable(mFlowLogo);
				mProductType.setText("流量");
				ssbAmount.append(mDataProvider.amount+"MB");
				ssbUnit.append(new DecimalFormat("0.00").format(mDataProvider.price/(double)100) +"元/MB");
			} else if (mDataProvider.prodType.equals("tele")) {
				mProductLogo.setImageDrawable(mSpeechLogo);
				mProductType.setText("语音");
				ssbAmount.append(mDataProvider.amount+"分钟");
				ssbUnit.append(new DecimalFormat("0.00").format(mDataProvider.price/(double)100) +"元/分钟");
			}
			// length-2 drops the two-character unit "MB" or "分钟", so "500MB" colours only "500".
			AppUtil.setSpan(ssbAmount, 0, ssbAmount.length()-2, mGreenColor);
			mProductSum.setText(ssbAmount);
			
			// Both unit suffixes, "元/MB" and "元/分钟", are four characters long, so "0.15元/MB"
			// colours only "0.15".
			AppUtil.setSpan(ssbUnit, 0, ssbUnit.length()-4, mGreenColor);
			mProductUnit.setText(ssbUnit);

			//格式化价格
			SpannableStringBuilder ssbPrice = new SpannableStringBuilder();
			ssbPrice.append("\uffe5"+new DecimalFormat("0.00").format(mDataProvider.totalPrice/(double)100));
			// The span starts at 1 to skip the leading currency sign; a totalPrice of 1250 is
			// shown as ￥12.50 with only the number coloured.
			AppUtil.setSpan(ssbPrice, 1, ssbPrice.length(), mOrangeColor);
			
			mProductPrice.setText(ssbPrice);
			
			//格式化有效期
			mDataProvider.expireTime.setFormat("yyyy-MM-dd");
			// The expiry object is given a year-month-day pattern before GlobalSettings.formatTime
			// turns it into text.
			mProductValid.setText("有效期："+GlobalSettings.formatTime(mDataProvider.expireTime));
		}
	}
	
}
