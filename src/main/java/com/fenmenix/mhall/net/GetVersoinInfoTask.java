/*
 * Asks the server whether a newer build or patch exists: the request carries the app's
 * versionCode, a fileType and appOnlyKey, and the single adminversion object in the reply
 * describes the file, its size, change log and whether the update is enforced.
 */
package com.fenmenix.mhall.net;

import android.content.Context;

import cn.ixnovio.core.INoProguard;

import com.fenmenix.mhall.util.GlobalSettings;

public class GetVersoinInfoTask extends MHallTask<GetVersoinInfoTask.GetVersoinInfoReqData, GetVersoinInfoTask.GetVersoinInfoResult> {

	public static class GetVersoinInfoReqData implements INoProguard {
		/**
		 * The two fileType values; both the request and VersionInfo start at FILE_TYPE_VERSION, so
		 * a patch must be asked for explicitly.
		 */
		public static final int FILE_TYPE_VERSION = 1;
		public static final int FILE_TYPE_PATCH = 2;
		
		/**
		 * 请求升级时候app的版本号
		 */
		public Integer versionCode;

		/**
		 * 1 全量升级包 2 补丁包
		 */
		public int fileType = FILE_TYPE_VERSION;

		/**
		 * App唯一检索的标识
		 */
		public String appOnlyKey;
	}

	public static class GetVersoinInfoResult implements INoProguard {
		public VersionInfo adminversion;
	}

	public static class VersionInfo implements INoProguard {

		/**
		 * 1 全量升级包 2 补丁包
		 */
		public int fileType = GetVersoinInfoReqData.FILE_TYPE_VERSION;

		/**
		 * 更新日志
		 */
		public String changeLog;

		public String fileUrl;

		/**
		 * 文件大小
		 */
		public long fileSize;
		/**
		 * enforce is a boxed Boolean that starts false; versionCode and patchCode are boxed too
		 * and start null, so unboxing them needs a null check.
		 */
		public Boolean enforce = false;
		public long id;
		public String appKey;
		public String versionName;
		public Integer versionCode;
		public String patchName;
		public Integer patchCode;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		setUrl(GlobalSettings.getServerUrl() + "version/getVersionInfo");
	}

	@Override
	protected void debugging(String level, String msg) {
		super.debugging(level, msg);
	}
}
