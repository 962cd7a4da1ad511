/*
 * Provides the service screen, inflated from the view_service layout, where each of four buttons
 * leads to a query or package screen. Three buttons start their activity at once. The detail
 * button first runs a GetYearMonthDataTask. When it completes, the first month, the system time
 * and the act time go into GlobalSettings, and the whole month list is passed on to
 * DetailQueryActivity.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.BillQuery10086Activity;
import com.fenmenix.mhall.ChangePackageActivity;
import com.fenmenix.mhall.DetailQueryActivity;
import com.fenmenix.mhall.DetailQueryActivity.DetailQueryExtra;
import com.fenmenix.mhall.IncomeQueryActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.GetYearMonthDataTask;
import com.fenmenix.mhall.net.GetYearMonthDataTask.GetYearMonthDataReqData;
import com.fenmenix.mhall.net.GetYearMonthDataTask.GetYearMonthDataResult;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.util.GlobalSettings;

@SetContentView
(R.layout.view_service)
public class ServiceView extends PrivateView
{
	public ServiceView(Context context)
	{
		super(context);
	}

	public ServiceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ServiceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (!hasSession())
		{
			return;
		}
	}

	// The change-package, bill and income buttons open their activities with no network call; only
	// the detail button waits on a request.
	@Click(R.id.service_change_pkg)
	protected void onClickChangePkg()
	{
		startActivity(new Intent(getContext(), ChangePackageActivity.class));
	}

	@Click(R.id.service_bill_query)
	protected void onClickBillQuery()
	{
		startActivity(new Intent(getContext(), BillQuery10086Activity.class));
	}

	@Click(R.id.service_detail_query)
	protected void onClickDetailQuery()
	{
		// The request object is created empty, and the listener is attached before add(task), so
		// the callbacks are in place before the task is handed over.
		GetYearMonthDataTask task = new GetYearMonthDataTask();
		task.setRequestData(new GetYearMonthDataReqData());
		task.addListener(new NetTaskListener<MHallRequest<GetYearMonthDataReqData>, MHallResponse<GetYearMonthDataResult>>()
		{

			@Override
			public void onComplete(INetTask<MHallRequest<GetYearMonthDataReqData>, MHallResponse<GetYearMonthDataResult>> task, MHallResponse<GetYearMonthDataResult> resp)
			{
				// This relies on the response having a non-empty dateFeeList, since the stored
				// bill date is taken from its first entry.
				GlobalSettings.setBillDate(getContext(),resp.result.dateFeeList.get(0).yearMonth);
				// Both times are stored as epoch milliseconds in static GlobalSettings fields
				// before the activity starts, so the next screen can read them.
				GlobalSettings.sysTime = resp.result.sysDate.getTime();
				GlobalSettings.actTime = resp.result.actDate.getTime();
				Intent intent = new Intent(getContext(), DetailQueryActivity.class);
				DetailQueryExtra extra = new DetailQueryExtra();
				// The full list goes into the extra, so the detail screen gets every returned
				// month, not only the first.
				extra.monthYears = resp.result.dateFeeList;
				extra.putTo(intent);
				startActivity(intent);

			}

			@Override
			public void onException(INetTask<MHallRequest<GetYearMonthDataReqData>, MHallResponse<GetYearMonthDataResult>> task, Exception e)
			{
				// Any failure shows one generic "network is poor, try later" toast and opens
				// nothing.
				toast("网络不给力，请稍后再试");
			}
		});
		add(task);
	}

	@Click(R.id.service_income_query)
	protected void onClickIncomeQuery()
	{
		startActivity(new Intent(getContext(), IncomeQueryActivity.class));
	}
}
