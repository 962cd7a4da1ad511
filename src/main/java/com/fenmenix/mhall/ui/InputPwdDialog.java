/*
 * Dialog that asks for a six-character service password. Cancel only closes it. Confirm rejects
 * any other length with an inline message and keeps the dialog open. Otherwise it passes the text
 * to the registered OnInputChangeListener and then closes.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import cn.ixnovio.app.event.listener.OnInputChangeListener;
import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.app.ui.InfoToast;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;

@SetContentView(R.layout.dialog_input_pwd)
public class InputPwdDialog extends Dialoger
{

    protected OnInputChangeListener mListener;

    @FindViewById(R.id.pwd)
    protected EditText mPwd;
    @FindViewById(R.id.info_toast)
    private InfoToast mInfoToast;

    public InputPwdDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    public InputPwdDialog(Context context, int theme)
    {
        super(context, theme);

    }

    public InputPwdDialog(Context context)
    {
        super(context);
    }

    @Click(R.id.cancel)
    protected void onClickCancel(View v)
    {
        dismiss();
    }

    @Click(R.id.confirm)
    protected void onClickConfirm(View v)
    {
        String pwd = mPwd.getText().toString();
        // Only length is checked, not digits; any input not exactly 6 characters long shows the
        // message for 3000 ms.
        if (pwd.length() == 0 || pwd.length() != 6)
        {
            mInfoToast.show("请输入6位数字服务密码", 3000);
            return;
        }
        // The listener is optional; without one, a valid password still closes the dialog.
        if (mListener != null)
        {
            mListener.onChanged(v, pwd);
        }
        dismiss();

    }

    /**
     * Must be set before confirm is pressed, since onClickConfirm reads the field at click time.
     */
    public void setOnInputChangeListener(OnInputChangeListener listener)
    {
        this.mListener = listener;
    }

}
