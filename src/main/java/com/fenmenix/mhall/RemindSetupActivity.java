/*
 * Collects a market reminder's settings and sends them as an AddRemindTask. Resource type and
 * validity come from drop-down OptionPopups. These call onChoose() with their anchor and the
 * chosen row, which stores the index and updates the labels. The four price fields accept at most
 * two decimals and are converted to fen on confirm. A successful reply adds a matching RemindInfo,
 * carrying the server's id, to RemindConf and closes the screen.
 */
package com.fenmenix.mhall;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixnovio.app.net.INetTask;
import cn.ixnovio.app.net.NetTaskListener;
import cn.ixnovio.app.ui.Dialoger;
import cn.ixnovio.app.ui.adapter.IItemView;
import cn.ixnovio.app.ui.adapter.ItemView;
import cn.ixnovio.app.ui.adapter.UIAdapter;
import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.SetContentView;
import cn.ixnovio.core.math.NumberUtil;

import com.fenmenix.mhall.RemindListActivity.RemindConf;
import com.fenmenix.mhall.net.AddRemindTask;
import com.fenmenix.mhall.net.AddRemindTask.AddRemindReqData;
import com.fenmenix.mhall.net.AddRemindTask.AddRemindResult;
import com.fenmenix.mhall.net.GetRemindListTask.RemindInfo;
import com.fenmenix.mhall.net.MHallTask.MHallRequest;
import com.fenmenix.mhall.net.MHallTask.MHallResponse;
import com.fenmenix.mhall.ui.PrivateActivity;
import com.fenmenix.mhall.util.ExceptionUtil;

import java.util.Arrays;

/**
 * Adds a market reminder: resource type, validity, and unit and total price ranges typed in yuan
 * and sent in fen. The new reminder is also added to RemindConf.
 */
@SetContentView(R.layout.activity_remind_setup)
public class RemindSetupActivity extends PrivateActivity {

	/**
	 * SOURCE_LABELS and SOURCE_TYPES are parallel: a label's index picks the type that is sent, so
	 * both arrays must keep the same order and length.
	 */
	protected static final String[] SOURCE_LABELS = { "流量", "语音" };
	protected static final String[] SOURCE_TYPES = { "gprs", "tele" };
	/**
	 * Parallel to VALID_MONTHS by index.
	 */
	protected static final String[] VALID_LABELS = { "无限期", "1个月内", "3个月内", "6个月内", "12个月内" };
	/** Months; -1 is unlimited. */
	protected static final int[] VALID_MONTHS = { -1, 1, 3, 6, 12 };

	@FindViewById(R.id.source_type)
	protected TextView mSourceTypeText;
	@FindViewById(R.id.source_anchor)
	protected View mSourceAnchor;
	@FindViewById(R.id.valid_time)
	protected TextView mValidTimeText;
	@FindViewById(R.id.valid_anchor)
	protected View mValidAnchor;
	@FindViewById(R.id.price_start)
	protected EditText mPriceStartEdit;
	@FindViewById(R.id.price_end)
	protected EditText mPriceEndEdit;
	@FindViewById(R.id.price_unit)
	protected TextView mPriceUnitText;
	@FindViewById(R.id.total_start)
	protected EditText mTotalStartEdit;
	@FindViewById(R.id.total_end)
	protected EditText mTotalEndEdit;

	/**
	 * Indexes into the label arrays above. Both are set to 0 through onChoose in onCreate.
	 */
	protected int mSourceIndex;
	protected int mValidIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPricePoint(mPriceStartEdit);
		setPricePoint(mPriceEndEdit);
		setPricePoint(mTotalStartEdit);
		setPricePoint(mTotalEndEdit);
		// Shows the defaults: the first resource type with its price unit, and unlimited validity.
		onChoose(mSourceAnchor, 0);
		onChoose(mValidAnchor, 0);
	}

	/**
	 * Keeps at most two decimals in a price field.
	 */
	public static void setPricePoint(EditText editText) {
		// Copies the field's existing filters and appends one more, so earlier filters such as a
		// length limit still apply.
		InputFilter[] filters = Arrays.copyOf(editText.getFilters(), editText.getFilters().length + 1);
		filters[filters.length - 1] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Builds the text as it would read after the edit: the kept start of dest, the
				// inserted part of source, then the kept end of dest.
				String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
						+ dest.subSequence(dend, dest.length());
				// the digits past the second decimal are cut from the typed text
				int over = text.indexOf('.') < 0 ? 0 : text.length() - text.indexOf('.') - 3;
				// Example: with "12.3" in the field, typing "45" at the end gives "12.345", so
				// over is 6-2-3=1. That is fewer than the two typed characters, so only "4" is
				// kept and the field reads "12.34". Typing one more digit into "12.34" makes over
				// equal the single typed character, so nothing is inserted. Text without a dot
				// gives over 0, and returning null keeps the edit unchanged.
				if (over <= 0) {
					return null;
				}
				return over >= end - start ? "" : source.subSequence(start, end - over);
			}
		};
		editText.setFilters(filters);
	}

	@Click({ R.id.source_type, R.id.source_anchor })
	protected void onClickSource() {
		new OptionPopup(this, mSourceAnchor, SOURCE_LABELS).showAsDropDown(mSourceAnchor);
	}

	@Click({ R.id.valid_time, R.id.valid_anchor })
	protected void onClickValid() {
		new OptionPopup(this, mValidAnchor, VALID_LABELS).showAsDropDown(mValidAnchor);
	}

	/**
	 * Any anchor other than mSourceAnchor is treated as the validity choice.
	 */
	protected void onChoose(View anchor, int index) {
		if (anchor == mSourceAnchor) {
			mSourceIndex = index;
			mSourceTypeText.setText(SOURCE_LABELS[index]);
			// The unit follows the type: index 0 is priced per MB, the other per minute.
			mPriceUnitText.setText(index == 0 ? "元/MB" : "元/分钟");
		} else {
			mValidIndex = index;
			mValidTimeText.setText(VALID_LABELS[index]);
		}
	}

	/**
	 * An empty field is no bound; yuan are rounded to whole fen, so 12.5 becomes 1250.
	 */
	protected Double toFen(EditText edit) {
		String text = edit.getText().toString();
		// For example, "3.14" gives 314.0.
		return text.length() == 0 ? null : Double.valueOf(NumberUtil.toFixedRound(Double.parseDouble(text) * 100, 0));
	}

	@Click(R.id.confirm)
	protected void onClickConfirm() {
		final AddRemindReqData req = new AddRemindReqData();
		req.resourceType = SOURCE_TYPES[mSourceIndex];
		// Unlimited validity is sent as -1, unchanged.
		req.expirationTime = VALID_MONTHS[mValidIndex];
		req.priceStart = toFen(mPriceStartEdit);
		req.priceEnd = toFen(mPriceEndEdit);
		req.totalStart = toFen(mTotalStartEdit);
		req.totalEnd = toFen(mTotalEndEdit);
		// A range is checked only when both ends are given; equal ends pass.
		if (req.priceStart != null && req.priceEnd != null && req.priceStart > req.priceEnd) {
			toast("单价输入有误，请重新输入");
			return;
		}
		if (req.totalStart != null && req.totalEnd != null && req.totalStart > req.totalEnd) {
			toast("总价输入有误，请重新输入");
			return;
		}
		AddRemindTask task = new AddRemindTask();
		task.setRequestData(req);
		task.addListener(new NetTaskListener<MHallRequest<AddRemindReqData>, MHallResponse<AddRemindResult>>() {

			@Override
			public void onException(INetTask<MHallRequest<AddRemindReqData>, MHallResponse<AddRemindResult>> task, Exception e) {
				// The generic toast appears only for failures that handle() did not report itself.
				if (ExceptionUtil.handle(e, getToastOwner()) != null) {
					toast("添加提醒失败");
				}
			}

			@Override
			public void onComplete(INetTask<MHallRequest<AddRemindReqData>, MHallResponse<AddRemindResult>> task,
					MHallResponse<AddRemindResult> response) {
				// Built from the sent req, which is final so the callback can read it, plus the
				// returned id. This way the stored list matches what the server accepted without
				// reloading it.
				RemindInfo info = new RemindInfo();
				info.id = response.result.id;
				info.resourceType = req.resourceType;
				info.expirationTime = req.expirationTime;
				info.priceStart = req.priceStart;
				info.priceEnd = req.priceEnd;
				info.totalStart = req.totalStart;
				info.totalEnd = req.totalEnd;
				RemindConf remindConf = RemindConf.getInstance(getContext());
				remindConf.remindList.add(info);
				// Saved right after the add so the stored list includes the new reminder.
				remindConf.putToPref(getContext());
				toast("添加提醒成功");
				finish();
			}
		});
		add(task);
	}

	/**
	 * Drop-down list of options below an anchor.
	 */
	@SetContentView(R.layout.popup_window_remind)
	class OptionPopup extends Dialoger {
		@FindViewById(R.id.list)
		protected ListView mListView;
		/**
		 * The anchor the popup was opened from. It is passed back to onChoose so the choice
		 * reaches the right setting.
		 */
		protected View mAnchor;

		public OptionPopup(Context context, View anchor, String[] labels) {
			super(context);
			mAnchor = anchor;
			OptionAdapter adapter = new OptionAdapter();
			adapter.setDataProvider(Arrays.asList(labels));
			mListView.setAdapter(adapter);
		}

		class OptionAdapter extends UIAdapter<String> {
			@Override
			public IItemView<String> getItemView(int position) {
				return new OptionItemView(getContext());
			}
		}

		@SetContentView(R.layout.item_popup_source_list)
		class OptionItemView extends ItemView<String> {
			@FindViewById(R.id.label)
			protected TextView mLabelText;

			public OptionItemView(Context context) {
				super(context);
			}

			@Override
			public void onResume() {
				mLabelText.setText(mDataProvider);
			}

			@Click
			protected void onClick() {
				// mPosition is the row index, which matches the index in the label array given to
				// the adapter.
				onChoose(mAnchor, mPosition);
				dismiss();
			}
		}
	}
}
