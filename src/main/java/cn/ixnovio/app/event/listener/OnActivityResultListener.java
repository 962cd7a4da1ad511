/*
 * Listener for activity results, given the context, request code, result code and result Intent;
 * EVENT_TYPE names this event.
 */
package cn.ixnovio.app.event.listener;

import android.content.Context;
import android.content.Intent;

import cn.ixnovio.core.event.IListener;

public interface OnActivityResultListener extends IListener {

    public static final String EVENT_TYPE = "onActivityResult";

    void onActivityResult(Context context, int requestCode,
                          int resultCode, Intent data);
}
