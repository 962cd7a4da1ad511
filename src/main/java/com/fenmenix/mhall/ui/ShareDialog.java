/*
 * Shows a share sheet pinned to the bottom of the screen and stretched to full width. In init it
 * creates one Share object and greys out and disables the two options whose required app packages
 * are not installed. Callers set the title, text, url and listener on that object. Tapping an
 * option dismisses the dialog, sets a platform and method on the same Share, and calls share().
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.ixnovio.app.share.IShare;
import cn.ixnovio.app.share.Share;
import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;

import com.fenmenix.mhall.R;

@SetContentView
(R.layout.dialog_share)
public class ShareDialog extends Dialoger
{
	@FindViewById(R.id.title)
	protected TextView mTitleText;
	@FindViewById(R.id.share_friendcircle)
	protected TextView mFriendCircleShare;
	@FindViewById(R.id.share_sina_weibo)
	protected TextView mSinaShare;
	@FindViewById(R.id.share_tencent_weibo)
	protected TextView mTencentShare;
	@FindViewById(R.id.share_qq_zone)
	protected TextView mQQZoneShare;

	protected Share mShare;

	public ShareDialog(Context context)
	{
		super(context);
	}

	@Override
	protected void init(Context context)
	{
		super.init(context);
		// Filling the width and setting BOTTOM gravity makes the dialog sit as a sheet along the
		// bottom edge.
		requestHFill();
		getWindow().setGravity(Gravity.BOTTOM);
		mShare = new Share(context);

		// The install checks run only once, in init, so installing an app while this dialog
		// instance exists does not re-enable its option.
		if (!AppUtil.isAppInstalled(context, "com.tencent.mobileqq"))
		{
			changeLogo2Grey(mQQZoneShare, R.drawable.ic_share_qqzone);
		}

		if (!AppUtil.isAppInstalled(context, "com.tencent.mm"))
		{
			changeLogo2Grey(mFriendCircleShare, R.drawable.ic_share_friendcircle);
		}

	}

	public void setDialogTitle(String title)
	{
		mTitleText.setText(title);
	}

	public void setParams(String title, String text, String url)
	{
		mShare.setTitle(title);
		mShare.setText(text);
		// A null url is passed through unchanged. Otherwise a t timestamp parameter is appended,
		// using & when a query is already present: "a?x=1" becomes "a?x=1&t=<millis>" and "a"
		// becomes "a?t=<millis>".
		if (url != null)
		{
			if (url.contains("?"))
			{
				// 此处在URL后加入时间戳
				url += "&t=" + System.currentTimeMillis();
			}
			else
			{
				url += "?t=" + System.currentTimeMillis();
			}
		}
		mShare.setUrl(url);
	}

	public void setListener(IShare.IShareListener listener)
	{
		mShare.setListener(listener);
	}

	// The view is disabled and its top drawable is replaced by a grey copy, so the option looks
	// and acts unavailable.
	private void changeLogo2Grey(TextView textView, int id)
	{
		textView.setEnabled(false);
		textView.setCompoundDrawables(null, AppUtil.toGrey(getContext().getResources().getDrawable(id)), null, null);
	}

	@Click({R.id.share_friendcircle, R.id.share_sina_weibo, R.id.share_tencent_weibo, R.id.share_qq_zone})
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.share_friendcircle:
			dismiss();
			mShare.setPlatform(4);
			mShare.setMethod(2);
			// The title is replaced with the body text, and this stays on mShare, so a later share
			// from the same dialog also uses the text as its title.
			mShare.setTitle(mShare.getText());
			mShare.share();
			break;
		case R.id.share_sina_weibo:
			dismiss();
			mShare.setPlatform(5);
			if (AppUtil.isAppInstalled(getContext(), "com.sina.weibo"))
			{
				mShare.setMethod(1);
			}
			else
			{
				mShare.setMethod(3);
			}
			mShare.share();
			break;
		case R.id.share_tencent_weibo:
			dismiss();
			mShare.setPlatform(6);
			if (AppUtil.isAppInstalled(getContext(), "com.tencent.WBlog"))
			{
				mShare.setMethod(1);
			}
			else
			{
				mShare.setMethod(3);
			}
			mShare.share();
			break;
		case R.id.share_qq_zone:
			dismiss();
			mShare.setPlatform(2);
			mShare.setMethod(2);
			mShare.setImageUrl("http://app.example/images/zm_app_share.png");
			mShare.share();
			break;
		}
	}
}
