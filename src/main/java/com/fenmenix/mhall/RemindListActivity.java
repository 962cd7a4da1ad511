/*
 * Shows the user's price reminders, fetching them over the network once per activity instance and
 * caching them in a shared RemindConf singleton that is saved with putToPref. Each onResume
 * fetches if the list has not loaded yet, then renders whatever RemindConf currently holds; the
 * fetch callback replaces the cached list, saves it and renders again. Each row formats
 * cent-valued price and total ranges as yuan text, and its swipe-revealed delete button sends a
 * removal request, then drops that entry from the cached list and saves it. Either the list or the
 * empty-state text is visible, never both.
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.settings.ConfItem;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.net.GetRemindListTask;
import com.fenmenix.mhall.net.MHallTask;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.RemoveRemindTask;
import com.fenmenix.mhall.ui.BasicActivity;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SetContentView(R.layout.activity_remind_list)
public class RemindListActivity extends BasicActivity {

    @FindViewById(R.id.remind_add)
    protected ImageView mRemindAdd;

    @FindViewById(R.id.remind_list)
    protected SwipeListView mRemindList;

    @FindViewById(R.id.no_remind)
    protected TextView mNoRemind;

    /**
     * Created in onCreate, so it exists before onResume first calls updateRemindByConf.
     */
    protected RemindListAdapter mListAdapter;

    /**
     * Set only in the fetch's onComplete, so a failed fetch is tried again on the next onResume.
     */
    protected boolean isInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListAdapter = new RemindListAdapter();
        mRemindList.setAdapter(mListAdapter);
    }

    protected void updateRemindByConf(){
        RemindConf remindConf = RemindConf.getInstance(getContext());
        // The adapter is handed the same list object RemindConf holds, so later changes to
        // remindList go through this method to show up.
        mListAdapter.setDataProvider(remindConf.remindList);
        // An empty list shows only the no-reminder text, and a non-empty one shows only the list.
        if(remindConf.remindList.size()==0){
            mNoRemind.setVisibility(View.VISIBLE);
            mRemindList.setVisibility(View.GONE);
        }else{
            mNoRemind.setVisibility(View.GONE);
            mRemindList.setVisibility(View.VISIBLE);
        }

    }

    @Click(R.id.remind_add)
    protected void onClickRemindAdd(){
        // Returning from the setup screen triggers onResume, which re-renders from RemindConf but
        // does not fetch again once isInited is true.
        startActivity(new Intent(getContext(),RemindSetupActivity.class));
    }

    @Override
    protected void onResume(){
        super.onResume();
        if(!isInited) {
            initData();
        }
        // Runs whether or not a fetch was started, so the list loaded from preferences is shown
        // now and is redrawn when onComplete finishes.
        updateRemindByConf();
    }

    protected void initData(){
        GetRemindListTask task = new GetRemindListTask();
        GetRemindListTask.GetRemindListReqData req = new GetRemindListTask.GetRemindListReqData();
        task.setRequestData(req);
        task.addListener(new NetTaskListener<MHallRequest<GetRemindListTask.GetRemindListReqData>, MHallTask.MHallResponse<GetRemindListTask.GetRemindListResult>>() {
            @Override
            public void onException(INetTask<MHallRequest<GetRemindListTask.GetRemindListReqData>, MHallTask.MHallResponse<GetRemindListTask.GetRemindListResult>> task, Exception e) {
                // The failure toast appears only when ExceptionUtil.handle returns non-null.
                if(ExceptionUtil.handle(e, getToastOwner())!=null){
                    toast("获取提醒列表失败");
                }
            }

            @Override
            public void onComplete(INetTask<MHallRequest<GetRemindListTask.GetRemindListReqData>, MHallTask.MHallResponse<GetRemindListTask.GetRemindListResult>> task, MHallTask.MHallResponse<GetRemindListTask.GetRemindListResult> response) {
                isInited =true;
                RemindConf remindConf =RemindConf.getInstance(getContext());
                // Replaces the cached list reference outright; the updateRemindByConf call below
                // points the adapter at the new list.
                remindConf.remindList = response.result.arraylist;
                remindConf.putToPref(getContext());
                updateRemindByConf();
            }
        });
        add(task);
    }

    class RemindListAdapter extends UIAdapter<GetRemindListTask.RemindInfo>{

        /**
         * Each position gets a new row view; the row's data arrives through mDataProvider.
         */
        @Override
        public IItemView<GetRemindListTask.RemindInfo> getItemView(int position) {
            return new RemindListItemView(getContext());
        }
    }

    @SetContentView(R.layout.item_remind_list)
    class RemindListItemView extends ItemView<GetRemindListTask.RemindInfo>{
        @FindViewById(R.id.remind_logo)
        protected ImageView mRemindLogo;
        @GetDrawable(R.drawable.ic_flow)
        protected Drawable mFlowLogo;
        @GetDrawable(R.drawable.ic_speech)
        protected Drawable mSpeechLogo;

        @FindViewById(R.id.remind_type)
        protected TextView mRemindType;

        @FindViewById(R.id.remind_unit)
        protected TextView mRemindUnit;

        @FindViewById(R.id.remind_valid)
        protected TextView mRemindValid;

        @FindViewById(R.id.remind_region)
        protected TextView mRemindRegion;

        @FindViewById(R.id.delete_remind)
        protected TextView mDelete;

        public RemindListItemView(Context context) {
            super(context);
        }

        /**
         * Closes every swiped-open row, if at least one is open.
         */
        protected void onClickRemindItem(){
            int count = mRemindList.getCountOpened();
            if(count>0){
                mRemindList.closeOpenedItems();
            }
        }

        @Click(R.id.delete_remind)
        protected void onClickDelere(){
            RemoveRemindTask task = new RemoveRemindTask();
            RemoveRemindTask.RemoveRemindReqData req = new RemoveRemindTask.RemoveRemindReqData();
            // The removal request carries the id of the reminder this row is showing.
            req.id = mDataProvider.id;
            task.setRequestData(req);
            task.addListener(new NetTaskListener<MHallRequest<RemoveRemindTask.RemoveRemindReqData>, MHallTask.MHallResponse<RemoveRemindTask.RemoveRemindResult>>() {
                @Override
                public void onComplete(INetTask<MHallRequest<RemoveRemindTask.RemoveRemindReqData>, MHallTask.MHallResponse<RemoveRemindTask.RemoveRemindResult>> task, MHallTask.MHallResponse<RemoveRemindTask.RemoveRemindResult> response) {
                    RemindConf remindConf = RemindConf.getInstance(getContext());
                    // ArrayList.remove finds the entry by equals, so only an entry equal to this
                    // row's data is taken out; the list is then saved and redrawn.
                    remindConf.remindList.remove(mDataProvider);
                    remindConf.putToPref(getContext());
                    updateRemindByConf();
                    // Closes the swiped row after the redraw, so the delete button is no longer
                    // revealed.
                    mRemindList.closeOpenedItems();
                }

                @Override
                public void onException(INetTask<MHallRequest<RemoveRemindTask.RemoveRemindReqData>, MHallTask.MHallResponse<RemoveRemindTask.RemoveRemindResult>> task, Exception e) {
                    // Uses the outer activity's toast owner and toast, because this listener is
                    // nested inside the row view.
                    if(ExceptionUtil.handle(e, RemindListActivity.this.getToastOwner())!=null){
                        RemindListActivity.this.toast("删除提醒失败");
                    }
                }
            });
            RemindListActivity.this.add(task);
        }

        @Override
        public void onResume(){
            // Prices and totals are in cents; show them in yuan
            String startPrice,endPrice;
            if(mDataProvider.priceStart==null){
                startPrice = "0.00";
            }else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                startPrice = decimalFormat.format(mDataProvider.priceStart.doubleValue() / 100);
            }
            if(mDataProvider.priceEnd==null){
                endPrice = "无限";
            }else {
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                endPrice = decimalFormat.format(mDataProvider.priceEnd.doubleValue() / 100);
            }

            // Only "gprs" selects the data icon and a per-MB unit; every other type is shown as
            // voice, priced per minute.
            if(mDataProvider.resourceType.equals("gprs")){
                mRemindLogo.setImageDrawable(mFlowLogo);
                mRemindType.setText("流量");
                String priceRange = startPrice+"-"+endPrice;
                // Only the price range is colored, using an HTML font tag, and the unit text
                // follows in the default color.
                mRemindUnit.setText(Html.fromHtml("<font color='#8EC43E'>"+priceRange+"</font>元/MB"));
            }else{
                mRemindLogo.setImageDrawable(mSpeechLogo);
                mRemindType.setText("语音");
                String priceRange = startPrice+"-"+endPrice;
                mRemindUnit.setText(Html.fromHtml("<font color='#8EC43E'>"+priceRange+"</font>元/分钟"));
            }

            // An expirationTime of -1 means no expiry; any other value is a count of months, for
            // example 6 becomes "6个月内".
            if(mDataProvider.expirationTime==-1){
                mRemindValid.setText("有效期：无限期");
            }else{
                mRemindValid.setText("有效期："+mDataProvider.expirationTime+"个月内");
            }

            // Totals use the same rules as prices: cents divided by 100, 0.00 for a missing start
            // and unlimited for a missing end.
            String totalStart,totalEnd;
            if(mDataProvider.totalStart==null){
                totalStart = "0.00";
            }else{
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                totalStart = decimalFormat.format(mDataProvider.totalStart.doubleValue()/100);
            }

            if(mDataProvider.totalEnd==null){
                totalEnd = "无限";
            }else{
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                totalEnd = decimalFormat.format(mDataProvider.totalEnd.doubleValue()/100);
            }
            String totalRange = totalStart+"-"+totalEnd;
            mRemindRegion.setText(totalRange);

        }

    }


    /**
     * Process-wide cache of the reminder list, shared by the activity and every row view.
     */
    public static class RemindConf extends ConfItem{
        /**
         * Public and mutable; the fetch replaces it and deletions edit it in place, and callers
         * save it with putToPref afterwards.
         */
        public ArrayList<GetRemindListTask.RemindInfo> remindList = new ArrayList<GetRemindListTask.RemindInfo>();

        private RemindConf(){
            mPrefFileName = "Remind.conf";
        }

        @Override
        public void clear() {
            if(remindList.size()>0){
                remindList.clear();
            }
        }

        protected static RemindConf sInstance;
        protected static Object sSync = new Object();

        /**
         * Builds the instance under the lock on the first call and loads it from preferences then;
         * every later call returns the same instance and does not use its context.
         */
        public static RemindConf getInstance(Context context){
            synchronized (sSync){
                if(sInstance==null){
                    sInstance = new RemindConf();
                    sInstance.getFromPref(context);
                }
            }
            return sInstance;
        }

    }
}
