/* Stand-in for the JPush client's TagAliasCallback: the result of JPushInterface.setAlias
 * (responseCode 0 = done). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
