/*
 * Handles remind pushes in three steps. preTranslateMessage gates them: it returns false only for
 * the remind code, when more than a minute has passed since the last handled push and a user is
 * logged in. translateMessage turns the JSON data into a RemindInfo. onMessage posts a vibrating
 * notification that reopens MainActivity carrying that RemindInfo. The last-handled time is a
 * static in GlobalSettings, so the one-minute limit is shared across dispatcher instances.
 */
package com.fenmenix.mhall.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.ixnovio.app.push.PushDispathcer;
import cn.ixnovio.core.json.JsonUtil;

import com.fenmenix.mhall.MainActivity;
import com.fenmenix.mhall.R;
import com.fenmenix.mhall.net.GetRemindListTask;
import com.fenmenix.mhall.util.GlobalSettings;

import org.json.JSONObject;

public class RemindPushDispatcher extends PushDispathcer<GetRemindListTask.RemindInfo> {
	public static final int CODE_REMIND = 0;	
	protected int code;
	protected JSONObject data;
	protected long mUpdateTime;
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public JSONObject getData() {
		return data;
	}

	public void setData(JSONObject data) {
		this.data = data;
	}

	@Override
	public boolean preTranslateMessage() {
		// Defaults to true, so any other code, a too-early push or a logged-out state all return
		// true.
		boolean results = true;
		if (code == CODE_REMIND) {
			mUpdateTime = System.currentTimeMillis();
			// The gap must strictly exceed 60000 ms. With the last handled push at 0, a push at
			// 60000 still returns true, and one at 60001 passes.
			if (mUpdateTime - GlobalSettings.sUpdateTimeOfJPsh > 1 * 60 * 1000L) {	//限制1分钟内最多处理一次
				if (GlobalSettings.isLogined(getContext())) {
					// The timestamp moves only when the push is accepted, so a push arriving while
					// logged out does not use up the one-minute window.
					GlobalSettings.sUpdateTimeOfJPsh = mUpdateTime;
					results = false;
				}
			}
		}
		return results;
	}

	@Override
	public GetRemindListTask.RemindInfo translateMessage() {
		GetRemindListTask.RemindInfo results = null;
		try {
			// Any conversion failure is swallowed and the method returns null.
			results = JsonUtil.convertFromJson(data, GetRemindListTask.RemindInfo.class);
		} catch (Exception ex)  {
		}
		return results;
	}

	@Override
	public void onMessage(GetRemindListTask.RemindInfo message) {
		Context context = getContext();
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);	//在新任务中启动，并清除其上方的Activity
		MainActivity.MainExtra extra = new MainActivity.MainExtra();
		extra.remindInfo = message;				//将message传进去
		extra.putTo(intent);												//将extra中的信息放入intent中
		// Request code 0 with FLAG_UPDATE_CURRENT means every remind reuses one PendingIntent, and
		// its extras are replaced by the latest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);		//PendingIntent.FLAG_UPDATE_CURRENT表示如果描述的PendingIntent已经存在，则保持它的并更新它的额外数据为新的Intent中的数据
		NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext());
		builder.setContentIntent(pendingIntent);
		builder.setWhen(System.currentTimeMillis());		//设置该通知发生的时间
		builder.setAutoCancel(true);								//点击之后自动消失
		builder.setOngoing(false);									//设置是否为正在进行中 
		builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);		//提醒效果为振动提醒
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setTicker("青禾移动");				//设置任务栏中提示
		builder.setContentTitle("青禾移动");				//设置通知栏内容的标题
		builder.setContentText("交易所中存在提醒列表中的资源");
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is CODE_REMIND (0), so a new remind replaces the previous
		// notification instead of adding another.
		notificationManager.notify(CODE_REMIND, builder.build());
	}

}
