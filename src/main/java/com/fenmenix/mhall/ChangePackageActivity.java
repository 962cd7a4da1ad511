/*
 * Package-change screen: onResume decides whether to reload, initData shows the user's phone and
 * head image and sends one GetPackageTask, and that task's completion fills the current and next
 * package texts and hands the catalogue to the grid adapter. The last result is kept in mResult. A
 * tapped cell passes mResult together with the chosen package to the detail screen, and returning
 * after a change there triggers a reload.
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.GridViewer;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.PackageDetailActivity.PackageDetaiExtra;
import com.fenmenix.mhall.net.GetPackageTask;
import com.fenmenix.mhall.net.GetPackageTask.GetPackageReqData;
import com.fenmenix.mhall.net.GetPackageTask.GetPackageResult;
import com.fenmenix.mhall.net.GetPackageTask.PackageInfo;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;
import com.lidroid.xutils.BitmapUtils;

/**
 * Shows this month's and next month's package and the package catalogue; a catalogue cell opens
 * PackageDetailActivity to change to it.
 */
@SetContentView(R.layout.activity_change_package)
public class ChangePackageActivity extends PrivateActivity {

	@FindViewById(R.id.head_image)
	protected ImageView mHeadImage;
	@FindViewById(R.id.username)
	protected TextView mUserNameText;
	@FindViewById(R.id.now_pkg_h)
	protected TextView mNowPkgText;
	@FindViewById(R.id.next_pkg_h)
	protected TextView mNextPkgText;
	@FindViewById(R.id.next_pkg_left)
	protected TextView mNextPkgLeftText;
	@FindViewById(R.id.pkg_gridview)
	protected GridViewer mPkgGridView;

	/**
	 * Created once in onCreate; each load replaces its data rather than the adapter.
	 */
	protected PackageListAdapter mAdapter;
	/**
	 * Null until the first load succeeds, and while null every onResume with a session loads
	 * again.
	 */
	protected GetPackageResult mResult;
	/**
	 * Wall-clock time of the last successful load, compared with sUpdateTimeOfPackage in onResume.
	 */
	protected long mUpdateTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new PackageListAdapter();
		mPkgGridView.setShowAll(true);
		mPkgGridView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A package changed in PackageDetailActivity moves sUpdateTimeOfPackage past mUpdateTime.
		if (hasSession() && (isSessionChanged() || mResult == null || mUpdateTime < GlobalSettings.sUpdateTimeOfPackage)) {
			initData();
		}
	}

	protected void initData() {
		mUserNameText.setText(GlobalSettings.getUserPhone(this));
		String headImage = GlobalSettings.getHeadImageUrl(this);
		if (headImage != null) {
			// The stored head image is a path joined onto the server image base; when none is
			// stored no image is requested.
			new BitmapUtils(this).display(mHeadImage, GlobalSettings.getServerImageUrl() + headImage);
		}
		GetPackageTask task = new GetPackageTask();
		task.setRequestData(new GetPackageReqData());
		task.addListener(new NetTaskListener<MHallRequest<GetPackageReqData>, MHallResponse<GetPackageResult>>() {

			@Override
			public void onException(INetTask<MHallRequest<GetPackageReqData>, MHallResponse<GetPackageResult>> task, Exception e) {
				// The generic failure toast appears only when ExceptionUtil.handle returns
				// non-null; mResult and the texts keep their previous values.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("获取套餐信息失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<GetPackageReqData>, MHallResponse<GetPackageResult>> task,
					MHallResponse<GetPackageResult> response) {
				// Only a successful load updates the stamp and mResult, so after a first failure
				// the next onResume loads again while mResult is still null.
				mUpdateTime = System.currentTimeMillis();
				mResult = response.result;
				mNowPkgText.setText(formatPackage(mResult.curPackageInfo));
				mNextPkgText.setText(formatPackage(mResult.nextPackageInfo));
				// Only a half-year package has months left.
				Integer leftMonth = mResult.nextPackageInfo.leftMonth;
				// Null and 0 both hide the line; a leftMonth of 3 shows it reading 半年包剩余3个月.
				if (leftMonth != null && leftMonth != 0) {
					mNextPkgLeftText.setVisibility(View.VISIBLE);
					mNextPkgLeftText.setText("半年包剩余" + leftMonth + "个月");
				} else {
					mNextPkgLeftText.setVisibility(View.GONE);
				}
				mAdapter.setDataProvider(mResult.packageList);
			}
		});
		add(task);
	}

	/**
	 * Fees are in fen and shown in whole yuan, as PackageDetailActivity does.
	 */
	protected String formatPackage(PackageInfo info) {
		return info.fee / 100 + "元套餐";
	}

	class PackageListAdapter extends UIAdapter<PackageInfo> {

		@Override
		public IItemView<PackageInfo> getItemView(int position) {
			// Each position gets a new PackageItemView built on this activity's context.
			return new PackageItemView(getContext());
		}
	}

	@SetContentView(R.layout.item_package_list)
	class PackageItemView extends ItemView<PackageInfo> {
		@FindViewById(R.id.pkg_price)
		protected TextView mPriceText;
		@FindViewById(R.id.pkg_flow)
		protected TextView mFlowText;
		@FindViewById(R.id.pkg_speech)
		protected TextView mSpeechText;

		public PackageItemView(Context context) {
			super(context);
		}

		@Override
		public void onResume() {
			// Fills the cell from mDataProvider, the PackageInfo behind it: monthly price, gprs
			// with an M suffix, tele with a minutes suffix.
			mPriceText.setText(mDataProvider.fee / 100 + "元/月");
			mFlowText.setText(mDataProvider.gprs + "M");
			mSpeechText.setText(mDataProvider.tele + "分钟");
		}

		@Click
		protected void onClick() {
			// The detail screen receives the whole last result along with the tapped package, so
			// it has the current packages as well as the chosen one.
			PackageDetaiExtra extra = new PackageDetaiExtra();
			extra.result = mResult;
			extra.selectpkg = mDataProvider;
			Intent intent = new Intent(getContext(), PackageDetailActivity.class);
			extra.putTo(intent);
			startActivity(intent);
		}
	}
}
