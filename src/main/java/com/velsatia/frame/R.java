package com.velsatia.frame;

public final class R {
	public static final class anim {
		public static final int msg_enter = 2130968576;
		public static final int msg_exit = 2130968577;
		public static final int popupwindow_open = 2130968578;
		public static final int pull_down_in = 2130968580;
		public static final int pull_down_out = 2130968581;
		public static final int push_up_in = 2130968582;
		public static final int push_up_out = 2130968583;
		public static final int slide_in_from_bottom = 2130968584;
		public static final int slide_in_from_top = 2130968585;
		public static final int slide_out_to_bottom = 2130968586;
		public static final int slide_out_to_top = 2130968587;
	}
	public static final class attr {
		public static final int ptrAdapterViewBackground = 2130771984;
		public static final int ptrAnimationStyle = 2130771980;
		public static final int ptrDrawable = 2130771974;
		public static final int ptrDrawableBottom = 2130771986;
		public static final int ptrDrawableEnd = 2130771976;
		public static final int ptrDrawableStart = 2130771975;
		public static final int ptrDrawableTop = 2130771985;
		public static final int ptrHeaderBackground = 2130771969;
		public static final int ptrHeaderSubTextColor = 2130771971;
		public static final int ptrHeaderTextAppearance = 2130771978;
		public static final int ptrHeaderTextColor = 2130771970;
		public static final int ptrListViewExtrasEnabled = 2130771982;
		public static final int ptrMode = 2130771972;
		public static final int ptrOverScroll = 2130771977;
		public static final int ptrRefreshableViewBackground = 2130771968;
		public static final int ptrRotateDrawableWhilePulling = 2130771983;
		public static final int ptrScrollingWhileRefreshingEnabled = 2130771981;
		public static final int ptrShowIndicator = 2130771973;
		public static final int ptrSubHeaderTextAppearance = 2130771979;
	}
	public static final class color {
		public static final int gray_holo_dark = 2131165193;
		public static final int gray_holo_light = 2131165194;
	}
	public static final class dimen {
		public static final int header_footer_left_right_padding = 2131361795;
		public static final int header_footer_top_bottom_padding = 2131361796;
		public static final int indicator_corner_radius = 2131361793;
		public static final int indicator_internal_padding = 2131361794;
		public static final int indicator_right_padding = 2131361792;
	}
	public static final class drawable {
		public static final int default_ptr_flip = 2130837551;
		public static final int default_ptr_rotate = 2130837552;
		public static final int ic_pulltorefresh_arrow = 2130837556;
		public static final int ic_pulltorefresh_arrow_up = 2130837557;
		public static final int indicator_arrow = 2130837610;
		public static final int indicator_bg_bottom = 2130837611;
		public static final int indicator_bg_top = 2130837612;
		public static final int navbar = 2130837614;
		public static final int selection_divider = 2130837616;
		public static final int xlistview_arrow = 2130837651;
	}
	public static final class id {
		public static final int both = 2131427331;
		public static final int btn_cancel_scan = 2131427545;
		public static final int buttonHorizontalDivider = 2131427664;
		public static final int buttonVerticalDivider = 2131427666;
		public static final int cancelButton = 2131427665;
		public static final int customTab = 2131427548;
		public static final int datePicker = 2131427555;
		public static final int disabled = 2131427332;
		public static final int fl_inner = 2131427657;
		public static final int flip = 2131427338;
		public static final int gridview = 2131427328;
		public static final int manualOnly = 2131427333;
		public static final int okButton = 2131427667;
		public static final int preview_view = 2131427543;
		public static final int pullDownFromTop = 2131427334;
		public static final int pullFromEnd = 2131427335;
		public static final int pullFromStart = 2131427336;
		public static final int pullUpFromBottom = 2131427337;
		public static final int pull_to_refresh_image = 2131427658;
		public static final int pull_to_refresh_progress = 2131427659;
		public static final int pull_to_refresh_sub_text = 2131427661;
		public static final int pull_to_refresh_text = 2131427660;
		public static final int rotate = 2131427339;
		public static final int scrollview = 2131427330;
		public static final int slidingTabLayout = 2131427662;
		public static final int tabText = 2131427549;
		public static final int timePicker = 2131427593;
		public static final int viewPager = 2131427663;
		public static final int viewfinder_view = 2131427544;
		public static final int webview = 2131427329;
		public static final int xlistview_footer_content = 2131427701;
		public static final int xlistview_footer_hint_textview = 2131427703;
		public static final int xlistview_footer_progressbar = 2131427702;
		public static final int xlistview_header_arrow = 2131427708;
		public static final int xlistview_header_content = 2131427704;
		public static final int xlistview_header_hint_textview = 2131427706;
		public static final int xlistview_header_progressbar = 2131427709;
		public static final int xlistview_header_text = 2131427705;
		public static final int xlistview_header_time = 2131427707;
	}
	public static final class layout {
		public static final int camera = 2130903071;
		public static final int custom_tab = 2130903073;
		public static final int fragment_date = 2130903076;
		public static final int fragment_time = 2130903081;
		public static final int pull_to_refresh_header_horizontal = 2130903105;
		public static final int pull_to_refresh_header_vertical = 2130903106;
		public static final int slide_date_time_picker = 2130903107;
		public static final int xlistview_footer = 2130903120;
		public static final int xlistview_header = 2130903121;
	}
	public static final class raw {
		public static final int beep = 2131034113;
	}
	public static final class string {
		public static final int app_name = 2131230803;
		public static final int pull_to_refresh_from_bottom_pull_label = 2131230800;
		public static final int pull_to_refresh_from_bottom_refreshing_label = 2131230802;
		public static final int pull_to_refresh_from_bottom_release_label = 2131230801;
		public static final int pull_to_refresh_pull_label = 2131230797;
		public static final int pull_to_refresh_refreshing_label = 2131230799;
		public static final int pull_to_refresh_release_label = 2131230798;
		public static final int xlistview_footer_hint_normal = 2131230808;
		public static final int xlistview_footer_hint_ready = 2131230809;
		public static final int xlistview_header_hint_loading = 2131230806;
		public static final int xlistview_header_hint_normal = 2131230804;
		public static final int xlistview_header_hint_ready = 2131230805;
		public static final int xlistview_header_last_time = 2131230807;
	}
	public static final class style {
		public static final int AppBaseTheme = 2131296258;
		public static final int AppTheme = 2131296256;
	}
	public static final class styleable {
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] PullToRefresh = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
			0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
			0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010, 0x7f010011, 0x7f010012
		};
	}
}
