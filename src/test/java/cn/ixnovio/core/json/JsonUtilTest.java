/*
 * Exercises JsonUtil in both directions on the app's request and response entities. It covers a
 * signed request envelope and a generic response resolved through a hand-built ParameterizedType.
 * It also covers date-time fields kept as epoch millis or as text in a field's pattern, and value
 * holders written as an enum name or as text. Objects are either built by convertFromJson or
 * fromJson, or filled in place by convert, and each result is read back through org.json.
 */
package cn.ixnovio.core.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;

import org.json.JSONObject;
import org.junit.Test;

import cn.ixnovio.core.reflect.ArgumentsType;

import com.fenmenix.mhall.net.LoginTask;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.net.ValidSmsCodeTask.ValidSmsCodeReqData;
import com.fenmenix.mhall.net.entity.AccountInfo;
import com.fenmenix.mhall.net.entity.BaAcct;
import com.fenmenix.mhall.net.entity.CertType;
import com.fenmenix.mhall.net.entity.UserInfo;

public class JsonUtilTest {

	/** The type MHallTask.responseGenericType() builds for a task class. */
	private static Type responseType(Class<?> task) {
		// Takes the second type argument of the task's generic superclass as the result type. If
		// that superclass is not parameterized, the cast fails with ClassCastException; if it has
		// only one argument, index 1 is out of bounds.
		ParameterizedType sup = (ParameterizedType) task.getGenericSuperclass();
		ArgumentsType type = new ArgumentsType();
		type.setActualTypeArguments(new Type[] { sup.getActualTypeArguments()[1] });
		type.setRawType(MHallResponse.class);
		return type;
	}

	@Test
	public void requestAndGenericResponse() throws Exception {
		MHallRequest<LoginTask.LoginReqData> request = new MHallRequest<LoginTask.LoginReqData>();
		request.request_data = new LoginTask.LoginReqData();
		request.request_data.username = "13800000000";
		JSONObject json = (JSONObject) JsonUtil.convertToJson(request);
		assertEquals("MD5", json.getString("sign_type"));
		assertEquals(false, json.has("sign"));
		// The signature is computed over the text of request_data.
		JSONObject data = new JSONObject(json.getString("request_data"));
		assertEquals("13800000000", data.getString("username"));
		// getAccount comes out true though the test never set it, so a login request has it on
		// from the start.
		assertEquals(true, data.getBoolean("getAccount"));

		// LoginResult inherits its fields from GetAccountResult; the list items are typed by ArrayList<BalanceInfo>.
		@SuppressWarnings("unchecked")
		MHallResponse<LoginTask.LoginResult> response = (MHallResponse<LoginTask.LoginResult>) JsonUtil.fromJson(
				"{\"code\":501,\"message\":\"m\",\"result\":{\"baBalance\":12.5,\"account\":{\"score\":7,"
						+ "\"nowAvalivaleUsedBalanceInfos\":[{\"amt\":500,\"boxid\":9,\"productid\":null}]}}}",
				responseType(LoginTask.class));
		assertEquals(501, response.code);
		assertEquals("m", response.message);
		assertEquals(12.5, response.result.baBalance, 0);
		assertEquals(7, response.result.account.score);
		AccountInfo.BalanceInfo info = response.result.account.nowAvalivaleUsedBalanceInfos.get(0);
		assertEquals(500, info.amt, 0);
		assertEquals(9, info.boxid);
		// A JSON null leaves the field null, and an absent key, userinfo here, leaves it null as
		// well.
		assertNull(info.productid);
		assertNull(response.result.userinfo);
	}

	@Test
	public void dateTimeAsLongOrFormattedString() throws Exception {
		MHallResponse<?> response = (MHallResponse<?>) JsonUtil.fromJson("{\"time\":1420000000000}", MHallResponse.class);
		assertEquals(1420000000000L, response.time.getTime());
		// The Date-like field takes epoch millis on the way in and is written back as the same
		// long.
		assertEquals(1420000000000L, ((JSONObject) JsonUtil.convertToJson(response)).getLong("time"));

		UserInfo user = JsonUtil.convertFromJson(new JSONObject("{\"actTime\":\"2015-03-01 08:30:00\"}"), UserInfo.class);
		assertEquals("2015-03-01 08:30:00", user.actTime.toString());
		assertEquals("2015-03-01 08:30:00", new JSONObject(JsonUtil.convert(user)).getString("actTime"));

		AccountInfo.BalanceInfo info = JsonUtil.convertFromJson(new JSONObject("{\"expiretime\":\"2015年12月31日\"}"),
				AccountInfo.BalanceInfo.class);
		// setFormat changes only what toString shows; the JSON written still uses the pattern the
		// text was read with, as the next assertion shows.
		info.expiretime.setFormat("yyyy-MM-dd");
		assertEquals("2015-12-31", info.expiretime.toString());
		assertEquals("2015年12月31日", new JSONObject(JsonUtil.convert(info)).getString("expiretime"));
	}

	@Test(expected = ParseException.class)
	public void dateTextNotInPatternFails() throws Exception {
		// convert fills an existing object from text, and a value that does not match the field's
		// pattern ends in ParseException.
		JsonUtil.convert("{\"actTime\":\"2015/03/01\"}", new UserInfo());
	}

	@Test
	public void enumItemAsNameAndIntItemAsText() throws Exception {
		ValidSmsCodeReqData req = new ValidSmsCodeReqData();
		// A null holder is left out of the JSON rather than written as null.
		assertEquals(false, ((JSONObject) JsonUtil.convertToJson(req)).has("ctype"));
		req.ctype = new CertType();
		req.ctype.setValue(CertType.CertTypeItem.PASSPORT);
		assertEquals("PASSPORT", ((JSONObject) JsonUtil.convertToJson(req)).getString("ctype"));
		JsonUtil.convert("{\"ctype\":\"PLA\"}", req);
		// Reading the item name back sets the holder's int value, 5 for this item.
		assertEquals(5, req.ctype.intValue());

		BaAcct acct = JsonUtil.convertFromJson(new JSONObject("{\"baStatus\":\"1\"}"), BaAcct.class);
		assertEquals(1, acct.baStatus.intValue());
		assertEquals("1", ((JSONObject) JsonUtil.convertToJson(acct)).get("baStatus"));
		// With the key absent, baStatus is still created, and its int value is 0.
		assertEquals(0, JsonUtil.convertFromJson(new JSONObject("{}"), BaAcct.class).baStatus.intValue());
	}
}
