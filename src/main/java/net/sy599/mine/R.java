package net.sy599.mine;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040000;
        public static final int light_blue=0x7f040002;
        public static final int link_text=0x7f040004;
        public static final int loading_text_color=0x7f040018;
        public static final int note_above_color=0x7f040006;
        public static final int note_below_color=0x7f040007;
        public static final int note_normal=0x7f040009;
        public static final int note_selet_color=0x7f040008;
        public static final int recharge_title_text_color=0x7f040017;
        public static final int red=0x7f04001c;
        public static final int spay_btn_bg_color=0x7f040019;
        public static final int spay_info_text_gray=0x7f04001a;
        public static final int spay_loading_bg=0x7f04000e;
        public static final int spay_money_text_yellow=0x7f04001b;
        public static final int spay_recharge_bg_color=0x7f04001d;
        public static final int spay_recharge_content_bg_margin_color=0x7f04001e;
        public static final int spay_recharge_content_btn_bg_margin_color=0x7f040023;
        public static final int spay_recharge_method_margin_color=0x7f04001f;
        public static final int spay_recharge_method_phone_color=0x7f040020;
        public static final int spay_recharge_method_total_text_color=0x7f040021;
        public static final int spay_recharge_method_total_text_focus_color=0x7f040022;
        public static final int spay_subtitle_text_shadow_color=0x7f040016;
        public static final int spay_title_text_shadow_color=0x7f040015;
        public static final int splash_notification_bg=0x7f040005;
        public static final int text_blue=0x7f040010;
        public static final int text_blue_click=0x7f040012;
        public static final int text_gray=0x7f040013;
        public static final int text_hint=0x7f04000f;
        public static final int text_orange=0x7f040014;
        public static final int text_yellow=0x7f040011;
        public static final int textclick=0x7f04000b;
        public static final int textnormal=0x7f04000c;
        public static final int textwhite=0x7f04000d;
        public static final int transparent=0x7f040003;
        public static final int transparent_background=0x7f04000a;
        public static final int white=0x7f040001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int gray=0x7f020007;
        public static final int ic_launcher=0x7f020000;
        public static final int spay_recharge_background=0x7f020001;
        public static final int spay_recharge_btn_pressed=0x7f020002;
        public static final int spay_recharge_click_btn_bg=0x7f020003;
        public static final int spay_recharge_title_bg=0x7f020004;
        public static final int spay_recharge_title_bg_top=0x7f020005;
        public static final int white=0x7f020006;
    }
    public static final class id {
        public static final int spay_recharge_amount_amount=0x7f070004;
        public static final int spay_recharge_btn_10=0x7f070000;
        public static final int spay_recharge_btn_100=0x7f070002;
        public static final int spay_recharge_btn_50=0x7f070001;
        public static final int spay_recharge_btn_500=0x7f070003;
        public static final int spay_recharge_btn_next=0x7f070005;
    }
    public static final class layout {
        public static final int spay_recharge_layout=0x7f030000;
    }
    public static final class string {
        public static final int spay_money_rate=0x7f060008;
        public static final int spay_recharge_btn_10=0x7f060004;
        public static final int spay_recharge_btn_100=0x7f060006;
        public static final int spay_recharge_btn_50=0x7f060005;
        public static final int spay_recharge_btn_500=0x7f060007;
        public static final int spay_recharge_method_sub_title=0x7f060003;
        public static final int spay_recharge_next_text=0x7f060000;
        public static final int spay_recharge_title_2=0x7f060002;
        public static final int spay_recharge_title_text=0x7f060001;
    }
}
