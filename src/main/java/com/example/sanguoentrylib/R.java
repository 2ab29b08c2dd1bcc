package com.example.sanguoentrylib;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static int abc_notify_icon = 2130837504;
		public static int sy599_rexue_bg_btn_left = 2130837505;
		public static int sy599_rexue_bg_btn_right = 2130837506;
		public static int sy599_rexue_bg_dialog_wait = 2130837507;
		public static int sy599_rexue_bg_dialog_wait_mm = 2130837508;
		public static int sy599_rexue_bg_ic_conn = 2130837509;
		public static int sy599_rexue_bg_ic_d = 2130837510;
		public static int sy599_rexue_bg_image = 2130837511;
		public static int sy599_rexue_bg_image_mark_press = 2130837512;
		public static int sy599_rexue_bg_imamge_mark = 2130837513;
		public static int sy599_rexue_bg_zdialog = 2130837514;
		public static int sy599_rexue_bg_zdialog_bao = 2130837515;
		public static int sy599_rexue_bg_zdialog_btn = 2130837516;
		public static int sy599_rexue_common_progress_dialog_background = 2130837517;
		public static int sy599_rexue_common_progress_dialog_mm = 2130837518;
		public static int sy599_rexue_common_progress_dialog_progressbar2 = 2130837519;
		public static int sy599_rexue_common_progress_dialog_progressbar3 = 2130837520;
		public static int sy599_rexue_common_progressdialog_progressbar_background = 2130837521;
		public static int sy599_rexue_ic_launcher = 2130837522;
	}

	public static final class id {
		public static int btn_left = 2131034112;
		public static int btn_right = 2131034114;
		public static int lin_d = 2131034120;
		public static int lin_image_press_mark = 2131034115;
		public static int page_gallery = 2131034113;
		public static int progress = 2131034117;
		public static int progress_message = 2131034116;
		public static int progress_number = 2131034119;
		public static int progress_percent = 2131034118;
		public static int zdialog_btn_cancle = 2131034124;
		public static int zdialog_btn_ok = 2131034123;
		public static int zdialog_btn_update = 2131034122;
		public static int zdialog_msg = 2131034121;
	}

	public static final class layout {
		public static int sy599_rexue_common_progress_dialog = 2130903040;
		public static int sy599_rexue_dialog_wait = 2130903041;
		public static int sy599_rexue_dialog_z = 2130903042;
	}

	public static final class style {
		public static int sy599_rexue_Dialog = 2130968576;
		public static int sy599_rexue_DialogBtn = 2130968577;
	}
}
