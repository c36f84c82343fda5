package com.eltavan.bugswarsgoogle;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int of_transparent = 2131034112;
    }

    public static final class drawable {
        public static final int frame_layout_shape = 2130837504;
        public static final int icon = 2130837505;
        public static final int of_achievement_icon_frame = 2130837506;
        public static final int of_achievement_icon_locked = 2130837507;
        public static final int of_achievement_icon_unlocked = 2130837508;
        public static final int of_achievement_notification_bkg = 2130837509;
        public static final int of_achievement_notification_locked = 2130837510;
        public static final int of_feint_points_white = 2130837511;
        public static final int of_icon_dashboard_exit = 2130837512;
        public static final int of_icon_dashboard_home = 2130837513;
        public static final int of_icon_dashboard_settings = 2130837514;
        public static final int of_icon_highscore_notification = 2130837515;
        public static final int of_ll_logo = 2130837516;
        public static final int of_native_loader = 2130837517;
        public static final int of_native_loader_frame = 2130837518;
        public static final int of_native_loader_leaf = 2130837519;
        public static final int of_native_loader_progress = 2130837520;
        public static final int of_native_loader_progress_01 = 2130837521;
        public static final int of_native_loader_progress_02 = 2130837522;
        public static final int of_native_loader_progress_03 = 2130837523;
        public static final int of_native_loader_progress_04 = 2130837524;
        public static final int of_native_loader_progress_05 = 2130837525;
        public static final int of_native_loader_progress_06 = 2130837526;
        public static final int of_native_loader_progress_07 = 2130837527;
        public static final int of_native_loader_progress_08 = 2130837528;
        public static final int of_native_loader_progress_09 = 2130837529;
        public static final int of_native_loader_progress_10 = 2130837530;
        public static final int of_native_loader_progress_11 = 2130837531;
        public static final int of_native_loader_progress_12 = 2130837532;
        public static final int of_notification_bkg = 2130837533;
    }

    public static final class id {
        public static final int ButtonBack = 2131296261;
        public static final int ButtonLogin = 2131296262;
        public static final int editText_id = 2131296257;
        public static final int editText_pwd = 2131296258;
        public static final int exit_feint = 2131296281;
        public static final int frameLayout = 2131296272;
        public static final int home = 2131296279;
        public static final int linearLayout1 = 2131296256;
        public static final int linearLayout2 = 2131296259;
        public static final int linearLayout3 = 2131296260;
        public static final int nested_window_root = 2131296271;
        public static final int of_achievement_icon = 2131296264;
        public static final int of_achievement_icon_frame = 2131296265;
        public static final int of_achievement_notification = 2131296263;
        public static final int of_achievement_progress_icon = 2131296269;
        public static final int of_achievement_score = 2131296267;
        public static final int of_achievement_score_icon = 2131296268;
        public static final int of_achievement_text = 2131296266;
        public static final int of_icon = 2131296275;
        public static final int of_ll_logo_image = 2131296274;
        public static final int of_text = 2131296276;
        public static final int of_text1 = 2131296277;
        public static final int of_text2 = 2131296278;
        public static final int progress = 2131296270;
        public static final int settings = 2131296280;
        public static final int web_view = 2131296273;
    }

    public static final class layout {
        public static final int intro = 2130903040;
        public static final int login = 2130903041;
        public static final int main = 2130903042;
        public static final int of_achievement_notification = 2130903043;
        public static final int of_native_loader = 2130903044;
        public static final int of_nested_window = 2130903045;
        public static final int of_simple_notification = 2130903046;
        public static final int of_two_line_notification = 2130903047;
    }

    public static final class menu {
        public static final int of_dashboard = 2131230720;
    }

    public static final class raw {
        public static final int aeffect_1 = 2130968576;
        public static final int aeffect_11 = 2130968577;
        public static final int aeffect_12 = 2130968578;
        public static final int aeffect_14 = 2130968579;
        public static final int aeffect_15 = 2130968580;
        public static final int aeffect_16 = 2130968581;
        public static final int aeffect_17 = 2130968582;
        public static final int aeffect_18 = 2130968583;
        public static final int aeffect_19 = 2130968584;
        public static final int aeffect_20 = 2130968585;
        public static final int aeffect_21 = 2130968586;
        public static final int aeffect_22 = 2130968587;
        public static final int aeffect_23 = 2130968588;
        public static final int aeffect_24 = 2130968589;
        public static final int aeffect_25 = 2130968590;
        public static final int aeffect_26 = 2130968591;
        public static final int aeffect_27 = 2130968592;
        public static final int aeffect_28 = 2130968593;
        public static final int aeffect_29 = 2130968594;
        public static final int aeffect_3 = 2130968595;
        public static final int aeffect_30 = 2130968596;
        public static final int aeffect_31 = 2130968597;
        public static final int aeffect_32 = 2130968598;
        public static final int aeffect_33 = 2130968599;
        public static final int aeffect_34 = 2130968600;
        public static final int aeffect_35 = 2130968601;
        public static final int aeffect_4 = 2130968602;
        public static final int aeffect_5 = 2130968603;
        public static final int aeffect_6 = 2130968604;
        public static final int aeffect_7 = 2130968605;
        public static final int aeffect_8 = 2130968606;
        public static final int aeffect_9 = 2130968607;
        public static final int beffect_0 = 2130968608;
        public static final int beffect_1 = 2130968609;
        public static final int beffect_2 = 2130968610;
        public static final int beffect_3 = 2130968611;
        public static final int beffect_4 = 2130968612;
        public static final int beffect_5 = 2130968613;
        public static final int beffect_7 = 2130968614;
        public static final int beffect_8 = 2130968615;
        public static final int beffect_9 = 2130968616;
        public static final int bgm_0 = 2130968617;
        public static final int bgm_1 = 2130968618;
        public static final int bgm_2 = 2130968619;
        public static final int bgm_3 = 2130968620;
        public static final int bgm_4 = 2130968621;
        public static final int bgm_6 = 2130968622;
        public static final int effect_0 = 2130968623;
        public static final int effect_1 = 2130968624;
        public static final int effect_2 = 2130968625;
        public static final int effect_3 = 2130968626;
        public static final int effect_4 = 2130968627;
        public static final int effect_5 = 2130968628;
        public static final int effect_6 = 2130968629;
        public static final int effect_8 = 2130968630;
        public static final int heffect_0 = 2130968631;
        public static final int heffect_1 = 2130968632;
        public static final int heffect_10 = 2130968633;
        public static final int heffect_11 = 2130968634;
        public static final int heffect_13 = 2130968635;
        public static final int heffect_14 = 2130968636;
        public static final int heffect_15 = 2130968637;
        public static final int heffect_16 = 2130968638;
        public static final int heffect_17 = 2130968639;
        public static final int heffect_18 = 2130968640;
        public static final int heffect_19 = 2130968641;
        public static final int heffect_2 = 2130968642;
        public static final int heffect_20 = 2130968643;
        public static final int heffect_21 = 2130968644;
        public static final int heffect_22 = 2130968645;
        public static final int heffect_23 = 2130968646;
        public static final int heffect_3 = 2130968647;
        public static final int heffect_4 = 2130968648;
        public static final int heffect_5 = 2130968649;
        public static final int heffect_6 = 2130968650;
        public static final int heffect_7 = 2130968651;
        public static final int heffect_8 = 2130968652;
        public static final int heffect_9 = 2130968653;
        public static final int meffect_0 = 2130968654;
        public static final int meffect_1 = 2130968655;
        public static final int meffect_10 = 2130968656;
        public static final int meffect_11 = 2130968657;
        public static final int meffect_12 = 2130968658;
        public static final int meffect_13 = 2130968659;
        public static final int meffect_14 = 2130968660;
        public static final int meffect_2 = 2130968661;
        public static final int meffect_3 = 2130968662;
        public static final int meffect_4 = 2130968663;
        public static final int meffect_5 = 2130968664;
        public static final int meffect_6 = 2130968665;
        public static final int meffect_7 = 2130968666;
        public static final int meffect_9 = 2130968667;
        public static final int shotgun_fire = 2130968668;
        public static final int ueffect_0 = 2130968669;
        public static final int ueffect_1 = 2130968670;
        public static final int ueffect_10 = 2130968671;
        public static final int ueffect_11 = 2130968672;
        public static final int ueffect_12 = 2130968673;
        public static final int ueffect_13 = 2130968674;
        public static final int ueffect_14 = 2130968675;
        public static final int ueffect_17 = 2130968676;
        public static final int ueffect_18 = 2130968677;
        public static final int ueffect_19 = 2130968678;
        public static final int ueffect_21 = 2130968679;
        public static final int ueffect_22 = 2130968680;
        public static final int ueffect_23 = 2130968681;
        public static final int ueffect_24 = 2130968682;
        public static final int ueffect_25 = 2130968683;
        public static final int ueffect_26 = 2130968684;
        public static final int ueffect_27 = 2130968685;
        public static final int ueffect_3 = 2130968686;
        public static final int ueffect_4 = 2130968687;
        public static final int ueffect_5 = 2130968688;
        public static final int ueffect_6 = 2130968689;
        public static final int ueffect_7 = 2130968690;
        public static final int ueffect_8 = 2130968691;
    }

    public static final class string {
        public static final int app_name = 2131099693;
        public static final int hello = 2131099692;
        public static final int loginid = 2131099694;
        public static final int loginpwd = 2131099695;
        public static final int loginpwd_confirm = 2131099696;
        public static final int of_achievement_load_null = 2131099656;
        public static final int of_achievement_unlock_null = 2131099655;
        public static final int of_achievement_unlocked = 2131099672;
        public static final int of_banned_dialog = 2131099685;
        public static final int of_bitmap_decode_error = 2131099674;
        public static final int of_cancel = 2131099668;
        public static final int of_cant_compress_blob = 2131099670;
        public static final int of_crash_report_query = 2131099682;
        public static final int of_device = 2131099663;
        public static final int of_error_parsing_error_message = 2131099676;
        public static final int of_exit_feint = 2131099687;
        public static final int of_file_not_found = 2131099675;
        public static final int of_home = 2131099684;
        public static final int of_id_cannot_be_null = 2131099650;
        public static final int of_io_exception_on_download = 2131099669;
        public static final int of_ioexception_reading_body = 2131099678;
        public static final int of_key_cannot_be_null = 2131099648;
        public static final int of_loading_feint = 2131099664;
        public static final int of_low_memory_profile_pic = 2131099658;
        public static final int of_malformed_request_error = 2131099691;
        public static final int of_name_cannot_be_null = 2131099651;
        public static final int of_no = 2131099665;
        public static final int of_no_blob = 2131099671;
        public static final int of_no_video = 2131099683;
        public static final int of_nodisk = 2131099660;
        public static final int of_now_logged_in_as_format = 2131099680;
        public static final int of_null_icon_url = 2131099654;
        public static final int of_offline_notification = 2131099688;
        public static final int of_offline_notification_line2 = 2131099689;
        public static final int of_ok = 2131099667;
        public static final int of_operation_not_permitted_due_to_parental_controls = 2131099661;
        public static final int of_profile_pic_changed = 2131099681;
        public static final int of_profile_picture_download_failed = 2131099659;
        public static final int of_profile_url_null = 2131099657;
        public static final int of_score_submitted_notification = 2131099690;
        public static final int of_sdcard = 2131099662;
        public static final int of_secret_cannot_be_null = 2131099649;
        public static final int of_server_error_code_format = 2131099677;
        public static final int of_settings = 2131099686;
        public static final int of_switched_accounts = 2131099679;
        public static final int of_timeout = 2131099673;
        public static final int of_unexpected_response_format = 2131099652;
        public static final int of_unknown_server_error = 2131099653;
        public static final int of_yes = 2131099666;
    }

    public static final class style {
        public static final int OFLoading = 2131165184;
        public static final int OFNestedWindow = 2131165185;
    }
}
