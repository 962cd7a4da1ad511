/*
 * Base for every request in this package: the constructor fixes POST with a signed JSON body and
 * the HALLID cookie, and the class wraps each subclass's data in MHallRequest and each reply in
 * MHallResponse. The generic arguments of the concrete subclass are read by reflection so NetTask
 * learns the full wrapper types for serialisation. Callers set the context and request data before
 * the task starts; signPostJson adds the version and MD5 signature to the outgoing JSON, and
 * errorCodeVerify turns a non-200 code into an exception before getResponseResult is read.
 */
package com.fenmenix.mhall.net;

import cn.ixnovio.app.net.NetTask;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.annotation.Primitive;
import cn.ixnovio.core.annotation.PrimitiveType;
import cn.ixnovio.core.err.CookieExpiredException;
import cn.ixnovio.core.err.ErrorCodeException;
import cn.ixnovio.core.json.JsonUtil;
import cn.ixnovio.core.reflect.ArgumentsType;
import cn.ixnovio.core.time.DateTime;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class MHallTask<REQUEST_DATA extends INoProguard, RESPONSE_RESULT extends INoProguard> extends
		NetTask<MHallTask.MHallRequest<REQUEST_DATA>, MHallTask.MHallResponse<RESPONSE_RESULT>> {

	/**
	 * Defaults for every subclass; a subclass that changes cookie handling, as LoginTask does, has
	 * to do it after this constructor, for example in setContext.
	 */
	public MHallTask() {
		setRequestMethod("POST");
		setPostJson(true);
		setPostJsonSigned(true);
		setCookieId("HALLID");
		setCookieWithRequest(true);
		setCookieWithResponse(false);
		mRunInBackground = false;
	}

	@Override
	protected Class<?> requestRawType() {
		return MHallRequest.class;
	}

	@Override
	protected Type requestGenericType() {
		// Needs the runtime class to extend MHallTask directly with concrete type arguments; for
		// LoginTask, index 0 is LoginReqData, so the type built is MHallRequest<LoginReqData>.
		ParameterizedType clsType = (ParameterizedType) getClass().getGenericSuperclass();
		Type requestDataType = clsType.getActualTypeArguments()[0];
		ArgumentsType type = new ArgumentsType();
		type.setActualTypeArguments(new Type[] { requestDataType });
		type.setRawType(MHallRequest.class);
		return type;
	}

	@Override
	protected Class<?> responseRawType() {
		return MHallResponse.class;
	}

	@Override
	protected Type responseGenericType() {
		ParameterizedType clsType = (ParameterizedType) getClass().getGenericSuperclass();
		// Same lookup at index 1; for MySalesTask it yields MHallResponse<MySalesResult>, which
		// lets the typed result field be filled.
		Type resultType = clsType.getActualTypeArguments()[1];
		ArgumentsType type = new ArgumentsType();
		type.setActualTypeArguments(new Type[] { resultType });
		type.setRawType(MHallResponse.class);
		return type;
	}

	public REQUEST_DATA getRequestData() {
		MHallRequest<REQUEST_DATA> request = getRequest();
		// Null until a request wrapper exists, that is before the first setRequestData call.
		return request == null ? null : request.request_data;
	}

	public void setRequestData(REQUEST_DATA request_data) {
		// Once the task has started, new data is dropped without error so the body being sent does
		// not change.
		if (mStarted) {
			return;
		}

		MHallRequest<REQUEST_DATA> request = getRequest();
		// The wrapper is created on first use and then reused, so later calls replace only
		// request_data.
		if (request == null) {
			request = new MHallRequest<REQUEST_DATA>();
			setRequest(request);
		}
		request.request_data = request_data;
	}

	public RESPONSE_RESULT getResponseResult() {
		MHallResponse<RESPONSE_RESULT> response = getResponse();
		return response == null ? null : response.result;
	}

	@Override
	protected Object signPostJson(MHallTask.MHallRequest<REQUEST_DATA> value) throws Exception {
		if (value == null) {
			return null;
		}

		// Filled just before conversion, so every signed body carries the installed app's version
		// name.
		value.version = AppUtil.getAppVersionName(mContext);
		JSONObject jsonObj = (JSONObject) JsonUtil.convertToJson(value);
		// The signed text is the request_data entry of the converted JSON, so the signature covers
		// exactly what is sent.
		String fieldValue = jsonObj.getString(MHallRequest.SIGN_FIELD_DATA);
		// Only the MD5 sign type adds a signature; any other sign_type returns the JSON as
		// converted.
		if (MHallRequest.SIGN_TYPE_MD5.equals(value.sign_type)) {
			// sign = md5(md5(request_data) + md5(private key))
			String key = AppUtil.md5("YOUR_PRIVATE_KEY");
			String resultValue = AppUtil.md5(AppUtil.md5(fieldValue) + key);
			// The signature is written into the outgoing JSON object only; the sign field on value
			// is left as it was.
			jsonObj.put(MHallRequest.SIGN_FIELD_RESULT, resultValue);
		}
		return jsonObj;
	}

	@Override
	protected void errorCodeVerify(MHallTask.MHallResponse<RESPONSE_RESULT> value) throws Exception {
		// Code 200 returns normally, 501 throws CookieExpiredException, and any other code, say
		// 404, throws ErrorCodeException carrying that code and the server's message.
		if (MHallResponse.CODE_OK == value.code) {
			return;
		}
		if (MHallResponse.CODE_COOKIE_EXPIRED == value.code) {
			throw new CookieExpiredException();
		}
		throw new ErrorCodeException(value.code, value.message);
	}

	public static class MHallResponse<RESPONSE_RESULT> {
		public static final int CODE_OK = 200;
		public static final int CODE_COOKIE_EXPIRED = 501;

		/**
		 * Starts at CODE_OK, so a reply whose code is never assigned passes errorCodeVerify.
		 */
		public int code = CODE_OK;

		public RESPONSE_RESULT result;
		public String message;

		@Primitive(PrimitiveType.LONG)
		public DateTime time;
	}

	public static class MHallRequest<REQUEST_DATA> {
		public static final String SIGN_TYPE_MD5 = "MD5";

		/**
		 * Must equal the name of the request_data field below, since signPostJson reads that JSON
		 * key by this string.
		 */
		public static final String SIGN_FIELD_DATA = "request_data";
		public static final String SIGN_FIELD_RESULT = "sign";

		public String appkey = "YOUR_APP_KEY";
		public String channel = "android";
		public String sign_type = SIGN_TYPE_MD5;
		public String sign;
		public String version;

		public REQUEST_DATA request_data;
	}

}
