/*
 * Lists the friends the user has invited: an empty request goes to activity/queryFriendInvite, and
 * the reply holds a promotion description, an image path and InviteInfo entries with phone number,
 * status code and two timestamps.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class QueryFriendInviteTask
        extends MHallTask<QueryFriendInviteTask.QueryFriendInviteReqData, QueryFriendInviteTask.QueryFriendInviteResult> {

    public static class QueryFriendInviteReqData implements INoProguard {
    }

    public static class QueryFriendInviteResult implements INoProguard {
        public String proDesc;
        public ArrayList<InviteInfo> data;
        public String imgPath;
    }

    public static class InviteInfo implements INoProguard {
        /**
         * Status codes for InviteInfo.status; they are spaced by ten but not declared in numeric
         * order, so match exact values rather than ranges.
         */
        public static final int INVITE_STATUS_XIAOHU = 45;// 已销户
        public static final int INVITE_STATUS_NO_ACTIVE = 55;// 未激活
        public static final int INVITE_STATUS_ACTIVE = 75;// 已激活
        public static final int INVITE_STATUS_TINGJI = 65;// 停机
        public static final int INVITE_STATUS_FANFEI = 85;// 返费

        public String phoneNum;
        /**
         * Starts at INVITE_STATUS_ACTIVE, 75, so an entry whose status is never set reads as
         * active.
         */
        public int status = INVITE_STATUS_ACTIVE;
        public String desc;
        /**
         * Both timestamps are marked to travel as longs.
         */
        @Primitive(PrimitiveType.LONG)
        public DateTime orderCreateTime;
        @Primitive(PrimitiveType.LONG)
        public DateTime activateTime;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        setUrl(GlobalSettings.getServerUrl() + "activity/queryFriendInvite");
    }

    @Override
    protected void debugging(String level, String msg) {
        super.debugging(level, msg);
    }
}
