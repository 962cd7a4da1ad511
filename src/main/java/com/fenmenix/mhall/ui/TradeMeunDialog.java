/*
 * Shows a full-screen menu: a central button plus four item buttons that animate out along a path
 * from it. show() starts the expansion after a 100 ms delay. Tapping the root runs the collapse
 * animation and dismisses when it ends. Item taps only forward a constant to the listener, which
 * decides whether to collapse or close. animViews is filled, iterated and cleared within each
 * expand or collapse.
 */
package com.fenmenix.mhall.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.ixnovio.app.task.DelayTask;
import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.app.util.AppUtil;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.event.IListener;

import com.fenmenix.mhall.R;

import java.util.ArrayList;

@SetContentView
(R.layout.dialog_trade_meun)
public class TradeMeunDialog extends Dialoger
{
	// These are the position values passed to onConfirm: 5 for the central button and 1 to 4 for
	// the four items.
	public static final int SUB_MEUN = 5;
	public static final int SUB_MEUN_SALE = 1;
	public static final int SUB_MEUN_MANAGE = 2;
	public static final int SUB_MEUN_EXCHANGE = 3;
	public static final int SUB_MEUN_REMIND = 4;

	@FindViewById(R.id.meun_sell)
	protected ImageView mMeunSell;
	@FindViewById(R.id.meun_manage)
	protected ImageView mMeunManage;
	@FindViewById(R.id.meun_exchange)
	protected ImageView mMeunExchange;
	@FindViewById(R.id.meun_remind)
	protected ImageView mMeunRemind;
	@FindViewById(R.id.meun)
	protected ImageView mMeun;

	protected OnButtonClickListener mListener;

	public TradeMeunDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	public TradeMeunDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public TradeMeunDialog(Context context)
	{
		super(context);
	}

	@Override
	public void show()
	{
		// The expansion is started by a DelayTask 100 ms after super.show(), so it begins once the
		// dialog is already showing.
		super.show();
		new DelayTask(new Runnable()
		{
			@Override
			public void run()
			{
				meunExpand();
			}
		}, 100).start();
	}

	@Override
	protected void init(Context context)
	{
		super.init(context);
		Window w = getWindow();
		// The window is made to fill the screen in both directions.
		w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// expand and collapse both use this list, so they work only after init has run.
		animViews = new ArrayList<View>();
	}

	@Click({ R.id.meun, R.id.meun_sell, R.id.meun_manage, R.id.meun_exchange, R.id.meun_remind })
	protected void onClickMeunItem(View v)
	{
		switch (v.getId())
		{
		case R.id.meun:
			// onConfirm is called without a null check, so setOnButtonClickListener must be called
			// before any button is tapped. None of these branches dismisses or collapses the menu.
			mListener.onConfirm(this, SUB_MEUN);
			break;
		case R.id.meun_sell:
			mListener.onConfirm(this, SUB_MEUN_SALE);
			break;
		case R.id.meun_manage:
			mListener.onConfirm(this, SUB_MEUN_MANAGE);
			break;
		case R.id.meun_exchange:
			mListener.onConfirm(this, SUB_MEUN_EXCHANGE);
			break;
		case R.id.meun_remind:
			mListener.onConfirm(this, SUB_MEUN_REMIND);
			break;
		}
	}

	@Click(R.id.root)
	protected void onClickRoot()
	{
		meunCollapse();
	}

	public void setOnButtonClickListener(OnButtonClickListener listener)
	{
		mListener = listener;
	}

	public interface OnButtonClickListener extends IListener
	{
		void onConfirm(TradeMeunDialog dialog, int position);
	}

	ArrayList<View> animViews;

	public void meunExpand()
	{
		// The four items are added on each call and cleared at the end; without the clear, a
		// second call would animate each item twice.
		animViews.add(mMeunSell);
		animViews.add(mMeunManage);
		animViews.add(mMeunExchange);
		animViews.add(mMeunRemind);
		for (View v : animViews)
		{
			// The true flag asks for the outward animation relative to mMeun, and each item is
			// made visible before its animation starts.
			Animation anim = AppUtil.animOfPathButton(true, v, mMeun);
			v.setVisibility(View.VISIBLE);
			v.startAnimation(anim);
		}
		animViews.clear();
	}
	
	// Hides the items at once, with no animation, and closes the dialog.
	public void setViewInvisible(){
		mMeunSell.setVisibility(View.INVISIBLE);
		mMeunManage.setVisibility(View.INVISIBLE);
		mMeunExchange.setVisibility(View.INVISIBLE);
		mMeunRemind.setVisibility(View.INVISIBLE);
		dismiss();
	}

	public void meunCollapse()
	{
		animViews.add(mMeunSell);
		animViews.add(mMeunManage);
		animViews.add(mMeunExchange);
		animViews.add(mMeunRemind);
		for (View v : animViews)
		{
			Animation anim = AppUtil.animOfPathButton(false, v, mMeun);
			// Each of the four animations gets its own listener, so onAnimationEnd runs once per
			// item, and each run hides all four and calls dismiss.
			anim.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					mMeunSell.setVisibility(View.INVISIBLE);
					mMeunManage.setVisibility(View.INVISIBLE);
					mMeunExchange.setVisibility(View.INVISIBLE);
					mMeunRemind.setVisibility(View.INVISIBLE);
					dismiss();
				}

			});
			// Items are made visible first, so the collapse is seen even if they had been hidden.
			v.setVisibility(View.VISIBLE);
			v.startAnimation(anim);
		}
		animViews.clear();
	}
}
