/*
 * Parameter object that copies its own fields to and from an Intent or Bundle as one JSON string
 * under the key "M", using JsonUtil. Subclasses add the fields. Each method returns false instead
 * of throwing when conversion or access fails.
 */
package cn.ixnovio.app.io;

import android.content.Intent;
import android.os.Bundle;

import cn.ixnovio.core.INoProguard;
import cn.ixnovio.core.json.JsonUtil;

public class Extra implements INoProguard {

    public Extra() {

    }

    /**
     * 从Intent中获取参数
     *
     * @param intent intent
     * @return 成功/失败
     */
    public boolean getFrom(Intent intent) {
        // Any exception, including one from a null intent, yields false.
        try {
            JsonUtil.convert(intent.getStringExtra("M"), this);
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 把参数保存到Intent中
     *
     * @param intent intent
     * @return 成功/失败
     */
    public boolean putTo(Intent intent) {
        try {
            // All four methods share the "M" key, so a value written by either putTo can be read
            // by the matching getFrom.
            intent.putExtra("M", JsonUtil.convert(this));
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 从Bundle中获取参数
     *
     * @param bundle bundle
     * @return 成功/失败
     */
    public boolean getFrom(Bundle bundle) {
        try {
            JsonUtil.convert(bundle.getString("M"), this);
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * 把参数保存到Bundle中
     *
     * @param bundle bundle
     * @return 成功/失败
     */
    public boolean putTo(Bundle bundle) {
        try {
            bundle.putString("M", JsonUtil.convert(this));
            return true;
        } catch (Exception ex) {
        }
        return false;
    }
}
