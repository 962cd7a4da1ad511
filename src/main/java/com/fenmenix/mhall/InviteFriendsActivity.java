/*
 * Shows the signed-in user's invitation reward page: a logo, a reward description, and a list of
 * invited numbers with their activation and reward state. Each time the screen resumes with a
 * session, it queues a QueryFriendInviteTask if the session changed or no load has completed yet.
 * On success, updateUI fills the header and hands the rows to InviteListAdapter, which builds one
 * InviteListItemView per row. The copy, share and buy-card actions all build the same link: the
 * server buy-card URL with the user's phone appended.
 */
package com.fenmenix.mhall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixnovio.app.event.listener.AppBitmapLoadCallBack;
import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.ImageIcon;
import cn.ixnovio.app.ui.TipView;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.VLinearAdapter;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.WebActivity.WebExtra;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.QueryFriendInviteTask;
import com.fenmenix.mhall.net.QueryFriendInviteTask.InviteInfo;
import com.fenmenix.mhall.net.QueryFriendInviteTask.QueryFriendInviteReqData;
import com.fenmenix.mhall.net.QueryFriendInviteTask.QueryFriendInviteResult;
import com.fenmenix.mhall.ui.AlertX;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.ui.ShareDialog;
import com.fenmenix.mhall.util.ExceptionUtil;
import com.fenmenix.mhall.util.GlobalSettings;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

@SetContentView(R.layout.activity_invite_friends)
public class InviteFriendsActivity extends PrivateActivity {
    @FindViewById(R.id.award_anchor)
    protected ImageView mAwardAnchorView;
    @FindViewById(R.id.invite_friends_list)
    protected LinearLayout mInviteList;
    @FindViewById(R.id.award_des)
    protected TextView mAwardDes;
    @FindViewById(R.id.award_des_tip)
    protected TipView mAwardDesTipView;
    @FindViewById(R.id.invite_logo)
    protected ImageIcon mInviteLogoImage;
    @FindViewById(R.id.no_list)
    protected TextView mNoListView;
    /**
     * Created in onCreate and used by updateUI to load the invite logo from the server's image
     * path.
     */
    protected BitmapUtils mBitmapUtils;

    protected InviteListAdapter mListAdapter;
    /**
     * Replaced by the list from each successful query, so it holds the latest server data rather
     * than accumulating rows.
     */
    protected ArrayList<InviteInfo> mInviteDataList = new ArrayList<InviteInfo>();

    /**
     * Set only in onComplete, so a failed query leaves it false and the next onResume tries again.
     */
    protected boolean isInited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is bound to the layout container before any data exists; rows appear only
        // when updateUI supplies a non-empty list.
        mListAdapter = new InviteListAdapter();
        mListAdapter.setContainer(mInviteList);

        mBitmapUtils = new BitmapUtils(getContext());
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (hasSession())
        {
            // Skips reloading on ordinary resumes, such as returning from the share dialog or the
            // buy-card page, unless the session has changed.
            if (isSessionChanged() || !isInited) {
                initData();
            }
        }
    }

    protected void initData() {
        QueryFriendInviteTask task = new QueryFriendInviteTask();
        QueryFriendInviteReqData req = new QueryFriendInviteReqData();
        task.setRequestData(req);
        task.addListener(new NetTaskListener<MHallRequest<QueryFriendInviteReqData>, MHallResponse<QueryFriendInviteResult>>() {
            @Override
            public void onException(INetTask<MHallRequest<QueryFriendInviteReqData>, MHallResponse<QueryFriendInviteResult>> task, Exception e) {
                // The "failed to get invite list" toast appears only when ExceptionUtil.handle
                // returns non-null.
                if (ExceptionUtil.handle(e, getToastOwner()) != null) {
                    toast("获取邀请列表失败！");
                }
            }

            @Override
            public void onComplete(INetTask<MHallRequest<QueryFriendInviteReqData>, MHallResponse<QueryFriendInviteResult>> task, MHallResponse<QueryFriendInviteResult> response) {
                isInited = true;
                updateUI(response.result);
            }
        });

        add(task);
    }

    protected void updateUI(QueryFriendInviteResult result) {
        mBitmapUtils.display(mInviteLogoImage, result.imgPath, new AppBitmapLoadCallBack());
        mAwardDes.setText(result.proDesc);

        mInviteDataList = result.data;

        // On an empty list the adapter is not given the new data, so any earlier rows stay in the
        // hidden container while the empty-list text shows instead.
        if (mInviteDataList.size() == 0) {
            mNoListView.setVisibility(View.VISIBLE);
            mInviteList.setVisibility(View.GONE);
        } else {
            mNoListView.setVisibility(View.GONE);
            mInviteList.setVisibility(View.VISIBLE);
            mListAdapter.setDataProvider(mInviteDataList);
        }
    }

    @Click(R.id.invite_copy2clip_bt)
    protected void onClickCopyLink() {
        String inviteMsg = "我在用中麦通信清新卡，现在邀请你一起加入中麦通信。清新卡全国统一资费，长途、漫游不加价，全国接听免费。预存话费0元购卡，马上选号吧！";

        // 复制链接
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // The phone is concatenated straight onto the URL with no separator, so the link carries
        // the inviter's number as its trailing part.
        ClipData clipData = ClipData.newPlainText("invitemsg",
                inviteMsg + GlobalSettings.getServerBuyCardUrl() + GlobalSettings.getUserPhone(getContext()));
                cm.setPrimaryClip(clipData);

        AlertX alert = new AlertX(getContext());
        alert.setTitle("链接复制成功");
        alert.setTitleIcon(R.drawable.ic_success);
        alert.setTitleTextColor(Color.BLACK);
        alert.setCancelVisible(false);
        alert.show();
    }

    @Click(R.id.invite_share_bt)
    protected void onClickShare() {
        // 分享
        String title = "中麦通信";
        String content = "我在用中麦通信清新卡，现在邀请你一起加入中麦通信。清新卡全国统一资费，长途、漫游不加价，全国接听免费。预存话费0元购卡，马上选号吧！";
        ShareDialog dialog = new ShareDialog(getContext());
        // Uses the same message text as the copy action, but passes the link separately rather
        // than appending it to the message.
        dialog.setParams(title, content, GlobalSettings.getServerBuyCardUrl() + GlobalSettings.getUserPhone(getContext()));
        dialog.show();
    }

    @Click(R.id.buycard_bt)
    protected void onClickBuyCard() {
        Intent intent = new Intent(getContext(), WebActivity.class);
        WebExtra extra = new WebExtra();
        extra.title = "购卡";
        extra.url = GlobalSettings.getServerBuyCardUrl() + GlobalSettings.getUserPhone(getContext());
        extra.putTo(intent);
        startActivity(intent);
    }

    @Click({R.id.award_tip_bt, R.id.award_anchor})
    protected void onClick() {
        // Toggles the tip: the visibility is flipped first, so the next line reads the new state.
        mAwardDesTipView.setVisibility(mAwardDesTipView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // The anchor icon's selected state mirrors whether the tip is now shown, so the two stay
        // in step whichever of the two bound views was tapped.
        mAwardAnchorView.setSelected(mAwardDesTipView.getVisibility() == View.VISIBLE);
    }

    /**
     * Each call to getItemView returns a fresh row view bound to this activity's context.
     */
    class InviteListAdapter extends VLinearAdapter<InviteInfo> {
        @Override
        public IItemView<InviteInfo> getItemView(int position) {
            return new InviteListItemView(getContext());
        }
    }

    @SetContentView(R.layout.item_invite_friends_list)
    class InviteListItemView extends ItemView<InviteInfo> {
        @FindViewById(R.id.phone_num)
        protected TextView mPhoneNum;
        @FindViewById(R.id.buy_card_time)
        protected TextView mBuyCardTime;
        @FindViewById(R.id.invite_state)
        protected TextView mInviteState;
        @FindViewById(R.id.award_state)
        protected TextView mAwardState;
        @FindViewById(R.id.invite_reward)
        protected TextView mInviteReward;
        @FindViewById(R.id.activation_time)
        protected TextView mActivationTime;
        @GetColorStateList(R.color.orange)
        protected ColorStateList mOrangeColor;

        public InviteListItemView(Context context) {
            super(context);
        }

        /**
         * Fills one row from its InviteInfo each time the row resumes. The purchase date is always
         * formatted as yyyy-MM-dd. Status picks the labels. ACTIVE and FANFEI both read as
         * activated in orange and differ only in the reward label, returned versus received.
         * NO_ACTIVE shows "none" for reward and activation time and never reads activateTime.
         * XIAOHU shows account closed. Any other status falls to the last branch and reads as
         * suspended.
         */
        @Override
        public void onResume() {
            mPhoneNum.setText(mDataProvider.phoneNum);

            // setFormat changes the shared date object itself before toString renders it.
            mDataProvider.orderCreateTime.setFormat("yyyy-MM-dd");
            mBuyCardTime.setText("购卡时间：" + mDataProvider.orderCreateTime.toString());
            if(mDataProvider.status == InviteInfo.INVITE_STATUS_ACTIVE) {
                mInviteState.setText("已激活");
                mInviteState.setTextColor(mOrangeColor);
                mAwardState.setText("返还奖励：");
                mInviteReward.setText(mDataProvider.desc);
                mDataProvider.activateTime.setFormat("yyyy-MM-dd");
                mActivationTime.setText("激活时间：" + mDataProvider.activateTime.toString());
            } else if (mDataProvider.status == InviteInfo.INVITE_STATUS_FANFEI) {
                mInviteState.setText("已激活");
                mInviteState.setTextColor(mOrangeColor);
                mAwardState.setText("已领奖励：");
                mInviteReward.setText(mDataProvider.desc);
                mDataProvider.activateTime.setFormat("yyyy-MM-dd");
                mActivationTime.setText("激活时间：" + mDataProvider.activateTime.toString());
            } else if(mDataProvider.status == InviteInfo.INVITE_STATUS_NO_ACTIVE) {
                mInviteState.setText("未激活");
                mAwardState.setText("返还奖励：");
                mInviteReward.setText("无");
                mActivationTime.setText("激活时间：无");
            } else if (mDataProvider.status == InviteInfo.INVITE_STATUS_XIAOHU) {
                mInviteState.setText("已销户");
                mAwardState.setText("返还奖励：");
                mInviteReward.setText(mDataProvider.desc);
                mDataProvider.activateTime.setFormat("yyyy-MM-dd");
                mActivationTime.setText("激活时间：" + mDataProvider.activateTime.toString());
            } else {
                mInviteState.setText("已停机");
                mAwardState.setText("返还奖励：");
                mInviteReward.setText(mDataProvider.desc);
                mDataProvider.activateTime.setFormat("yyyy-MM-dd");
                mActivationTime.setText("激活时间：" + mDataProvider.activateTime.toString());
            }
        }
    }

}
