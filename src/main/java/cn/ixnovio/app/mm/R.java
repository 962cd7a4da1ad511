package cn.ixnovio.app.mm;

public final class R {
    public static final class anim {
        public static final int dialoger_bottom_to_top = 2131034112;
        public static final int dialoger_fade_in = 2131034113;
        public static final int dialoger_fade_out = 2131034114;
        public static final int dialoger_scale_in = 2131034115;
        public static final int dialoger_scale_out = 2131034116;
        public static final int dialoger_top_to_bottom = 2131034117;
        public static final int pull_reverse = 2131034118;
    }
    public static final class attr {
        public static final int backgroundWarn = 2130771981;
        public static final int bgColor = 2130771968;
        public static final int borderColor = 2130771969;
        public static final int borderWidth = 2130771970;
        public static final int strokeCap = 2130771971;
        public static final int strokeColor = 2130771972;
        public static final int strokeWidth = 2130771973;
        public static final int textVisible = 2130771974;
        public static final int textWidthTip = 2130771975;
        public static final int textColorTip = 2130771976;
        public static final int textTip = 2130771977;
        public static final int iconTip = 2130771978;
        public static final int iconClear = 2130771979;
        public static final int iconPadding = 2130771980;
        public static final int swipeActionLeft = 2130771992;
        public static final int swipeActionRight = 2130771993;
        public static final int swipeAnimationTime = 2130771985;
        public static final int swipeCloseAllItemsWhenMoveList = 2130771988;
        public static final int swipeFrontView = 2130771989;
        public static final int swipeBackView = 2130771990;
        public static final int swipeMode = 2130771991;
        public static final int swipeOffsetLeft = 2130771986;
        public static final int swipeOffsetRight = 2130771987;
        public static final int swipeOpenOnLongPress = 2130771984;
        public static final int regex = 2130771982;
        public static final int drawableDefault = 2130771983;
        public static final int swipeDrawableChecked = 2130771994;
        public static final int swipeDrawableUnchecked = 2130771995;
        public static final int trianglePadding = 2130771996;
        public static final int triangleHeight = 2130771997;
        public static final int triangleAngle = 2130771998;
        public static final int triangleAlign = 2130771999;
    }
    public static final class color {
        public static final int background = 2131230720;
        public static final int hint = 2131230725;
        public static final int line = 2131230726;
        public static final int pressed = 2131230732;
        public static final int stroke = 2131230734;
        public static final int title_box = 2131230735;
    }
    public static final class dimen {
        public static final int main_tab_size = 2131296260;
        public static final int margin = 2131296261;
        public static final int marginBottom = 2131296262;
        public static final int marginLeft = 2131296263;
        public static final int marginRight = 2131296264;
        public static final int marginTop = 2131296265;
        public static final int padding = 2131296266;
        public static final int paddingBottom = 2131296267;
        public static final int paddingBottomOfButton = 2131296268;
        public static final int paddingLeft = 2131296269;
        public static final int paddingLeftOfButton = 2131296270;
        public static final int paddingRight = 2131296271;
        public static final int paddingRightOfButton = 2131296272;
        public static final int paddingTop = 2131296273;
        public static final int paddingTopOfButton = 2131296274;
        public static final int title_box_size = 2131296275;
        public static final int title_box_text_size = 2131296276;
    }
    public static final class drawable {
        public static final int bg_clickable = 2130837505;
        public static final int date_chooser_action_bar = 2130837519;
        public static final int date_chooser_action_btn = 2130837520;
        public static final int ic_title_box_back = 2130837609;
        public static final int ic_waiting = 2130837653;
        public static final int pull_down = 2130837667;
        public static final int pull_up = 2130837668;
        public static final int wheel_bg = 2130837902;
        public static final int wheel_bg_light = 2130837903;
        public static final int wheel_val = 2130837904;
        public static final int wheel_val_light = 2130837905;
    }
    public static final class id {
        public static final int action_bar = 2131362083;
        public static final int both = 2131361806;
        public static final int bottom_center = 2131361813;
        public static final int bottom_left = 2131361814;
        public static final int bottom_right = 2131361815;
        public static final int butt = 2131361801;
        public static final int cancel = 2131361792;
        public static final int center_mark = 2131361793;
        public static final int choice = 2131361810;
        public static final int content_area = 2131362077;
        public static final int day = 2131362080;
        public static final int dismiss = 2131361811;
        public static final int empty_info = 2131361794;
        public static final int hour = 2131362081;
        public static final int info_toast = 2131361795;
        public static final int invisible = 2131361804;
        public static final int left = 2131361807;
        public static final int loading_icon = 2131362277;
        public static final int loadstate_tv = 2131362278;
        public static final int min = 2131362082;
        public static final int month = 2131362079;
        public static final int none = 2131361808;
        public static final int ok = 2131361796;
        public static final int pull_icon = 2131362279;
        public static final int pullup_icon = 2131362276;
        public static final int refreshing_icon = 2131362280;
        public static final int reveal = 2131361812;
        public static final int right = 2131361809;
        public static final int round = 2131361802;
        public static final int square = 2131361803;
        public static final int state_tv = 2131362281;
        public static final int status_box = 2131361797;
        public static final int title_box = 2131361798;
        public static final int title_box_back = 2131361799;
        public static final int title_box_name = 2131361800;
        public static final int top_center = 2131361816;
        public static final int top_left = 2131361817;
        public static final int top_right = 2131361818;
        public static final int visible = 2131361805;
        public static final int year = 2131362078;
    }
    public static final class layout {
        public static final int date_chooser = 2130968614;
        public static final int pull_load_more = 2130968654;
        public static final int pull_refresh_head = 2130968655;
    }
    public static final class string {
        public static final int cancel = 2131099775;
        public static final int exception_404 = 2131099777;
        public static final int exception_500 = 2131099779;
        public static final int exception_http_status = 2131099783;
        public static final int exception_no_connection = 2131099784;
        public static final int exception_no_response = 2131099785;
        public static final int exception_timeout = 2131099786;
        public static final int ok = 2131099787;
        public static final int pull_load_fail = 2131099788;
        public static final int pull_load_succeed = 2131099789;
        public static final int pull_loading = 2131099790;
        public static final int pull_refresh_fail = 2131099791;
        public static final int pull_refresh_succeed = 2131099792;
        public static final int pull_refreshing = 2131099793;
        public static final int pull_release_to_load = 2131099794;
        public static final int pull_release_to_refresh = 2131099795;
        public static final int pull_to_refresh = 2131099796;
        public static final int pull_up_to_load = 2131099797;
    }
    public static final class style {
        /**  
        base application theme.
         */
        public static final int AppBaseTheme = 2131165184;
        /**  
        Application theme.
         */
        public static final int AppTheme = 2131165188;
        public static final int CenterMark = 2131165203;
        public static final int DialogerFadeAnim = 2131165217;
        public static final int DialogerNoAnim = 2131165218;
        public static final int DialogerOnBottomAnim = 2131165219;
        public static final int DialogerScaleAnim = 2131165220;
        public static final int Fill = 2131165222;
        public static final int HCenterMark = 2131165228;
        public static final int HFill = 2131165229;
        public static final int HItemFill = 2131165230;
        public static final int HItemWrap = 2131165231;
        public static final int HLineGap = 2131165232;
        public static final int HLinearFill = 2131165233;
        public static final int HLinearHFill = 2131165234;
        public static final int HLinearHItemFill = 2131165235;
        public static final int HLinearHItemWrap = 2131165236;
        public static final int HLinearVFill = 2131165237;
        public static final int HLinearVItemFill = 2131165238;
        public static final int HLinearVItemWrap = 2131165239;
        public static final int HLinearWrap = 2131165240;
        public static final int List = 2131165247;
        public static final int ListFill = 2131165248;
        public static final int ListHFill = 2131165249;
        public static final int ListHItemFill = 2131165250;
        public static final int ListHItemWrap = 2131165251;
        public static final int ListVFill = 2131165252;
        public static final int ListVItemFill = 2131165253;
        public static final int ListVItemWrap = 2131165254;
        public static final int ListWrap = 2131165255;
        public static final int Null = 2131165269;
        public static final int StatusBox = 2131165315;
        public static final int TitleBox = 2131165327;
        public static final int TitleBoxBackButton = 2131165328;
        public static final int TitleBoxButton = 2131165329;
        public static final int TitleBoxName = 2131165330;
        public static final int TitleBoxText = 2131165331;
        public static final int VCenterMark = 2131165340;
        public static final int VFill = 2131165341;
        public static final int VItemFill = 2131165342;
        public static final int VItemWrap = 2131165343;
        public static final int VLineGap = 2131165344;
        public static final int VLinearFill = 2131165345;
        public static final int VLinearHFill = 2131165346;
        public static final int VLinearHItemFill = 2131165347;
        public static final int VLinearHItemWrap = 2131165348;
        public static final int VLinearVFill = 2131165349;
        public static final int VLinearVItemFill = 2131165350;
        public static final int VLinearVItemWrap = 2131165351;
        public static final int VLinearWrap = 2131165352;
        public static final int Wrap = 2131165353;
    }
    public static final class styleable {
        public static final int[] EditBox={16842901, 16842904, 16842906, 16843087, 16843088, 16843104, 16843296, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982};
        public static final int EditBox_android_hint=4;
        public static final int EditBox_android_inputType=6;
        public static final int EditBox_android_maxLength=5;
        public static final int EditBox_android_text=3;
        public static final int EditBox_android_textColor=1;
        public static final int EditBox_android_textColorHint=2;
        public static final int EditBox_android_textSize=0;
        public static final int EditBox_backgroundWarn=13;
        public static final int EditBox_iconClear=11;
        public static final int EditBox_iconPadding=12;
        public static final int EditBox_iconTip=10;
        public static final int EditBox_regex=14;
        public static final int EditBox_textColorTip=8;
        public static final int EditBox_textTip=9;
        public static final int EditBox_textWidthTip=7;
        public static final int[] FlowLayout={16843091, 16843327, 16843328};
        public static final int FlowLayout_android_horizontalGap=1;
        public static final int FlowLayout_android_maxLines=0;
        public static final int FlowLayout_android_verticalGap=2;
        public static final int[] ImageIcon={16843162, 16843176, 2130771969, 2130771970, 2130771983};
        public static final int ImageIcon_android_radius=1;
        public static final int ImageIcon_android_shape=0;
        public static final int ImageIcon_borderColor=2;
        public static final int ImageIcon_borderWidth=3;
        public static final int ImageIcon_drawableDefault=4;
        public static final int[] IndexView={2130771968, 2130771972, 2130771973};
        public static final int IndexView_bgColor=0;
        public static final int IndexView_strokeColor=1;
        public static final int IndexView_strokeWidth=2;
        public static final int[] ProgressIcon={16843033};
        public static final int ProgressIcon_android_src=0;
        public static final int[] ProgressView={16842901, 16842904, 16843062, 16843063, 16843162, 16843168, 16843594, 2130771968, 2130771971, 2130771972, 2130771973, 2130771974};
        public static final int ProgressView_android_angle=5;
        public static final int ProgressView_android_max=2;
        public static final int ProgressView_android_progress=3;
        public static final int ProgressView_android_shape=4;
        public static final int ProgressView_android_solidColor=6;
        public static final int ProgressView_android_textColor=1;
        public static final int ProgressView_android_textSize=0;
        public static final int ProgressView_bgColor=7;
        public static final int ProgressView_strokeCap=8;
        public static final int ProgressView_strokeColor=9;
        public static final int ProgressView_strokeWidth=10;
        public static final int ProgressView_textVisible=11;
        public static final int[] PullLayout={16842901, 16842904};
        public static final int PullLayout_android_textColor=1;
        public static final int PullLayout_android_textSize=0;
        public static final int[] SwipeListView={2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995};
        public static final int SwipeListView_swipeActionLeft=8;
        public static final int SwipeListView_swipeActionRight=9;
        public static final int SwipeListView_swipeAnimationTime=1;
        public static final int SwipeListView_swipeBackView=6;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList=4;
        public static final int SwipeListView_swipeDrawableChecked=10;
        public static final int SwipeListView_swipeDrawableUnchecked=11;
        public static final int SwipeListView_swipeFrontView=5;
        public static final int SwipeListView_swipeMode=7;
        public static final int SwipeListView_swipeOffsetLeft=2;
        public static final int SwipeListView_swipeOffsetRight=3;
        public static final int SwipeListView_swipeOpenOnLongPress=0;
        public static final int[] TipView={16843176, 16843177, 16843178, 16843179, 16843180, 16843594, 2130771972, 2130771973, 2130771996, 2130771997, 2130771998, 2130771999};
        public static final int TipView_android_bottomLeftRadius=3;
        public static final int TipView_android_bottomRightRadius=4;
        public static final int TipView_android_radius=0;
        public static final int TipView_android_solidColor=5;
        public static final int TipView_android_topLeftRadius=1;
        public static final int TipView_android_topRightRadius=2;
        public static final int TipView_strokeColor=6;
        public static final int TipView_strokeWidth=7;
        public static final int TipView_triangleAlign=11;
        public static final int TipView_triangleAngle=10;
        public static final int TipView_triangleHeight=9;
        public static final int TipView_trianglePadding=8;
    }
}
