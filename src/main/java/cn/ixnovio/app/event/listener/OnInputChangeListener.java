/*
 * Input-change listener: subclasses must handle string input, while the int and double overloads
 * do nothing unless overridden.
 */
package cn.ixnovio.app.event.listener;

import android.view.View;

import cn.ixnovio.core.event.IListener;

public abstract class OnInputChangeListener implements IListener {

    public abstract void onChanged(View view, String input);

    public void onChanged(View view, int input) {

    }

    public void onChanged(View view, double input) {

    }
}
