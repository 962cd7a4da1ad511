/*
 * Selection-change listener: subclasses must implement onChanged, while the intercept hooks
 * default to allowing a retry (true) and not intercepting a change (false).
 */
package cn.ixnovio.app.event.listener;

import android.view.View;

import cn.ixnovio.core.event.IListener;

public abstract class OnSelectedChangeListener implements IListener {

    public boolean onInterceptTryAgain(View view, int selected) {
        return true;
    }

    public boolean onInterceptChange(View view, int selected) {
        return false;
    }

    public abstract void onChanged(View view, int selected);
}
