package com.netease.ma74;

public final class R {

    public static final class attr {
    }

    public static final class bool {
        public static final int unisdk__config_landscape = 2130968576;
        public static final int unisdk_common_isTablet = 2130968577;
    }

    public static final class color {
        public static final int unisdk__anti_addiction_font_13 = 2131034116;
        public static final int unisdk__anti_addiction_font_15 = 2131034117;
        public static final int unisdk__font_h15 = 2131034113;
        public static final int unisdk__font_h15_pressed = 2131034114;
        public static final int unisdk__font_h16 = 2131034115;
        public static final int unisdk__transparent = 2131034112;
        public static final int unisdk_alert_dialog__selector_font_h15 = 2131034123;
        public static final int unisdk_protocol_color_dark_green = 2131034120;
        public static final int unisdk_protocol_color_dark_red = 2131034122;
        public static final int unisdk_protocol_color_light_green = 2131034119;
        public static final int unisdk_protocol_color_light_red = 2131034121;
        public static final int unisdk_protocol_color_white = 2131034118;
    }

    public static final class dimen {
        public static final int unisdk__anti_addiction_dialog_width = 2131099663;
        public static final int unisdk__anti_addiction_font_13 = 2131099664;
        public static final int unisdk__anti_addiction_font_15 = 2131099665;
        public static final int unisdk__btn_02_height = 2131099659;
        public static final int unisdk__btn_02_width = 2131099658;
        public static final int unisdk__dialog_content_max_height = 2131099655;
        public static final int unisdk__font_h15 = 2131099656;
        public static final int unisdk__font_h16 = 2131099657;
        public static final int unisdk__shadow_btn_02_landscape_height = 2131099660;
        public static final int unisdk__space_10 = 2131099651;
        public static final int unisdk__space_15 = 2131099652;
        public static final int unisdk__space_20 = 2131099653;
        public static final int unisdk__space_5 = 2131099648;
        public static final int unisdk__space_53 = 2131099654;
        public static final int unisdk__space_6 = 2131099649;
        public static final int unisdk__space_9 = 2131099650;
        public static final int unisdk__window_inner_02_height = 2131099662;
        public static final int unisdk__window_inner_02_width = 2131099661;
        public static final int unisdk_protocol_view_bottom_height = 2131099667;
        public static final int unisdk_protocol_view_btn_width = 2131099668;
        public static final int unisdk_protocol_view_top_height = 2131099666;
    }

    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int netease_mpay__assistant_background = 2130837506;
        public static final int unisdk_alert_dialog__img_bg = 2130837507;
        public static final int unisdk_alert_dialog__negative_btn = 2130837508;
        public static final int unisdk_alert_dialog__negative_btn_normal = 2130837509;
        public static final int unisdk_alert_dialog__negative_btn_pressed = 2130837510;
        public static final int unisdk_alert_dialog__positive_btn = 2130837511;
        public static final int unisdk_alert_dialog__positive_btn_normal = 2130837512;
        public static final int unisdk_alert_dialog__positive_btn_pressed = 2130837513;
        public static final int unisdk_protocol_green_btn_selector = 2130837514;
        public static final int unisdk_protocol_left = 2130837515;
        public static final int unisdk_protocol_left_white = 2130837516;
        public static final int unisdk_protocol_line = 2130837517;
        public static final int unisdk_protocol_logo = 2130837518;
        public static final int unisdk_protocol_logo_envoy = 2130837519;
        public static final int unisdk_protocol_logo_long = 2130837520;
        public static final int unisdk_protocol_red_btn_selector = 2130837521;
        public static final int unisdk_protocol_right = 2130837522;
        public static final int unisdk_protocol_right_white = 2130837523;
        public static final int unisdk_webview_close = 2130837524;
    }

    public static final class id {
        public static final int permission_cancel = 2131296260;
        public static final int permission_center_flag = 2131296259;
        public static final int permission_func = 2131296258;
        public static final int permission_go_next = 2131296262;
        public static final int permission_notification = 2131296257;
        public static final int permission_setting = 2131296261;
        public static final int permission_title = 2131296256;
        public static final int progressBar1 = 2131296286;
        public static final int protocol_agree_tv = 2131296281;
        public static final int protocol_center_layout = 2131296282;
        public static final int unisdk__alert_btn_divider = 2131296268;
        public static final int unisdk__alert_dialog_footer = 2131296263;
        public static final int unisdk__alert_dialog_selector = 2131296266;
        public static final int unisdk__alert_message = 2131296265;
        public static final int unisdk__alert_negative = 2131296267;
        public static final int unisdk__alert_positive = 2131296269;
        public static final int unisdk__alert_title = 2131296264;
        public static final int unisdk_protocol_accept_btn = 2131296280;
        public static final int unisdk_protocol_accept_ll = 2131296279;
        public static final int unisdk_protocol_botttom_layout = 2131296274;
        public static final int unisdk_protocol_confirm_btn = 2131296276;
        public static final int unisdk_protocol_confirm_ll = 2131296275;
        public static final int unisdk_protocol_left_btn = 2131296283;
        public static final int unisdk_protocol_logo_iv = 2131296271;
        public static final int unisdk_protocol_page_tv = 2131296273;
        public static final int unisdk_protocol_reject_btn = 2131296278;
        public static final int unisdk_protocol_reject_ll = 2131296277;
        public static final int unisdk_protocol_right_btn = 2131296284;
        public static final int unisdk_protocol_title_tv = 2131296272;
        public static final int unisdk_protocol_top_layout = 2131296270;
        public static final int unisdk_protocol_tv = 2131296285;
    }

    public static final class layout {
        public static final int permission_notification = 2130903040;
        public static final int unisdk_alert_dialog_view = 2130903041;
        public static final int unisdk_protocol_view = 2130903042;
        public static final int unisdk_webview_progressdialog = 2130903043;
    }

    public static final class string {
        public static final int app_name = 2131165194;
        public static final int unisdk_alert_dialog_info = 2131165185;
        public static final int unisdk_alert_dialog_positive = 2131165186;
        public static final int unisdk_alert_dialog_tips = 2131165184;
        public static final int unisdk_protocol_accept = 2131165189;
        public static final int unisdk_protocol_confirm = 2131165188;
        public static final int unisdk_protocol_reject = 2131165190;
        public static final int unisdk_protocol_reject_confirm_back = 2131165192;
        public static final int unisdk_protocol_reject_confirm_msg = 2131165191;
        public static final int unisdk_protocol_reject_confirm_ok = 2131165193;
        public static final int unisdk_protocol_title = 2131165187;
    }

    public static final class style {
        public static final int NeteaseUniSDK = 2131230720;
        public static final int NeteaseUniSDK_AlertDialog = 2131230724;
        public static final int NeteaseUniSDK_AntiAddiction = 2131230730;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme = 2131230731;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H13 = 2131230732;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H15 = 2131230733;
        public static final int NeteaseUniSDK_FontTheme = 2131230725;
        public static final int NeteaseUniSDK_FontTheme_H15 = 2131230726;
        public static final int NeteaseUniSDK_FontTheme_H16 = 2131230727;
        public static final int NeteaseUniSDK_Shadow = 2131230728;
        public static final int NeteaseUniSDK_Shadow_02 = 2131230729;
        public static final int NeteaseUniSDK_Window = 2131230721;
        public static final int NeteaseUniSDK_Window_02 = 2131230722;
        public static final int NeteaseUniSDK_Window_02_Dialog = 2131230723;
        public static final int unisdk_protocol_dialog = 2131230734;
        public static final int unisdk_webview_dialog = 2131230735;
    }
}
