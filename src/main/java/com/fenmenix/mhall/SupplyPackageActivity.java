/*
 * Shows a screen for buying top-up data and voice packages. Two grids offer preset amounts plus a
 * custom-amount cell, priced from per-unit rates that come from the server. On resume it loads the
 * rates through GetFreshPackageTask and rebuilds both lists in initPkgInfos, which then chains a
 * GetRemainResourceTask for the account balance. Item clicks keep one chosen package per grid in
 * mSelectedFlow and mSelectedSpeech and refresh the running total. Buying compares that total with
 * the balance, then opens either recharge (request 1002, which reloads the balance) or a
 * confirmation screen (request 1003, which closes this screen).
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.OnActivityResultListener;
import cn.ixnovio.app.event.listener.OnInputChangeListener;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Alert;
import cn.ixnovio.app.ui.GridViewer;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.SupplyPackageSelectedActivity.SelectedExtra;
import com.fenmenix.mhall.WebActivity.WebExtra;
import com.fenmenix.mhall.net.GetFreshPackageTask;
import com.fenmenix.mhall.net.GetFreshPackageTask.GetFreshPackageReqData;
import com.fenmenix.mhall.net.GetFreshPackageTask.GetFreshPackageResult;
import com.fenmenix.mhall.net.GetRemainResourceTask;
import com.fenmenix.mhall.net.GetRemainResourceTask.GetRemainResourceReqData;
import com.fenmenix.mhall.net.GetRemainResourceTask.GetRemainResourceResult;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.ui.AlertX;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.ui.SupplyInputDialog;
import com.fenmenix.mhall.ui.SupplyPkgResRemindDialog;
import com.fenmenix.mhall.util.ExceptionUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 
 *补充资费包界面
 * 
 */
@SetContentView(R.layout.activity_supply_package)
public class SupplyPackageActivity extends PrivateActivity {

	
	@FindViewById(R.id.flow_pkg_gridview)
	protected GridViewer mFlowPkgGridView;
	@FindViewById(R.id.speech_pkg_gridview)
	protected GridViewer mSpeechPkgGridView;
	@FindViewById(R.id.total_price)
	protected TextView mTotalPriceText;
	@FindViewById(R.id.account_remind)
	protected TextView mAccountRemindText;
	@FindViewById(R.id.res_query)
	protected TextView mResQueryText;
	@FindViewById(R.id.flow_unit_price)
	protected TextView mFlowUnitPriceText;
	@FindViewById(R.id.speech_unit_price)
	protected TextView mSpeechUnitPrieText;

	/**
	 * Both grids use the same adapter class; which list an adapter shows is set later by
	 * setDataProvider in initPkgInfos.
	 */
	protected supplyPkgListAdapter mFlowAdapter;
	protected supplyPkgListAdapter mSpeechAdapter;
	/**
	 * Each list holds six entries after initPkgInfos; the last one starts with sum 0 and acts as
	 * the custom-amount cell that opens an input dialog.
	 */
	protected ArrayList<SupplyPkg> flowPkgDataList = new ArrayList<SupplyPackageActivity.SupplyPkg>();
	protected ArrayList<SupplyPkg> speechPkgDataList = new ArrayList<SupplyPackageActivity.SupplyPkg>();
	protected GetRemainResourceResult mAccountRemind;// 查询返回的剩余数据
	/**
	 * Unit prices are in hundredths of a yuan per MB or per minute, which is why every displayed
	 * price is divided by 100.
	 */
	protected double mFlowUnitPrice;
	protected double mSpeechUnitPrice;
	/**
	 * Points at the chosen entry of the matching list, or at a fresh SupplyPkg made from custom
	 * input; null means nothing is chosen in that grid.
	 */
	protected SupplyPkg mSelectedFlow;
	protected SupplyPkg mSelectedSpeech;
	/**
	 * Becomes true only when the package request succeeds, so a failed load is retried on the next
	 * onResume.
	 */
	protected boolean isInited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFlowAdapter = new supplyPkgListAdapter();
		mFlowPkgGridView.setShowAll(true);
		mFlowPkgGridView.setAdapter(mFlowAdapter);

		mSpeechAdapter = new supplyPkgListAdapter();
		mSpeechPkgGridView.setShowAll(true);
		mSpeechPkgGridView.setAdapter(mSpeechAdapter);
		addOnActivityResultListener(new OnActivityResultListener() {

			@Override
			public void onActivityResult(Context context, int requestCode,
					int resultCode, Intent data) {
				// Code 1002 is the recharge screen opened from onClickBuy; after a successful
				// recharge the balance is fetched again rather than the whole page.
				if (requestCode == 1002
						&& resultCode == RESULT_OK) {
					getAccoutRemind();
				}
				// Code 1003 is the confirmation screen; a successful purchase there closes this
				// screen as well.
				if (requestCode == 1003
						&& resultCode == RESULT_OK) {
					finish();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on the first resume and whenever the session changed, so returning from recharge
		// or confirmation does not reset the selections.
		if (hasSession() && (isSessionChanged() || !isInited)) {
			initData();
		}

	}

	protected void initData() {
		GetFreshPackageTask task = new GetFreshPackageTask();
		GetFreshPackageReqData reqData = new GetFreshPackageReqData();
		task.setRequestData(reqData);
		task.addListener(new NetTaskListener<MHallRequest<GetFreshPackageReqData>, MHallResponse<GetFreshPackageResult>>() {
			@Override
			public void onComplete(
					INetTask<MHallRequest<GetFreshPackageReqData>, MHallResponse<GetFreshPackageResult>> task,
					MHallResponse<GetFreshPackageResult> response) {
				// Set before initPkgInfos so the flag reflects the successful response even if
				// building the lists fails afterwards.
				isInited = true;
				initPkgInfos(response.result);
			}

			@Override
			public void onException(
					INetTask<MHallRequest<GetFreshPackageReqData>, MHallResponse<GetFreshPackageResult>> task,
					Exception ex) {
				// The generic toast is shown only when ExceptionUtil.handle returns non-null.
				if (ExceptionUtil.handle(ex, getToastOwner()) != null) {
					toast("获取账户信息失败");
				}
			}
		});
		add(task);
	}

	/**
	 * 初始化数据包的资费信息
	 * 
	 * @param result
	 */
	protected void initPkgInfos(GetFreshPackageResult result) {
		// Both grids are rebuilt from scratch, with no selection and no total. The preset amounts
		// are fixed here, and only the unit prices come from the response.
		flowPkgDataList.clear();
		speechPkgDataList.clear();
		mSelectedFlow = null;
		mSelectedSpeech = null;
		mTotalPriceText.setText(null);

		// These rates feed every price shown in the grids, the running total and the balance check
		// in onClickBuy.
		mFlowUnitPrice = result.gprs_price_one;
		mSpeechUnitPrice = result.tele_price_one;

		SupplyPkg supplyPkg = new SupplyPkg();
		supplyPkg.sum = 50;
		supplyPkg.isSelect = false;
		supplyPkg.type = "gprs";
		flowPkgDataList.add(supplyPkg);
		SupplyPkg supplyPkg1 = new SupplyPkg();
		supplyPkg1.sum = 100;
		supplyPkg1.isSelect = false;
		supplyPkg1.type = "gprs";
		flowPkgDataList.add(supplyPkg1);
		SupplyPkg supplyPkg2 = new SupplyPkg();
		supplyPkg2.sum = 200;
		supplyPkg2.isSelect = false;
		supplyPkg2.type = "gprs";
		flowPkgDataList.add(supplyPkg2);
		SupplyPkg supplyPkg3 = new SupplyPkg();
		supplyPkg3.sum = 500;
		supplyPkg3.isSelect = false;
		supplyPkg3.type = "gprs";
		flowPkgDataList.add(supplyPkg3);
		SupplyPkg supplyPkg4 = new SupplyPkg();
		supplyPkg4.sum = 1000;
		supplyPkg4.isSelect = false;
		supplyPkg4.type = "gprs";
		flowPkgDataList.add(supplyPkg4);
		SupplyPkg supplyPkg5 = new SupplyPkg();
		// A sum of 0 marks the custom-amount cell; the item view shows the other-amount text for
		// it instead of a size and price.
		supplyPkg5.sum = 0;
		supplyPkg5.isSelect = false;
		supplyPkg5.type = "gprs";
		flowPkgDataList.add(supplyPkg5);

		SupplyPkg supplyPkg6 = new SupplyPkg();
		supplyPkg6.sum = 20;
		supplyPkg6.isSelect = false;
		supplyPkg6.type = "tele";
		speechPkgDataList.add(supplyPkg6);
		SupplyPkg supplyPkg7 = new SupplyPkg();
		supplyPkg7.sum = 50;
		supplyPkg7.isSelect = false;
		supplyPkg7.type = "tele";
		speechPkgDataList.add(supplyPkg7);
		SupplyPkg supplyPkg8 = new SupplyPkg();
		supplyPkg8.sum = 100;
		supplyPkg8.isSelect = false;
		supplyPkg8.type = "tele";
		speechPkgDataList.add(supplyPkg8);
		SupplyPkg supplyPkg9 = new SupplyPkg();
		supplyPkg9.sum = 200;
		supplyPkg9.isSelect = false;
		supplyPkg9.type = "tele";
		speechPkgDataList.add(supplyPkg9);
		SupplyPkg supplyPkg10 = new SupplyPkg();
		supplyPkg10.sum = 500;
		supplyPkg10.isSelect = false;
		supplyPkg10.type = "tele";
		speechPkgDataList.add(supplyPkg10);
		SupplyPkg supplyPkg11 = new SupplyPkg();
		supplyPkg11.sum = 0;
		supplyPkg11.isSelect = false;
		supplyPkg11.type = "tele";
		speechPkgDataList.add(supplyPkg11);

		mFlowAdapter.setDataProvider(flowPkgDataList);
		mFlowAdapter.notifyDataSetChanged();

		mSpeechAdapter.setDataProvider(speechPkgDataList);
		mSpeechAdapter.notifyDataSetChanged();

		DecimalFormat df = new DecimalFormat("0.00");
		// For example, a rate of 3 is shown as 0.03元/MB.
		mFlowUnitPriceText.setText(df.format(mFlowUnitPrice / 100) + "元/MB");
		mSpeechUnitPrieText.setText(df.format(mSpeechUnitPrice / 100) + "元/分钟");
		// The balance request is started only after prices are set, so the balance is never
		// fetched before the package data on first load.
		getAccoutRemind();
	}

	protected void getAccoutRemind() {
		GetRemainResourceTask task = new GetRemainResourceTask();
		GetRemainResourceReqData reqData = new GetRemainResourceReqData();
		task.setRequestData(reqData);
		task.addListener(new NetTaskListener<MHallRequest<GetRemainResourceReqData>, MHallResponse<GetRemainResourceResult>>() {
			@Override
			public void onComplete(
					INetTask<MHallRequest<GetRemainResourceReqData>, MHallResponse<GetRemainResourceResult>> task,
					MHallResponse<GetRemainResourceResult> response) {
				mAccountRemind = response.result;
				DecimalFormat df = new DecimalFormat("0.00");
				// combal is kept in hundredths of a yuan and only divided for display; a combal of
				// 1234 shows as 12.34元.
				mAccountRemindText.setText(df.format(mAccountRemind.combal / 100.0) + "元");
			}

			@Override
			public void onException(
					INetTask<MHallRequest<GetRemainResourceReqData>, MHallResponse<GetRemainResourceResult>> task,
					Exception ex) {
				if (ExceptionUtil.handle(ex, getToastOwner()) != null) {
					toast("获取账户可用余额失败");
				}
			}
		});
		add(task);
	}

	/**
	 * 剩余资源查看事件
	 */
	@Click(R.id.res_query)
	protected void onClickResQuery() {
		// The remaining-resource dialog needs the balance response, so when it is missing the
		// click only retries the fetch.
		if (mAccountRemind == null) {
			toast("获取剩余资源信息失败");
			getAccoutRemind();
			return;
		}
		SupplyPkgResRemindDialog mDialog = new SupplyPkgResRemindDialog(
				getContext());
		mDialog.setRemindInfo(mAccountRemind);
		mDialog.show();
	}

	/**
	 * 补贴包收费说明
	 */
	@Click(R.id.charge_des)
	protected void onClickChargeDes() {
		Intent intent = new Intent(getContext(), WebActivity.class);
		WebExtra webExtra = new WebExtra();
		webExtra.title = "补给包资费说明";
		webExtra.url = "file:///android_asset/bjbzfintro.html";
		webExtra.putTo(intent);
		startActivity(intent);
	}

	/**
	 * 购买事件
	 */
	@Click(R.id.buy)
	protected void onClickBuy() {
		// Either package alone is enough; the unselected side contributes zero to the price.
		if (mSelectedFlow == null && mSelectedSpeech == null) {
			toast("语音和数据流量请至少选择一个");
			return;
		}
		// The balance may not have been loaded yet
		if (mAccountRemind == null) {
			toast("获取账户可用余额失败");
			getAccoutRemind();
			return;
		}
		// Unlike the item click handlers, these prices are not divided by 100, so they stay in the
		// same hundredths unit as combal.
		double flowPrice = 0.00;
		if (mSelectedFlow == null) {
			flowPrice = 0.00;
		} else {
			flowPrice = mSelectedFlow.sum * mFlowUnitPrice;
		}
		double speechPrice = 0.00;
		if (mSelectedSpeech == null) {
			speechPrice = 0.00;
		} else {
			speechPrice = mSelectedSpeech.sum * mSpeechUnitPrice;
		}

		// Both sides of this test are in hundredths of a yuan. combal is shown divided by 100, and
		// flowPrice and speechPrice here skip the division by 100 used for display. For example,
		// 100 MB at 3 plus 50 minutes at 10 costs 800, so a combal of 799 opens the recharge prompt.
		if (mAccountRemind.combal < (flowPrice + speechPrice)) {
			final AlertX mAlertX = new AlertX(getContext());
			mAlertX.setTitle("账户可用余额不足");
			mAlertX.setTitleIcon(R.drawable.ic_failure);
			mAlertX.setTitleTextColor(Color.BLACK);
			mAlertX.setOK("去充值");
			mAlertX.setListener(new Alert.AlertListener() {

				@Override
				public boolean onOK(Alert alert) {
					// The result comes back through the listener registered in onCreate, which
					// refreshes the balance.
					startActivityForResult(new Intent(getContext(),
							RechargeActivity.class),
							1002);
					return false;
				}

				@Override
				public boolean onCancel(Alert alert) {
					return false;
				}
			});
			mAlertX.show();

		} else {
			// The balance and unit prices are passed in hundredths of a yuan; either package may
			// be null when only one grid has a choice.
			SelectedExtra mExtra = new SelectedExtra();
			mExtra.accountMoney = mAccountRemind.combal;
			mExtra.flowPkg = mSelectedFlow;
			mExtra.speechPkg = mSelectedSpeech;
			mExtra.speechUnitPrice = mSpeechUnitPrice;
			mExtra.flowUnitPrice = mFlowUnitPrice;

			Intent mIntent = new Intent();
			mIntent.setClass(getContext(), SupplyPackageSelectedActivity.class);
			mExtra.putTo(mIntent);

			startActivityForResult(mIntent, 1003);
		}
	}

	/**
	 * Every position gets a new item view, built in the activity's context.
	 */
	class supplyPkgListAdapter extends UIAdapter<SupplyPkg> {

		@Override
		public IItemView<SupplyPkg> getItemView(int position) {
			return new supplyPkgListItem(getContext());
		}

	}

	@SetContentView(R.layout.item_supply_package_list)
	class supplyPkgListItem extends ItemView<SupplyPkg> {
		@FindViewById(R.id.item_root)
		protected LinearLayout mItemLayout;
		@FindViewById(R.id.other)
		protected TextView mOthetText;
		@FindViewById(R.id.pkg_layout)
		protected LinearLayout mPkgLayout;
		@FindViewById(R.id.pkg_sum)
		protected TextView mPkgSumText;
		@FindViewById(R.id.pkg_price)
		protected TextView mPkgPriceText;

		public supplyPkgListItem(Context context) {
			super(context);
		}

		/**
		 * Clicks on the last cell open an input dialog whose result arrives later, so that branch
		 * returns and updates the total inside the dialog listener; other cells toggle their
		 * selection and fall through to the total below.
		 */
		@Click
		protected void OnClick() {
			// The test uses the flow list's size for both grids, so it depends on both lists
			// keeping the same length, six each in initPkgInfos.
			if (mPosition == flowPkgDataList.size() - 1) {
				SupplyInputDialog mInputDialog = new SupplyInputDialog(
						getContext());
				mInputDialog.setInputResType(mDataProvider.type);
				mInputDialog
						.setOnInputChangeListener(new OnInputChangeListener() {

							@Override
							public void onChanged(View view, String str) {
							}

							@Override
							public void onChanged(View view, int value) {
								// A new entry replaces the custom cell; a value of 0 leaves it
								// unselected so it goes back to showing the other-amount text.
								SupplyPkg selectInput = new SupplyPkg();
								selectInput.type = mDataProvider.type;
								selectInput.sum = value;
								selectInput.isSelect = (value == 0 ? false
										: true);

								if (mDataProvider.type
										.equals("gprs")) {

									// A non-zero amount clears any preset choice in this grid and
									// becomes the selection.
									if (selectInput.sum != 0) {
										removeSelectedState(flowPkgDataList);
										mSelectedFlow = selectInput;
									}

									// Entering 0 clears the selection only when the custom cell
									// was the one selected; a selected preset stays chosen.
									if (selectInput.sum == 0
											&& flowPkgDataList.get(
													flowPkgDataList.size() - 1).isSelect) {
										mSelectedFlow = null;
									}

									// Replacing the last entry keeps the list at six items, so the
									// last-cell test above still holds.
									flowPkgDataList.set(
											flowPkgDataList.size() - 1,
											selectInput);
									mFlowAdapter.notifyDataSetChanged();
								} else {

									if (selectInput.sum != 0) {
										removeSelectedState(speechPkgDataList);
										mSelectedSpeech = selectInput;
									}

									if (selectInput.sum == 0
											&& speechPkgDataList
													.get(speechPkgDataList
															.size() - 1).isSelect) {
										mSelectedSpeech = null;
									}

									speechPkgDataList.set(
											speechPkgDataList.size() - 1,
											selectInput);
									mSpeechAdapter.notifyDataSetChanged();
								}
								// Example: 300 MB at rate 3 gives 300*3/100 = 9.00, and 50 minutes
								// at rate 10 adds 5.00, so the total reads 14.00元.
								double flowPrice = 0.00;
								if (mSelectedFlow == null) {
									flowPrice = 0.00;
								} else {
									flowPrice = mSelectedFlow.sum * mFlowUnitPrice / 100;
								}
								double speechPrice = 0.00;
								if (mSelectedSpeech == null) {
									speechPrice = 0.00;
								} else {
									speechPrice = mSelectedSpeech.sum
											* mSpeechUnitPrice / 100;
								}

								DecimalFormat df = new DecimalFormat("0.00");
								mTotalPriceText.setText(df.format((flowPrice + speechPrice)) + "元");

							}
						});
				mInputDialog.show();
				return;
			} else {
				// The current state is read from the view rather than the data, because onResume
				// sets the view from isSelect.
				boolean isSelected = mItemLayout.isSelected();
				if (mDataProvider.type.equals("gprs")) {
					removeSelectedState(flowPkgDataList);
					flowPkgDataList.get(mPosition).isSelect = !isSelected;
					// Clicking a selected cell deselects it and clears the choice; clicking
					// another cell moves the choice to it, since the list was cleared first.
					mSelectedFlow = isSelected ? null : mDataProvider;
					mFlowAdapter.notifyDataSetChanged();
				} else {
					removeSelectedState(speechPkgDataList);
					speechPkgDataList.get(mPosition).isSelect = !isSelected;
					mSelectedSpeech = isSelected ? null : mDataProvider;
					mSpeechAdapter.notifyDataSetChanged();
				}
			}

			// Recomputed from both selections so the total covers the other grid as well as this
			// one.
			double flowPrice = 0.00;
			if (mSelectedFlow == null) {
				flowPrice = 0.00;
			} else {
				flowPrice = mSelectedFlow.sum * mFlowUnitPrice / 100;
			}
			double speechPrice = 0.00;
			if (mSelectedSpeech == null) {
				speechPrice = 0.00;
			} else {
				speechPrice = mSelectedSpeech.sum * mSpeechUnitPrice / 100;
			}

			DecimalFormat df = new DecimalFormat("0.00");
			mTotalPriceText.setText(df.format((flowPrice + speechPrice)) + "元");

		}

		/**
		 * 移除选中状态
		 */
		protected void removeSelectedState(ArrayList<SupplyPkg> list) {
			// Only the flags change; callers update mSelectedFlow or mSelectedSpeech themselves.
			for (SupplyPkg supplyPkg : list) {
				supplyPkg.isSelect = false;
			}
		}

		@Override
		public void onResume() {
			// Runs for each bind, so the highlight always follows isSelect after
			// notifyDataSetChanged.
			mItemLayout.setSelected(mDataProvider.isSelect);
			// Unlike the total, cell prices drop trailing zeros: 50 MB at rate 3 is 150/100 = 1.5,
			// shown as 1.5元.
			DecimalFormat df = new DecimalFormat("#.##");
			// Any type other than gprs is treated as voice.
			if (mDataProvider.type.equals("gprs")) {
				// The custom cell with sum 0 hides the size and price layout and shows only the
				// other-amount text.
				if (mDataProvider.sum == 0) {
					mOthetText.setVisibility(View.VISIBLE);
					mPkgLayout.setVisibility(View.GONE);
				} else {
					mOthetText.setVisibility(View.GONE);
					mPkgLayout.setVisibility(View.VISIBLE);
					mPkgSumText.setText(mDataProvider.sum + "M");
					double financial = mDataProvider.sum * mFlowUnitPrice / 100;
					mPkgPriceText.setText(df.format(financial) + "元");
				}
			} else {
				if (mDataProvider.sum == 0) {
					mOthetText.setVisibility(View.VISIBLE);
					mPkgLayout.setVisibility(View.GONE);
				} else {
					mOthetText.setVisibility(View.GONE);
					mPkgLayout.setVisibility(View.VISIBLE);
					mPkgSumText.setText(mDataProvider.sum + "分钟");
					double financial = mDataProvider.sum * mSpeechUnitPrice / 100;
					mPkgPriceText.setText(df.format(financial) + "元");
				}
			}
		}
	}

	/**
	 * One grid cell or one custom amount; type is gprs or tele, and sum is in MB or minutes
	 * depending on type.
	 */
	public static class SupplyPkg implements INoProguard {
		/**
		 * 是否被选中
		 */
		public boolean isSelect = false;
		/**
		 * 流量或语音
		 */
		public String type = "gprs";
		/**
		 * 数量
		 */
		public int sum;
	}

}
