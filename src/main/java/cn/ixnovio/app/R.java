package cn.ixnovio.app;

public final class R {

	public static final class dimen {
		public static final int main_tab_size = 0x7f090004;
		public static final int margin = 0x7f090005;
		public static final int marginBottom = 0x7f090006;
		public static final int marginLeft = 0x7f090007;
		public static final int marginRight = 0x7f090008;
		public static final int marginTop = 0x7f090009;
		public static final int padding = 0x7f09000a;
		public static final int paddingBottom = 0x7f09000b;
		public static final int paddingBottomOfButton = 0x7f09000c;
		public static final int paddingLeft = 0x7f09000d;
		public static final int paddingLeftOfButton = 0x7f09000e;
		public static final int paddingRight = 0x7f09000f;
		public static final int paddingRightOfButton = 0x7f090010;
		public static final int paddingTop = 0x7f090011;
		public static final int paddingTopOfButton = 0x7f090012;
		public static final int title_box_size = 0x7f090013;
		public static final int title_box_text_size = 0x7f090014;
	}

	public static final class string {
		public static final int cancel = 0x7f06007f;
		public static final int exception_404 = 0x7f060081;
		public static final int exception_500 = 0x7f060083;
		public static final int exception_http_status = 0x7f060087;
		public static final int exception_no_connection = 0x7f060088;
		public static final int exception_no_response = 0x7f060089;
		public static final int exception_timeout = 0x7f06008a;
		public static final int ok = 0x7f06008b;
		public static final int pull_load_fail = 0x7f06008c;
		public static final int pull_load_succeed = 0x7f06008d;
		public static final int pull_loading = 0x7f06008e;
		public static final int pull_refresh_fail = 0x7f06008f;
		public static final int pull_refresh_succeed = 0x7f060090;
		public static final int pull_refreshing = 0x7f060091;
		public static final int pull_release_to_load = 0x7f060092;
		public static final int pull_release_to_refresh = 0x7f060093;
		public static final int pull_to_refresh = 0x7f060094;
		public static final int pull_up_to_load = 0x7f060095;
	}

	public static final class styleable {
		/**
		 * Attributes that can used to configure an IndexView.
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #IndexView_strokeColor cn.ixnovio.app:strokeColor}</code></td>
		 * <td>The color of stroke</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #IndexView_strokeWidth cn.ixnovio.app:strokeWidth}</code></td>
		 * <td>The width of stroke</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #IndexView_bgColor cn.ixnovio.app:bgColor}</code></td>
		 * <td>The color of background</td>
		 * </tr>
		 * </table>
		 * 
		 * @see #IndexView_bgColor
		 * @see #IndexView_strokeColor
		 * @see #IndexView_strokeWidth
		 */
		public static final int[] IndexView = { 0x7f010000, 0x7f010004, 0x7f010005 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#bgColor} attribute's value can be found
		 * in the {@link #IndexView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int IndexView_bgColor = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#strokeColor} attribute's value can be
		 * found in the {@link #IndexView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int IndexView_strokeColor = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#strokeWidth} attribute's value can be
		 * found in the {@link #IndexView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int IndexView_strokeWidth = 2;

		/**
		 * Attributes that can used to configure a ProgressView.
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_android_solidColor android:solidColor}</code></td>
		 * <td>The color of solid</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_bgColor cn.ixnovio.app:bgColor}</code></td>
		 * <td>The color of background</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_strokeCap cn.ixnovio.app:strokeCap}</code></td>
		 * <td>The cap of stroke</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_strokeColor cn.ixnovio.app:strokeColor}</code></td>
		 * <td>The color of stroke</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_strokeWidth cn.ixnovio.app:strokeWidth}</code></td>
		 * <td>The width of stroke</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_textVisible cn.ixnovio.app:textVisible}
		 * </code></td>
		 * <td>Text is visible or not</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_android_textSize android:textSize}</code>
		 * </td>
		 * <td>The size of text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_android_textColor android:textColor}</code>
		 * </td>
		 * <td>The color of text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_android_progress android:progress}</code>
		 * </td>
		 * <td>Progress value, between 0 and max</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_android_max android:max}</code></td>
		 * <td>Maximum value the progress can take</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_android_angle android:angle}</code></td>
		 * <td>span angle of arc shape.</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressView_android_shape android:shape}</code></td>
		 * <td>The shape of progressView</td>
		 * </tr>
		 * </table>
		 * 
		 * @see #ProgressView_android_angle
		 * @see #ProgressView_android_max
		 * @see #ProgressView_android_progress
		 * @see #ProgressView_android_shape
		 * @see #ProgressView_android_solidColor
		 * @see #ProgressView_android_textColor
		 * @see #ProgressView_android_textSize
		 * @see #ProgressView_bgColor
		 * @see #ProgressView_strokeCap
		 * @see #ProgressView_strokeColor
		 * @see #ProgressView_strokeWidth
		 * @see #ProgressView_textVisible
		 */
		public static final int[] ProgressView = { 0x01010095, 0x01010098, 0x01010136, 0x01010137, 0x0101019a, 0x010101a0,
				0x0101034a, 0x7f010000, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#angle}
		 * attribute's value can be found in the {@link #ProgressView} array.
		 * 
		 * @attr name android:angle
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ProgressView_android_angle = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#max}
		 * attribute's value can be found in the {@link #ProgressView} array.
		 * 
		 * @attr name android:max
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ProgressView_android_max = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#progress}
		 * attribute's value can be found in the {@link #ProgressView} array.
		 * 
		 * @attr name android:progress
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ProgressView_android_progress = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#shape}
		 * attribute's value can be found in the {@link #ProgressView} array.
		 * 
		 * @attr name android:shape
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ProgressView_android_shape = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#solidColor}
		 * attribute's value can be found in the {@link #ProgressView} array.
		 * 
		 * @attr name android:solidColor
		 */
		public static final int ProgressView_android_solidColor = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textColor}
		 * attribute's value can be found in the {@link #ProgressView} array.
		 * 
		 * @attr name android:textColor
		 */
		public static final int ProgressView_android_textColor = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textSize}
		 * attribute's value can be found in the {@link #ProgressView} array.
		 * 
		 * @attr name android:textSize
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ProgressView_android_textSize = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#bgColor} attribute's value can be found in
		 * the {@link #ProgressView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ProgressView_bgColor = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#strokeCap} attribute's value can be found
		 * in the {@link #ProgressView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ProgressView_strokeCap = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#strokeColor} attribute's value can be
		 * found in the {@link #ProgressView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ProgressView_strokeColor = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#strokeWidth} attribute's value can be
		 * found in the {@link #ProgressView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ProgressView_strokeWidth = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#textVisible} attribute's value can be
		 * found in the {@link #ProgressView} array.
		 * 
		 * @see android.content.res.TypedArray#getBoolean(int, boolean)
		 */
		public static final int ProgressView_textVisible = 11;

		/**
		 * Attributes that can used to configure a TipView.
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_android_radius android:radius}</code></td>
		 * <td>The radius of corners</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_android_topLeftRadius android:topLeftRadius}
		 * </code></td>
		 * <td>The radius of corner located in top-left</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_android_topRightRadius android:topRightRadius}
		 * </code></td>
		 * <td>The radius of corner located in top-right</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_android_bottomLeftRadius android:bottomLeftRadius}
		 * </code></td>
		 * <td>The radius of corner located in bottom-left</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_android_bottomRightRadius android:bottomRightRadius}
		 * </code></td>
		 * <td>The radius of corner located in bottom-right</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_android_solidColor android:solidColor}</code>
		 * </td>
		 * <td>The color of solid</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_strokeColor cn.ixnovio.app:strokeColor}</code></td>
		 * <td>The color of stroke</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_strokeWidth cn.ixnovio.app:strokeWidth}</code></td>
		 * <td>The width of stroke</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_trianglePadding cn.ixnovio.app:trianglePadding}
		 * </code></td>
		 * <td>The padding of triangle</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_triangleHeight cn.ixnovio.app:triangleHeight}
		 * </code></td>
		 * <td>The height of triangle</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_triangleAngle cn.ixnovio.app:triangleAngle}
		 * </code></td>
		 * <td>The angle of triangle</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #TipView_triangleAlign cn.ixnovio.app:triangleAlign}
		 * </code></td>
		 * <td>The alignment of triangle</td>
		 * </tr>
		 * </table>
		 * 
		 * @see #TipView_android_bottomLeftRadius
		 * @see #TipView_android_bottomRightRadius
		 * @see #TipView_android_radius
		 * @see #TipView_android_solidColor
		 * @see #TipView_android_topLeftRadius
		 * @see #TipView_android_topRightRadius
		 * @see #TipView_strokeColor
		 * @see #TipView_strokeWidth
		 * @see #TipView_triangleAlign
		 * @see #TipView_triangleAngle
		 * @see #TipView_triangleHeight
		 * @see #TipView_trianglePadding
		 */
		public static final int[] TipView = { 0x010101a8, 0x010101a9, 0x010101aa, 0x010101ab, 0x010101ac, 0x0101034a,
				0x7f010004, 0x7f010005, 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#bottomLeftRadius}
		 * attribute's value can be found in the {@link #TipView} array.
		 * 
		 * @attr name android:bottomLeftRadius
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_android_bottomLeftRadius = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#bottomRightRadius}
		 * attribute's value can be found in the {@link #TipView} array.
		 * 
		 * @attr name android:bottomRightRadius
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_android_bottomRightRadius = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#radius}
		 * attribute's value can be found in the {@link #TipView} array.
		 * 
		 * @attr name android:radius
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_android_radius = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#solidColor}
		 * attribute's value can be found in the {@link #TipView} array.
		 * 
		 * @attr name android:solidColor
		 */
		public static final int TipView_android_solidColor = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#topLeftRadius}
		 * attribute's value can be found in the {@link #TipView} array.
		 * 
		 * @attr name android:topLeftRadius
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_android_topLeftRadius = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#topRightRadius}
		 * attribute's value can be found in the {@link #TipView} array.
		 * 
		 * @attr name android:topRightRadius
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_android_topRightRadius = 2;
		/**
		 * <p>
		 * This symbol is the offset where the {@link cn.ixnovio.app.R.attr#strokeColor}
		 * attribute's value can be found in the {@link #TipView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_strokeColor = 6;
		/**
		 * <p>
		 * This symbol is the offset where the {@link cn.ixnovio.app.R.attr#strokeWidth}
		 * attribute's value can be found in the {@link #TipView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_strokeWidth = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#triangleAlign} attribute's value can be found in
		 * the {@link #TipView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_triangleAlign = 11;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#triangleAngle} attribute's value can be found in
		 * the {@link #TipView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_triangleAngle = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#triangleHeight} attribute's value can be found
		 * in the {@link #TipView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_triangleHeight = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#trianglePadding} attribute's value can be found
		 * in the {@link #TipView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int TipView_trianglePadding = 8;

		/**
		 * Attributes that can used to configure a FlowLayout.
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #FlowLayout_android_maxLines android:maxLines}</code></td>
		 * <td>max lines of container</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #FlowLayout_android_horizontalGap android:horizontalGap}
		 * </code></td>
		 * <td>horizontal gap between elements</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #FlowLayout_android_verticalGap android:verticalGap}</code>
		 * </td>
		 * <td>vertical gap between elements</td>
		 * </tr>
		 * </table>
		 * 
		 * @see #FlowLayout_android_horizontalGap
		 * @see #FlowLayout_android_maxLines
		 * @see #FlowLayout_android_verticalGap
		 */
		public static final int[] FlowLayout = { 0x01010153, 0x0101023f, 0x01010240 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#horizontalGap}
		 * attribute's value can be found in the {@link #FlowLayout} array.
		 * 
		 * @attr name android:horizontalGap
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int FlowLayout_android_horizontalGap = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#maxLines}
		 * attribute's value can be found in the {@link #FlowLayout} array.
		 * 
		 * @attr name android:maxLines
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int FlowLayout_android_maxLines = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#verticalGap}
		 * attribute's value can be found in the {@link #FlowLayout} array.
		 * 
		 * @attr name android:verticalGap
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int FlowLayout_android_verticalGap = 2;
		
		/**
		 * Attributes that can used to configure a PullLayout.
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullLayout_android_textSize android:textSize}</code>
		 * </td>
		 * <td>The size of text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullLayout_android_textColor android:textColor}</code>
		 * </td>
		 * <td>The color of text</td>
		 * </tr>
		 * </table>
		 * 
		 * @see #PullLayout_android_textColor
		 * @see #PullLayout_android_textSize
		 */
		public static final int[] PullLayout = { 0x01010095, 0x01010098 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textColor}
		 * attribute's value can be found in the {@link #PullLayout} array.
		 * 
		 * @attr name android:textColor
		 */
		public static final int PullLayout_android_textColor = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textSize}
		 * attribute's value can be found in the {@link #PullLayout} array.
		 * 
		 * @attr name android:textSize
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int PullLayout_android_textSize = 0;
		
		/**
		 * Attributes that can used to configure a SwipeListView.
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeMode cn.ixnovio.app:swipeMode}</code>
		 * </td>
		 * <td>Enable or disable swipe</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeActionLeft cn.ixnovio.app:swipeActionLeft}
		 * </code></td>
		 * <td>Behavior when swiping left</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeActionRight cn.ixnovio.app:swipeActionRight}
		 * </code></td>
		 * <td>Behavior when swiping right</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeOffsetLeft cn.ixnovio.app:swipeOffsetLeft}
		 * </code></td>
		 * <td>Offset left</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeOffsetRight cn.ixnovio.app:swipeOffsetRight}
		 * </code></td>
		 * <td>Offset right</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeOpenOnLongPress cn.ixnovio.app:swipeOpenOnLongPress}
		 * </code></td>
		 * <td>Whether all item open on long press</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeAnimationTime cn.ixnovio.app:swipeAnimationTime}
		 * </code></td>
		 * <td>Animation time</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeCloseAllItemsWhenMoveList cn.ixnovio.app:swipeCloseAllItemsWhenMoveList}
		 * </code></td>
		 * <td>Whether close all items when the list move</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeFrontView cn.ixnovio.app:swipeFrontView}
		 * </code></td>
		 * <td>Front view Id</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeBackView cn.ixnovio.app:swipeBackView}
		 * </code></td>
		 * <td>Back view Id</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeDrawableChecked cn.ixnovio.app:swipeDrawableChecked}
		 * </code></td>
		 * <td>Drawable when item is checked</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SwipeListView_swipeDrawableUnchecked cn.ixnovio.app:swipeDrawableUnchecked}
		 * </code></td>
		 * <td>Drawable when item is unchecked</td>
		 * </tr>
		 * </table>
		 * 
		 * @see #SwipeListView_swipeOpenOnLongPress
		 * @see #SwipeListView_swipeAnimationTime
		 * @see #SwipeListView_swipeOffsetLeft
		 * @see #SwipeListView_swipeOffsetRight
		 * @see #SwipeListView_swipeCloseAllItemsWhenMoveList
		 * @see #SwipeListView_swipeFrontView
		 * @see #SwipeListView_swipeBackView
		 * @see #SwipeListView_swipeMode
		 * @see #SwipeListView_swipeActionLeft
		 * @see #SwipeListView_swipeActionRight
		 * @see #SwipeListView_swipeDrawableChecked
		 * @see #SwipeListView_swipeDrawableUnchecked
		 */
		public static final int[] SwipeListView = { 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
				0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b };
		/**
		 * <p>
		 * This symbol is the offset where the {@link cn.ixnovio.app.R.attr#swipeActionLeft}
		 * attribute's value can be found in the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int SwipeListView_swipeActionLeft = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#swipeActionRight} attribute's value can be found
		 * in the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int SwipeListView_swipeActionRight = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#swipeAnimationTime} attribute's value can be
		 * found in the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int SwipeListView_swipeAnimationTime = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#swipeBackView} attribute's value can be found in
		 * the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int SwipeListView_swipeBackView = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#swipeCloseAllItemsWhenMoveList} attribute's value
		 * can be found in the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getBoolean(int, boolean)
		 */
		public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#swipeDrawableChecked} attribute's value can be
		 * found in the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getDrawable(int)
		 */
		public static final int SwipeListView_swipeDrawableChecked = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#swipeDrawableUnchecked} attribute's value can be
		 * found in the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getDrawable(int)
		 */
		public static final int SwipeListView_swipeDrawableUnchecked = 11;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#swipeFrontView} attribute's value can be found in
		 * the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int SwipeListView_swipeFrontView = 5;
		/**
		 * <p>
		 * This symbol is the offset where the {@link cn.ixnovio.app.R.attr#swipeMode}
		 * attribute's value can be found in the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int SwipeListView_swipeMode = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#swipeOffsetLeft} attribute's value can be found
		 * in the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int SwipeListView_swipeOffsetLeft = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#swipeOffsetRight} attribute's value can be found
		 * in the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int SwipeListView_swipeOffsetRight = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#swipeOpenOnLongPress} attribute's value can be
		 * found in the {@link #SwipeListView} array.
		 * 
		 * @see android.content.res.TypedArray#getBoolean(int, boolean)
		 */
		public static final int SwipeListView_swipeOpenOnLongPress = 0;
		
		/**
		 * Attributes that can used to configure an ImageIcon.
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ImageIcon_android_shape android:shape}</code></td>
		 * <td>The shape of icon</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ImageIcon_android_radius android:radius}</code></td>
		 * <td>The specified radius for all corners</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ImageIcon_borderColor cn.ixnovio.app:borderColor}</code>
		 * </td>
		 * <td>The color of border line</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ImageIcon_borderWidth cn.ixnovio.app:borderWidth}</code>
		 * </td>
		 * <td>The width of border line</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ImageIcon_drawableDefault cn.ixnovio.app:drawableDefault}
		 * </code></td>
		 * <td>The default drawable</td>
		 * </tr>
		 * </table>
		 * 
		 * @see #ImageIcon_android_radius
		 * @see #ImageIcon_android_shape
		 * @see #ImageIcon_borderColor
		 * @see #ImageIcon_borderWidth
		 * @see #ImageIcon_drawableDefault
		 */
		public static final int[] ImageIcon = { 0x0101019a, 0x010101a8, 0x7f010001, 0x7f010002, 0x7f01000f };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#radius}
		 * attribute's value can be found in the {@link #ImageIcon} array.
		 * 
		 * @attr name android:radius
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ImageIcon_android_radius = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#shape}
		 * attribute's value can be found in the {@link #ImageIcon} array.
		 * 
		 * @attr name android:shape
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ImageIcon_android_shape = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#borderColor} attribute's value can be found in
		 * the {@link #ImageIcon} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ImageIcon_borderColor = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#borderWidth} attribute's value can be found in
		 * the {@link #ImageIcon} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int ImageIcon_borderWidth = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#drawableDefault} attribute's value can be found
		 * in the {@link #ImageIcon} array.
		 * 
		 * @see android.content.res.TypedArray#getDrawable(int)
		 */
		public static final int ImageIcon_drawableDefault = 4;

		/**
		 * Attributes that can used to configure a ProgressIcon.
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ProgressIcon_android_src android:src}</code></td>
		 * <td>The progress drawable</td>
		 * </tr>
		 * </table>
		 * 
		 * @see #ProgressIcon_android_src
		 */
		public static final int[] ProgressIcon = { 0x01010119 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#src}
		 * attribute's value can be found in the {@link #ProgressIcon} array.
		 * 
		 * @attr name android:src
		 * @see android.content.res.TypedArray#getDrawable(int)
		 */
		public static final int ProgressIcon_android_src = 0;

		/**
		 * Attributes that can used to configure an EditBox.
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_android_textSize android:textSize}</code></td>
		 * <td>The size of text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_android_textColor android:textColor}</code>
		 * </td>
		 * <td>The color of text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_android_textColorHint android:textColorHint}
		 * </code></td>
		 * <td>The color of hint text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_android_text android:text}</code></td>
		 * <td>The text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_android_hint android:hint}</code></td>
		 * <td>The hint text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_android_maxLength android:maxLength}</code>
		 * </td>
		 * <td>The max length of text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_android_inputType android:inputType}</code>
		 * </td>
		 * <td>The input type</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_textWidthTip cn.ixnovio.app:textWidthTip}</code></td>
		 * <td>The width of tip text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_textColorTip cn.ixnovio.app:textColorTip}</code></td>
		 * <td>The color of tip text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_textTip cn.ixnovio.app:textTip}</code></td>
		 * <td>The tip text</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_iconTip cn.ixnovio.app:iconTip}</code></td>
		 * <td>The icon of tip</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_iconClear cn.ixnovio.app:iconClear}</code></td>
		 * <td>The clear icon</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_iconPadding cn.ixnovio.app:iconPadding}</code>
		 * </td>
		 * <td>The padding value of icons</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_backgroundWarn cn.ixnovio.app:backgroundWarn}
		 * </code></td>
		 * <td>The background when warn is occured</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #EditBox_regex cn.ixnovio.app:regex}</code></td>
		 * <td>The regex used to verify the text</td>
		 * </tr>
		 * </table>
		 * 
		 * @see #EditBox_android_hint
		 * @see #EditBox_android_inputType
		 * @see #EditBox_android_maxLength
		 * @see #EditBox_android_text
		 * @see #EditBox_android_textColor
		 * @see #EditBox_android_textColorHint
		 * @see #EditBox_android_textSize
		 * @see #EditBox_backgroundWarn
		 * @see #EditBox_iconClear
		 * @see #EditBox_iconPadding
		 * @see #EditBox_iconTip
		 * @see #EditBox_regex
		 * @see #EditBox_textColorTip
		 * @see #EditBox_textTip
		 * @see #EditBox_textWidthTip
		 */
		public static final int[] EditBox = { 0x01010095, 0x01010098, 0x0101009a, 0x0101014f, 0x01010150, 0x01010160,
				0x01010220, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
				0x7f01000e };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#hint} attribute's
		 * value can be found in the {@link #EditBox} array.
		 * 
		 * @attr name android:hint
		 */
		public static final int EditBox_android_hint = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#inputType} attribute's
		 * value can be found in the {@link #EditBox} array.
		 * 
		 * <p>
		 * May be a combination of the following constant values.
		 * </p>
		 * <table>
		 * <colgroup align="left" /> <colgroup align="left" /> <colgroup align="left" />
		 * <tr>
		 * <th>Constant</th>
		 * <th>Value</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>none</code></td>
		 * <td><code>0x00000000</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>text</code></td>
		 * <td><code>0x00000001</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textCapCharacters</code></td>
		 * <td><code>0x00001001</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textCapWords</code></td>
		 * <td><code>0x00002001</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textCapSentences</code></td>
		 * <td><code>0x00004001</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textAutoCorrect</code></td>
		 * <td><code>0x00008001</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textAutoComplete</code></td>
		 * <td><code>0x00010001</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textMultiLine</code></td>
		 * <td><code>0x00020001</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textImeMultiLine</code></td>
		 * <td><code>0x00040001</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textNoSuggestions</code></td>
		 * <td><code>0x00080001</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textUri</code></td>
		 * <td><code>0x00000011</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textEmailAddress</code></td>
		 * <td><code>0x00000021</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textEmailSubject</code></td>
		 * <td><code>0x00000031</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textShortMessage</code></td>
		 * <td><code>0x00000041</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textLongMessage</code></td>
		 * <td><code>0x00000051</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textPersonName</code></td>
		 * <td><code>0x00000061</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textPostalAddress</code></td>
		 * <td><code>0x00000071</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textPassword</code></td>
		 * <td><code>0x00000081</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textVisiblePassword</code></td>
		 * <td><code>0x00000091</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textWebEditText</code></td>
		 * <td><code>0x000000a1</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textFilter</code></td>
		 * <td><code>0x000000b1</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textPhonetic</code></td>
		 * <td><code>0x000000c1</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textWebEmailAddress</code></td>
		 * <td><code>0x000000d1</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>textWebPassword</code></td>
		 * <td><code>0x000000e1</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>number</code></td>
		 * <td><code>0x00000002</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>numberSigned</code></td>
		 * <td><code>0x00001002</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>numberDecimal</code></td>
		 * <td><code>0x00002002</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>numberPassword</code></td>
		 * <td><code>0x00000012</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>phone</code></td>
		 * <td><code>0x00000003</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>datetime</code></td>
		 * <td><code>0x00000004</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>date</code></td>
		 * <td><code>0x00000014</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>time</code></td>
		 * <td><code>0x00000024</code></td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see android.text.InputType
		 */
		public static final int EditBox_android_inputType = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#maxLength} attribute's
		 * value can be found in the {@link #EditBox} array.
		 * 
		 * @attr name android:maxLength
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int EditBox_android_maxLength = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#text} attribute's value
		 * can be found in the {@link #EditBox} array.
		 * 
		 * @attr name android:text
		 */
		public static final int EditBox_android_text = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textColor} attribute's
		 * value can be found in the {@link #EditBox} array.
		 * 
		 * @attr name android:textColor
		 */
		public static final int EditBox_android_textColor = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textColorHint} attribute's
		 * value can be found in the {@link #EditBox} array.
		 * 
		 * @attr name android:textColorHint
		 */
		public static final int EditBox_android_textColorHint = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#textSize} attribute's
		 * value can be found in the {@link #EditBox} array.
		 * 
		 * @attr name android:textSize
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int EditBox_android_textSize = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#backgroundWarn} attribute's value can be
		 * found in the {@link #EditBox} array.
		 * 
		 * @see android.content.res.TypedArray#getDrawable(int)
		 */
		public static final int EditBox_backgroundWarn = 13;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#iconClear} attribute's value can be found in
		 * the {@link #EditBox} array.
		 * 
		 * @see android.content.res.TypedArray#getDrawable(int)
		 */
		public static final int EditBox_iconClear = 11;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#iconPadding} attribute's value can be found
		 * in the {@link #EditBox} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int EditBox_iconPadding = 12;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#iconTip} attribute's value can be found in
		 * the {@link #EditBox} array.
		 * 
		 * @see android.content.res.TypedArray#getDrawable(int)
		 */
		public static final int EditBox_iconTip = 10;
		/**
		 * <p>
		 * This symbol is the offset where the {@link cn.ixnovio.app.R.attr#regex}
		 * attribute's value can be found in the {@link #EditBox} array.
		 */
		public static final int EditBox_regex = 14;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#textColorTip} attribute's value can be found
		 * in the {@link #EditBox} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int EditBox_textColorTip = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#textTip} attribute's value can be found in
		 * the {@link #EditBox} array.
		 * 
		 * @see android.content.res.TypedArray#getString(int)
		 */
		public static final int EditBox_textTip = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link cn.ixnovio.app.R.attr#textWidthTip} attribute's value can be found
		 * in the {@link #EditBox} array.
		 * 
		 * @see android.content.res.TypedArray#getInt(int, int)
		 */
		public static final int EditBox_textWidthTip = 7;
	}

	public static final class attr {
		public static final int bgColor = 0x7f010000;
		public static final int borderColor = 0x7f010001;
		public static final int borderWidth = 0x7f010002;
		public static final int strokeCap = 0x7f010003;
		public static final int strokeColor = 0x7f010004;
		public static final int strokeWidth = 0x7f010005;
		public static final int textVisible = 0x7f010006;
		public static final int textWidthTip = 0x7f010007;
		public static final int textColorTip = 0x7f010008;
		public static final int textTip = 0x7f010009;
		public static final int iconTip = 0x7f01000a;
		public static final int iconClear = 0x7f01000b;
		public static final int iconPadding = 0x7f01000c;
		public static final int backgroundWarn = 0x7f01000d;
		public static final int regex = 0x7f01000e;
		public static final int drawableDefault = 0x7f01000f;
		public static final int swipeAnimationTime = 0x7f010011;
		public static final int swipeBackView = 0x7f010016;
		public static final int swipeCloseAllItemsWhenMoveList = 0x7f010014;
		public static final int swipeDrawableChecked = 0x7f01001a;
		public static final int swipeDrawableUnchecked = 0x7f01001b;
		public static final int swipeFrontView = 0x7f010015;
		public static final int swipeMode = 0x7f010017;
		public static final int swipeOffsetLeft = 0x7f010012;
		public static final int swipeOffsetRight = 0x7f010013;
		public static final int swipeOpenOnLongPress = 0x7f010010;
		public static final int swipeActionLeft = 0x7f010018;
		public static final int swipeActionRight = 0x7f010019;
		public static final int trianglePadding = 0x7f01001c;
		public static final int triangleHeight = 0x7f01001d;
		public static final int triangleAngle = 0x7f01001e;
		public static final int triangleAlign = 0x7f01001f;
	}

	public static final class drawable {
		public static final int bg_clickable = 0x7f020001;
		public static final int date_chooser_action_bar = 0x7f02000f;
		public static final int date_chooser_action_btn = 0x7f020010;
		public static final int ic_title_box_back = 0x7f020069;
		public static final int pull_down = 0x7f0200a3;
		public static final int pull_up = 0x7f0200a4;
		public static final int ic_waiting = 0x7f020095;
		public static final int wheel_bg = 0x7f02018e;
		public static final int wheel_bg_light = 0x7f02018f;
		public static final int wheel_val = 0x7f020190;
		public static final int wheel_val_light = 0x7f020191;
	}

	public static final class color {
		public static final int background = 0x7f080000;
		public static final int hint = 0x7f080005;
		public static final int line = 0x7f080006;
		public static final int pressed = 0x7f08000c;
		public static final int stroke = 0x7f08000e;
		public static final int title_box = 0x7f08000f;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070004;
		public static final int CenterMark = 0x7f070013;
		public static final int DialogerFadeAnim = 0x7f070021;
		public static final int DialogerNoAnim = 0x7f070022;
		public static final int DialogerOnBottomAnim = 0x7f070023;
		public static final int DialogerScaleAnim = 0x7f070024;
		public static final int Fill = 0x7f070026;
		public static final int HCenterMark = 0x7f07002c;
		public static final int HFill = 0x7f07002d;
		public static final int HItemFill = 0x7f07002e;
		public static final int HItemWrap = 0x7f07002f;
		public static final int HLineGap = 0x7f070030;
		public static final int HLinearFill = 0x7f070031;
		public static final int HLinearHFill = 0x7f070032;
		public static final int HLinearHItemFill = 0x7f070033;
		public static final int HLinearHItemWrap = 0x7f070034;
		public static final int HLinearVFill = 0x7f070035;
		public static final int HLinearVItemFill = 0x7f070036;
		public static final int HLinearVItemWrap = 0x7f070037;
		public static final int HLinearWrap = 0x7f070038;
		public static final int List = 0x7f07003f;
		public static final int ListFill = 0x7f070040;
		public static final int ListHFill = 0x7f070041;
		public static final int ListHItemFill = 0x7f070042;
		public static final int ListHItemWrap = 0x7f070043;
		public static final int ListVFill = 0x7f070044;
		public static final int ListVItemFill = 0x7f070045;
		public static final int ListVItemWrap = 0x7f070046;
		public static final int ListWrap = 0x7f070047;
		public static final int Null = 0x7f070055;
		public static final int StatusBox = 0x7f070083;
		public static final int TitleBox = 0x7f07008f;
		public static final int TitleBoxBackButton = 0x7f070090;
		public static final int TitleBoxButton = 0x7f070091;
		public static final int TitleBoxName = 0x7f070092;
		public static final int TitleBoxText = 0x7f070093;
		public static final int VCenterMark = 0x7f07009c;
		public static final int VFill = 0x7f07009d;
		public static final int VItemFill = 0x7f07009e;
		public static final int VItemWrap = 0x7f07009f;
		public static final int VLineGap = 0x7f0700a0;
		public static final int VLinearFill = 0x7f0700a1;
		public static final int VLinearHFill = 0x7f0700a2;
		public static final int VLinearHItemFill = 0x7f0700a3;
		public static final int VLinearHItemWrap = 0x7f0700a4;
		public static final int VLinearVFill = 0x7f0700a5;
		public static final int VLinearVItemFill = 0x7f0700a6;
		public static final int VLinearVItemWrap = 0x7f0700a7;
		public static final int VLinearWrap = 0x7f0700a8;
		public static final int Wrap = 0x7f0700a9;
	}

	public static final class anim {
		public static final int dialoger_bottom_to_top = 0x7f050000;
		public static final int dialoger_fade_in = 0x7f050001;
		public static final int dialoger_fade_out = 0x7f050002;
		public static final int dialoger_scale_in = 0x7f050003;
		public static final int dialoger_scale_out = 0x7f050004;
		public static final int dialoger_top_to_bottom = 0x7f050005;
		public static final int pull_reverse = 0x7f050006;
	}

	public static final class layout {
		public static final int date_chooser = 0x7f040026;
		public static final int pull_load_more = 0x7f04004e;
		public static final int pull_refresh_head = 0x7f04004f;
	}

	public static final class id {
		public static final int action_bar = 0x7f0a0123;
		public static final int cancel = 0x7f0a0000;
		public static final int center_mark = 0x7f0a0001;
		public static final int empty_info = 0x7f0a0002;
		public static final int info_toast = 0x7f0a0003;
		public static final int ok = 0x7f0a0004;
		public static final int status_box = 0x7f0a0005;
		public static final int title_box = 0x7f0a0006;
		public static final int title_box_back = 0x7f0a0007;
		public static final int title_box_name = 0x7f0a0008;
		public static final int both = 0x7f0a000e;
		public static final int butt = 0x7f0a0009;
		public static final int none = 0x7f0a0010;
		public static final int round = 0x7f0a000a;
		public static final int square = 0x7f0a000b;
		public static final int dismiss = 0x7f0a0013;
		public static final int choice = 0x7f0a0012;
		public static final int bottom_center = 0x7f0a0015;
		public static final int top_center = 0x7f0a0018;
		public static final int top_right = 0x7f0a001a;
		public static final int top_left = 0x7f0a0019;
		public static final int bottom_right = 0x7f0a0017;
		public static final int bottom_left = 0x7f0a0016;
		public static final int reveal = 0x7f0a0014;
		public static final int content_area = 0x7f0a011d;
		public static final int visible = 0x7f0a000d;
		public static final int invisible = 0x7f0a000c;
		public static final int month = 0x7f0a011f;
		public static final int year = 0x7f0a011e;
		public static final int day = 0x7f0a0120;
		public static final int hour = 0x7f0a0121;
		public static final int min = 0x7f0a0122;
		public static final int pullup_icon = 0x7f0a01e4;
		public static final int loading_icon = 0x7f0a01e5;
		public static final int loadstate_tv = 0x7f0a01e6;
		public static final int pull_icon = 0x7f0a01e7;
		public static final int refreshing_icon = 0x7f0a01e8;
		public static final int state_tv = 0x7f0a01e9;
		public static final int right = 0x7f0a0011;
		public static final int left = 0x7f0a000f;
	}
}
