/*
 * A broadcast receiver that takes JPush custom message broadcasts, parses the payload as a JSON
 * object and runs every registered PushDispathcer class on it. Each class gets a fresh instance
 * per message with its context set. Its setters are then called from the JSON keys by reflection
 * in fill(), and finally dispatch() runs. Broadcasts with other actions are ignored.
 */
package cn.ixnovio.app.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.ixnovio.app.push.PushDispathcer;
import cn.jpush.android.api.JPushInterface;

/**
 * Receives JPush's custom messages and hands each to the dispatchers added to mManager.
 */
public class JPushMessageReceiver extends BroadcastReceiver {

	/**
	 * Starts empty; classes have to be added to it before any message reaches a dispatcher.
	 */
	protected DispatcherManager mManager = new DispatcherManager();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			mManager.dispatch(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		}
	}

	/**
	 * The dispatcher classes (each with a public no-arg constructor) a message goes to.
	 */
	public static class DispatcherManager {

		protected final List<Class<? extends PushDispathcer<?>>> mDispatchers = new ArrayList<Class<? extends PushDispathcer<?>>>();

		public void add(Class<? extends PushDispathcer<?>> cls) {
			// Adding the same class twice has no effect, so each message reaches each class once,
			// in the order the classes were first added.
			if (!mDispatchers.contains(cls)) {
				mDispatchers.add(cls);
			}
		}

		/**
		 * Gives a JSON object message to a new instance of each dispatcher.
		 */
		public void dispatch(Context context, String message) {
			JSONObject json;
			try {
				json = new JSONObject(message);
			} catch (Exception e) {
				// A payload that is not a JSON object, or is null, is dropped without any
				// dispatcher running.
				return;
			}
			for (Class<? extends PushDispathcer<?>> cls : mDispatchers) {
				try {
					// A new instance for each message, so no field values carry over from earlier
					// messages.
					PushDispathcer<?> dispatcher = cls.newInstance();
					dispatcher.setContext(context);
					fill(dispatcher, json);
					dispatcher.dispatch();
				} catch (InstantiationException e) {
					// A class with no accessible no-argument constructor throws here, and the
					// dispatchers after it do not run for this message.
					throw new IllegalStateException(e);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}

		/**
		 * Calls the one-argument setter of each key of json that has one (setCode for "code").
		 */
		protected void fill(Object bean, JSONObject json) {
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				// An empty key cannot form a setter name and is skipped.
				if (key.length() == 0) {
					continue;
				}
				// Only the first letter is upper-cased: key "code" gives "setCode", and "user_id"
				// gives "setUser_id".
				String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
				// getMethods() lists public methods only, inherited ones included.
				for (Method m : bean.getClass().getMethods()) {
					if (!m.getName().equals(name) || m.getParameterTypes().length != 1) {
						continue;
					}
					Class<?> type = m.getParameterTypes()[0];
					Object value;
					// The opt getters convert or fall back to a default: a missing or non-numeric
					// int key gives 0, a missing string gives "", and a missing object or array
					// gives null.
					if (type == int.class || type == Integer.class) {
						value = json.optInt(key);
					} else if (type == long.class || type == Long.class) {
						value = json.optLong(key);
					} else if (type == double.class || type == Double.class) {
						value = json.optDouble(key);
					} else if (type == boolean.class || type == Boolean.class) {
						value = json.optBoolean(key);
					} else if (type == String.class) {
						value = json.optString(key);
					} else if (type == JSONObject.class) {
						value = json.optJSONObject(key);
					} else if (type == JSONArray.class) {
						value = json.optJSONArray(key);
					} else {
						// A setter with any other parameter type is passed over; another overload
						// with the same name can still match.
						continue;
					}
					try {
						m.invoke(bean, value);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
					// Only the first matching overload is called for each key.
					break;
				}
			}
		}
	}
}
