/*
 * Fetches promotion pictures with an empty request to activity/queryPicList; each PromotionItem
 * also implements IPhotoItem, so the list can be handed to code that needs only a photo URL.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.IPhotoItem;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.time.DateTime;

import com.fenmenix.mhall.util.GlobalSettings;

import java.util.ArrayList;

public class QueryPicListTask extends MHallTask<QueryPicListTask.QueryPicListReqData, QueryPicListTask.QueryListResult> {

	public static class QueryPicListReqData implements INoProguard {
	}

	public static class QueryListResult implements INoProguard {
		public ArrayList<PromotionItem> arraylist;
	}

	/**
	 * Holds display flags, an isValid int and a validity window; startTime, endTime and createTime
	 * are all marked to travel as longs.
	 */
	public static class PromotionItem implements INoProguard, IPhotoItem {
		public long promotionId;
		public long promotionPicId;
		public int groupId;
		public String promotionName;
		public String pictureUrl;
		public String targetUrl;
		/**
		 * A boxed Boolean that may be null, unlike the primitive flags below, which default to
		 * false.
		 */
		public Boolean hasFileUpload;
		public int isValid;
		public boolean showBack;
		public boolean showTitle;
		public boolean web;

		@Primitive(PrimitiveType.LONG)
		public DateTime startTime;

		@Primitive(PrimitiveType.LONG)
		public DateTime endTime;

		@Primitive(PrimitiveType.LONG)
		public DateTime createTime;

		@Override
		public String photoUrl() {
			return pictureUrl;
		}

	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "activity/queryPicList");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);
	}
}
