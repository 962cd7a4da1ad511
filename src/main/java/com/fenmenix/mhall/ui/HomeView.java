/*
 * Shows the home screen: a promotion carousel that advances every 5000 ms with a page indicator, a
 * list of activity cards, and buttons that open the recharge, share, donate and supply-package
 * screens. onCreate builds the list adapter, sizes the pager from the screen width, and wires the
 * pager, indicator and AnimTask together. onResume requests both data sets and starts the timer;
 * onPause and onDestroy stop it. The share, donate and supply handlers require login. If the user
 * is not logged in, they open LoginActivity and queue a runnable that re-runs the same handler on
 * the next resume, but only if login then succeeded.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.task.AnimTask;
import cn.ixnovio.app.task.AnimTask.AnimTaskListener;
import cn.ixnovio.app.ui.ActionSheet;
import cn.ixnovio.app.ui.ActionSheet.ActionItem;
import cn.ixnovio.app.ui.ActionSheet.OnActionItemClickListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.ui.Alert.AlertListener;
import cn.ixnovio.app.ui.ImagePager;
import cn.ixnovio.app.ui.ImagePager.OnImageItemClickListener;
import cn.ixnovio.app.ui.IndexView;
import cn.ixnovio.app.ui.StateView;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.VLinearAdapter;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.IPhotoItem;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.collection.CollectionUtil;

import com.fenmenix.mhall.LoginActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.RechargeActivity;
import com.fenmenix.mhall.ResDonateActivity;
import com.fenmenix.mhall.ResShareActivity;
import com.fenmenix.mhall.SupplyPackageActivity;
import com.fenmenix.mhall.WebActivity;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.QueryActListTask;
import com.fenmenix.mhall.net.QueryActListTask.ActItem;
import com.fenmenix.mhall.net.QueryActListTask.QueryActListReqData;
import com.fenmenix.mhall.net.QueryActListTask.QueryActListResult;
import com.fenmenix.mhall.net.QueryPicListTask;
import com.fenmenix.mhall.net.QueryPicListTask.PromotionItem;
import com.fenmenix.mhall.net.QueryPicListTask.QueryListResult;
import com.fenmenix.mhall.net.QueryPicListTask.QueryPicListReqData;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;
import com.fenmenix.mhall.util.PromotionUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

@SetContentView(R.layout.view_home)
public class HomeView extends StateView {

	/**
	 * Loads each list row's logo image; created in onCreate, before any row can be bound.
	 */
	protected BitmapUtils mBitmapUtils;

	@FindViewById(R.id.img_pager)
	protected ImagePager mImagePager;
	@FindViewById(R.id.indicator)
	protected IndexView mIndicatorView;
	@FindViewById(R.id.list)
	protected LinearLayout mList;
	/**
	 * Drives the carousel auto-advance; onResume, onPause and onDestroy call into it, so onCreate
	 * must run before them.
	 */
	protected AnimTask mAnimTask;

	protected PromotionListAdapter mListAdapter;

	/**
	 * Null means not loaded yet; loadPromotion skips the request once this holds any list,
	 * including an empty one.
	 */
	protected ArrayList<PromotionItem> mPromotionDataProvider;
	/**
	 * Same null-means-unloaded rule as the promotion list, checked by loadActivityList.
	 */
	protected ArrayList<ActItem> mActivityListDataProvider;

	public HomeView(Context context) {
		super(context);
	}

	public HomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Context context = this.getContext();
		this.mBitmapUtils = new BitmapUtils(context);

		this.mListAdapter = new PromotionListAdapter();
		this.mListAdapter.setContainer(this.mList);

		double width = AppUtil.getDisplayMetrics(context).widthPixels;
		// Keeps a 720:385 banner ratio, e.g. a 1080 px wide screen gives 1080 * 385 / 720 = 577.5,
		// cast to 577 px.
		double height = width * 385 / 720;
		android.view.ViewGroup.LayoutParams params = this.mImagePager.getLayoutParams();
		params.width = (int) width;
		params.height = (int) height;
		this.mImagePager.setLayoutParams(params);
		this.mImagePager.setOnImageItemClickListener(new OnImageItemClickListener() {
			@Override
			public void onItemClick(ImagePager view, View v, int position, IPhotoItem dataItem) {
				PromotionUtil.startPromotion(HomeView.this.getContext(), (PromotionItem) dataItem);
			}
		});

		// The listener refers to mAnimTask, which is only assigned further down; this works
		// because page callbacks fire after onCreate has finished.
		this.mImagePager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				HomeView.this.mIndicatorView.setSelectedIndex(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Auto-advance pauses while the user drags and resumes after release.
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					HomeView.this.mAnimTask.pause();
					break;
				// Settling starts when the finger lifts, so this is where the paused timer
				// resumes.
				case ViewPager.SCROLL_STATE_SETTLING:
					HomeView.this.mAnimTask.resume();
					break;
				default:
					break;
				}
			}
		});

		this.mAnimTask = new AnimTask();
		this.mAnimTask.setStepMillis(5000);
		// A practically endless step count, so only stop() ends the cycle.
		this.mAnimTask.setSteps(Long.MAX_VALUE);
		this.mAnimTask.addListener(new AnimTaskListener() {
			@Override
			public void onUpdate(AnimTask task, double progress) {
				long currentStep = task.getStep();
				// While the step count is still 0, the page stays where it is.
				if (currentStep == 0) {
					return;
				}
				int count = HomeView.this.mImagePager.getCount();
				// Ticks before any promotion data has arrived do nothing.
				if (count == 0) {
					return;
				}
				int index = HomeView.this.mImagePager.getCurrentItem();
				// Wraps to the first page, e.g. with 3 pages, index 2 goes to 0 and index 1 goes
				// to 2.
				if (index == count - 1) {
					index = 0;
				} else {
					index++;
				}
				HomeView.this.mImagePager.setCurrentItem(index);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		this.loadPromotion();
		this.loadActivityList();
		// Starts even while the requests are pending; onUpdate ignores ticks until the pager has
		// items.
		this.mAnimTask.start();
	}

	@Override
	public void onPause() {
		this.mAnimTask.stop();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		this.mAnimTask.stop();
		super.onDestroy();
	}

	protected void loadActivityList() {
		if (this.mActivityListDataProvider != null) {
			return;
		}

		QueryActListReqData req = new QueryActListReqData();
		QueryActListTask task = new QueryActListTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<QueryActListReqData>, MHallResponse<QueryActListResult>>() {
			@Override
			public void onComplete(INetTask<MHallRequest<QueryActListReqData>, MHallResponse<QueryActListResult>> task,
					MHallResponse<QueryActListResult> response) {

				// The activity list is cut down by CollectionUtil.truncate with a limit of 10;
				// response.result is read without a null check.
				HomeView.this.mActivityListDataProvider = CollectionUtil.truncate(response.result.arraylist, 10);
				if (HomeView.this.mActivityListDataProvider == null) {
					return;
				}
				if (HomeView.this.mActivityListDataProvider.size() == 0) {
					return;
				}
				// Only the first item gets a default: a missing hasFileUpload becomes true. Other
				// items keep null, which the row's click handler treats as false.
				if(HomeView.this.mActivityListDataProvider.get(0).hasFileUpload == null)
					HomeView.this.mActivityListDataProvider.get(0).hasFileUpload = true;
				HomeView.this.mListAdapter.setDataProvider(HomeView.this.mActivityListDataProvider);
			}

			@Override
			public void onException(INetTask<MHallRequest<QueryActListReqData>, MHallResponse<QueryActListResult>> task,
					Exception e) {
				// Errors go to ExceptionUtil with this view's toast owner; the field stays null,
				// so the next resume requests again.
				if (ExceptionUtil.handle(e, HomeView.this.getToastOwner()) != null) {
				}
			}
		});
		// Hands the task to the StateView base through add.
		this.add(task);
	}

	protected void loadPromotion() {
		if (this.mPromotionDataProvider != null) {
			return;
		}

		QueryPicListReqData req = new QueryPicListReqData();
		QueryPicListTask task = new QueryPicListTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<QueryPicListReqData>, MHallResponse<QueryListResult>>() {
			@Override
			public void onComplete(INetTask<MHallRequest<QueryPicListReqData>, MHallResponse<QueryListResult>> task,
					MHallResponse<QueryListResult> response) {
				// A null list leaves the field null, so the request repeats on the next resume.
				HomeView.this.mPromotionDataProvider = response.result.arraylist;
				if (HomeView.this.mPromotionDataProvider == null) {
					return;
				}
				if (HomeView.this.mPromotionDataProvider.size() == 0) {
					return;
				}
				// The indicator gets one dot per promotion before the pager receives the same
				// list, keeping page positions and dots aligned.
				HomeView.this.mIndicatorView.setSize(HomeView.this.mPromotionDataProvider.size());
				HomeView.this.mImagePager.setDataProvider(HomeView.this.mPromotionDataProvider);
			}

			@Override
			public void onException(INetTask<MHallRequest<QueryPicListReqData>, MHallResponse<QueryListResult>> task,
					Exception e) {
				if (ExceptionUtil.handle(e, HomeView.this.getToastOwner()) != null) {
				}
			}
		});
		add(task);
	}

	@Click(R.id.recharge)
	protected void onClickRecharge() {
		startActivity(new Intent(this.getContext(), RechargeActivity.class));
	}

	@Click(R.id.resshare)
	protected void onClickShareRes() {
		Context context = this.getContext();
		// After login the queued runnable calls this method again, which then reaches the
		// phone-type check.
		if (!GlobalSettings.isLogined(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			this.runOnceOnResume(new Runnable() {
				@Override
				public void run() {
					Context context = HomeView.this.getContext();
					if (GlobalSettings.isLogined(context)) {
						HomeView.this.onClickShareRes();
					}
				}
			});
		} else if (GlobalSettings.getPhoneType(this.getContext()) == 1) {
			this.toast("移动号码暂未开通此项业务");
		} else {
			ArrayList<ActionItem> items = new ArrayList<ActionItem>();
			ActionItem item = new ActionItem();
			item.setText("语音");
			items.add(item);
			ActionItem item2 = new ActionItem();
			item2.setText("流量");
			items.add(item2);

			ActionSheet<ActionItem> actionSheet = new ActionSheet<ActionItem>(context);
			actionSheet.setDataProvider(items);
			actionSheet.setOnActionItemClickListener(new OnActionItemClickListener<ActionSheet.ActionItem>() {
				@Override
				public void onItemClick(ActionSheet<ActionItem> view, View v, int position, ActionItem dataItem) {
					Context context = HomeView.this.getContext();
					ResShareActivity.ResShareExtra extra = new ResShareActivity.ResShareExtra();
					// Sheet position 0 maps to type 0 and position 1 to type 2. Any other position
					// leaves type at ResShareExtra's default.
					if(position == 0)
						extra.type = 0;
					else if(position == 1)
						extra.type = 2;
					Intent intent = new Intent(context, ResShareActivity.class);
					extra.putTo(intent);
					context.startActivity(intent);
				}
			});
			actionSheet.show();
		}
	}

	@Click(R.id.resdonate)
	protected void onClickDonateRes() {
		Context context = this.getContext();
		if (!GlobalSettings.isLogined(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			this.runOnceOnResume(new Runnable() {
				@Override
				public void run() {
					if (GlobalSettings.isLogined(HomeView.this.getContext())) {
						HomeView.this.onClickDonateRes();
					}
				}
			});
		} else if (GlobalSettings.getPhoneType(this.getContext()) == 1) {
			this.toast("移动号码暂未开通此项业务");
		} else {
			ArrayList<ActionItem> items = new ArrayList<ActionItem>();
			ActionItem item = new ActionItem();
			item.setText("语音");
			items.add(item);
			ActionItem item2 = new ActionItem();
			item2.setText("流量");
			items.add(item2);

			ActionSheet<ActionItem> actionSheet = new ActionSheet<ActionItem>(context);
			actionSheet.setDataProvider(items);
			actionSheet.setOnActionItemClickListener(new OnActionItemClickListener<ActionSheet.ActionItem>() {
				@Override
				public void onItemClick(ActionSheet<ActionItem> view, View v, int position, ActionItem dataItem) {
					Context context = HomeView.this.getContext();
					ResDonateActivity.ResDonateExtra extra = new ResDonateActivity.ResDonateExtra();
					if(position == 0)
						extra.type = 0;
					else if(position == 1)
						extra.type = 2;
					Intent intent = new Intent(context, ResDonateActivity.class);
					extra.putTo(intent);
					// Unlike share, donating first shows a notice alert; ResDonateActivity opens
					// only if the user accepts it.
					enterPrompt("转赠须知","每个号码每月可转赠数据流量资源、语音资源总次数为10次，每月转赠资源量总额不高于5000(M/分钟)，超额无法转赠。",context,intent);
				}
			});
			actionSheet.show();
		}
		
	}
	/**
	 * Pressing OK starts the prepared intent with the given context; Cancel only closes the alert.
	 */
	private void enterPrompt(String title,String msg, final Context context, final Intent intent){
		AlertX alert = new AlertX(getContext());
		alert.setOK("同意");
		alert.setCancel("取消");
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setListener(new AlertListener(){

			@Override
			public boolean onOK(Alert view) {
				context.startActivity(intent);
				return false;
			}

			@Override
			public boolean onCancel(Alert alert) {
				return false;
			}
			
		});
		alert.show();
	}
	@Click(R.id.buy_supply_pkg)
	protected void onClickBuySupplyPkg() {
		Context context = this.getContext();
		if (!GlobalSettings.isLogined(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
			this.runOnceOnResume(new Runnable() {
				@Override
				public void run() {
					Context context = HomeView.this.getContext();
					if (GlobalSettings.isLogined(context)) {
						HomeView.this.onClickBuySupplyPkg();
					}
				}
			});
		} else if (GlobalSettings.getPhoneType(this.getContext()) == 1) {
			this.toast("移动号码暂未开通此项业务");
		} else if (GlobalSettings.isFreshCard(this.getContext())) {
		    startActivity(new Intent(getContext(),
		            SupplyPackageActivity.class));
		} else {
			this.toast("对不起，您使用的是“中麦清新渠道卡”，暂不支持购买清新补给包");
		}
	}

	/**
	 * One row of the activity list, bound to a single ActItem supplied by PromotionListAdapter.
	 */
	@SetContentView(R.layout.item_home_promotion)
	class PromotionListItemView extends ItemView<ActItem> {

		@FindViewById(R.id.logo)
		protected ImageView mLogoView;
		@FindViewById(R.id.title)
		protected TextView mTitlteText;
		@FindViewById(R.id.sub_title)
		protected TextView mSubTitleText;
		@FindViewById(R.id.comment)
		protected TextView mCommentText;
		@FindViewById(R.id.action_btn)
		protected TextView mActionButton;

		public PromotionListItemView(Context context) {
			super(context);
		}

		/**
		 * Rebinds every field on each resume, reloading the logo through the shared BitmapUtils.
		 */
		@Override
		public void onResume() {
			HomeView.this.mBitmapUtils.display(this.mLogoView, this.mDataProvider.pic_path);
			this.mTitlteText.setText(this.mDataProvider.name);
			this.mSubTitleText.setText(this.mDataProvider.sub_title);
			this.mCommentText.setText(this.mDataProvider.desc);
			this.mActionButton.setText(this.mDataProvider.button_title);
		}

		@Click(R.id.action_btn)
		protected void onClickActionButton() {
			// Rows flagged hasFileUpload open in the system browser when the running Android
			// release is listed under UPLOAD_UNSOPPORTED_WEBVIEW. All other cases open the in-app
			// WebActivity.
			if(this.mDataProvider.hasFileUpload != null && this.mDataProvider.hasFileUpload && GlobalSettings.hasvalus(GlobalSettings.UPLOAD_UNSOPPORTED_WEBVIEW, Build.VERSION.RELEASE)) {
				Intent intent= new Intent();        
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse(this.mDataProvider.button_targetURL);   
				intent.setData(content_url);  
				startActivity(intent);
			}else {
				Context context = this.getContext();
				WebActivity.WebExtra extra = new WebActivity.WebExtra();
				// The in-app page gets an empty title and a close button.
				extra.title = "";
				extra.url = this.mDataProvider.button_targetURL;
				extra.showClose = true;
				Intent intent = new Intent(context, WebActivity.class);
				extra.putTo(intent);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Builds a new row view for every position, with no reuse.
	 */
	class PromotionListAdapter extends VLinearAdapter<ActItem> {
		@Override
		public IItemView<ActItem> getItemView(int position) {
			return new PromotionListItemView(this.getContext());
		}
	}

}
