/*
 * Shows year, month, day, hour and minute pickers in a bottom sheet whose current value is
 * mCalendar. Every picker change builds a date from all five pickers and passes it to setDate,
 * which clamps it to the min and max dates and writes it back, so the pickers stay within that
 * range. show() starts at the current time when no date was set, and OK hands mCalendar's time to
 * the listener.
 */
package cn.ixnovio.app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

import cn.ixnovio.app.R;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.event.IListener;

/**
 * Picks a date, and with setPickTime(true) also the hour and minute, between the min and max
 * dates; OK reports the chosen date to the listener.
 */
@SetContentView(R.layout.date_chooser)
public class DateChooser extends Dialoger {

	@FindViewById(R.id.year)
	protected NumberPicker mYear;
	@FindViewById(R.id.month)
	protected NumberPicker mMonth;
	@FindViewById(R.id.day)
	protected NumberPicker mDay;
	@FindViewById(R.id.hour)
	protected NumberPicker mHour;
	@FindViewById(R.id.min)
	protected NumberPicker mMinute;

	protected Date mMinDate;
	protected Date mMaxDate;
	protected boolean mPickTime;
	protected Calendar mCalendar;
	protected OnChooseDateListener mListener;

	public interface OnChooseDateListener extends IListener {
		void onChoosed(DateChooser chooser, Date date);
	}

	public DateChooser(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		requestHFill();
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.DialogerOnBottomAnim);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// clear() drops every field of the current time, so the date is made only of the
				// picker values.
				Calendar c = Calendar.getInstance();
				c.clear();
				// The month picker shows 1 to 12, while Calendar counts months from 0.
				int year = mYear.getValue(), month = mMonth.getValue() - 1;
				c.set(year, month, 1);
				// the day keeps within the chosen month
				int day = Math.min(mDay.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH));
				// For example, day 31 with February 2023 picked becomes day 28, which setDate then
				// shows.
				c.set(year, month, day, mHour.getValue(), mMinute.getValue());
				setDate(c.getTime());
			}
		};
		mYear.setMinValue(1900);
		mYear.setMaxValue(2100);
		mMonth.setMinValue(1);
		mMonth.setMaxValue(12);
		// The day's maximum is set by setDate for each month shown.
		mDay.setMinValue(1);
		mHour.setMinValue(0);
		mHour.setMaxValue(23);
		mMinute.setMinValue(0);
		mMinute.setMaxValue(59);
		for (NumberPicker p : new NumberPicker[] { mYear, mMonth, mDay, mHour, mMinute }) {
			p.setOnValueChangedListener(listener);
		}
	}

	public void setMinDate(Date date) {
		mMinDate = date;
	}

	public void setMaxDate(Date date) {
		mMaxDate = date;
	}

	public void setPickTime(boolean pickTime) {
		mPickTime = pickTime;
	}

	public void setListener(OnChooseDateListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the pickers at date, kept between the min and max dates (seconds dropped; without
	 * time picking, at midnight).
	 */
	protected void setDate(Date date) {
		if (mMaxDate != null && date.after(mMaxDate)) {
			date = mMaxDate;
		}
		if (mMinDate != null && date.before(mMinDate)) {
			date = mMinDate;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if (!mPickTime) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
		}
		mCalendar = c;
		mYear.setValue(c.get(Calendar.YEAR));
		mMonth.setValue(c.get(Calendar.MONTH) + 1);
		// Set before the value because the picker clamps its value to its range; after February's
		// 28, January can show 31 again.
		mDay.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		mDay.setValue(c.get(Calendar.DAY_OF_MONTH));
		mHour.setValue(c.get(Calendar.HOUR_OF_DAY));
		mMinute.setValue(c.get(Calendar.MINUTE));
	}

	@Override
	public void show() {
		// Null only until the first setDate, so a date chosen before the sheet is reopened is
		// kept.
		if (mCalendar == null) {
			setDate(new Date());
		}
		mHour.setVisibility(mPickTime ? View.VISIBLE : View.GONE);
		mMinute.setVisibility(mPickTime ? View.VISIBLE : View.GONE);
		super.show();
	}

	public void show(Date date) {
		setDate(date);
		show();
	}

	@Click(R.id.ok)
	protected void onClickOK() {
		// mCalendar is always set here, because show() runs setDate when it is missing.
		dismiss();
		if (mListener != null) {
			mListener.onChoosed(this, mCalendar.getTime());
		}
	}

	@Click(R.id.cancel)
	protected void onClickCancel() {
		dismiss();
	}
}
