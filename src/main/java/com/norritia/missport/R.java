package com.norritia.missport;

public final class R {
    public static final class anim {
        public static final int progress_round = 0x7f040000;
        public static final int slide_in_from_left =0x7f040001;
        
		public static final int slide_in_from_right =0x7f040002;
		
		public static final int slide_in_right =0x7f040003;
        
        public static final int slide_out_left =0x7f040004;
        
        public static final int slide_out_to_left =0x7f040005;
        
        public static final int slide_out_to_right =0x7f040006;
        
        public static final int voice_from_icon =0x7f040007;
        
        public static final int voice_to_icon =0x7f040008;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int app_blue =0x7f050000;
        
        public static final int bg_normal =0x7f050001;
        
        public static final int black_deep =0x7f050025;
        
        public static final int bottom_bar_normal_bg =0x7f050014;
        
        public static final int bottom_text_color_normal =0x7f050015;
        
        public static final int btn_answer_normal =0x7f050027;
        
        public static final int btn_answer_pressed =0x7f050026;
        
        public static final int btn_blue_normal =0x7f05001d;
        
        public static final int btn_blue_pressed =0x7f05001e;
        
        public static final int btn_gray_normal =0x7f05001a;
        
        public static final int btn_gray_pressed =0x7f05001c;
        
        public static final int btn_gray_pressed_status =0x7f05001b;
        
        public static final int btn_green_noraml =0x7f050018;
        
        public static final int btn_green_pressed =0x7f050019;
        
        public static final int btn_login_normal =0x7f050006;
        
        public static final int btn_login_pressed =0x7f050007;
        
        public static final int btn_logout_normal =0x7f050008;
        
        public static final int btn_logout_pressed =0x7f050009;
        
        public static final int btn_pressed_green_solid =0x7f050010;
        
        public static final int btn_register_normal =0x7f05000a;
        
        public static final int btn_register_pressed =0x7f05000b;
        
        public static final int btn_white_normal =0x7f050016;
        
        public static final int btn_white_pressed =0x7f050017;
        
        public static final int common_bg =0x7f05000f;
        
        public static final int common_bottom_bar_normal_bg =0x7f05000c;
        
        public static final int common_bottom_bar_selected_bg =0x7f05000d;
        
        public static final int common_botton_bar_blue =0x7f05000e;
        
        public static final int common_top_bar_blue =0x7f050005;
        
        public static final int divider_list =0x7f050011;
        
        public static final int error_item_color =0x7f050013;
        
        public static final int gray_normal =0x7f050021;
        
        public static final int gray_pressed =0x7f050020;
        
        public static final int grid_state_focused =0x7f050023;
        
        public static final int grid_state_pressed =0x7f050022;
        
        public static final int orange =0x7f05001f;
        
        public static final int text_gray =0x7f050002;
        
        public static final int top_bar_normal_bg =0x7f050012;
        
        public static final int trace_actual_time_spent =0x7f05002a;
        
        public static final int trace_avg_speed =0x7f050029;
        
        public static final int trace_calories =0x7f05002b;
        
        public static final int trace_distance =0x7f050028;
        
        public static final int trace_max_speed =0x7f05002d;
        
        public static final int trace_total_upclimb =0x7f05002c;
        
        public static final int trans_black =0x7f050004;
        
        public static final int voip_interface_text_color =0x7f050024;
        
        public static final int white =0x7f050003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin =0x7f06000b;
        
        public static final int activity_vertical_margin =0x7f06000c;
        
        public static final int call_button_padding_left =0x7f060008;
        
        public static final int call_button_padding_right =0x7f060009;
        
        public static final int call_button_padding_vertical =0x7f060007;
        
        public static final int field_margin_right =0x7f060006;
        
        public static final int field_textsize =0x7f060005;
        
        public static final int gallery_item_width =0x7f06000f;
        
        public static final int gallery_spacing =0x7f060010;
        
        public static final int height_row_weixin =0x7f060002;
        
        public static final int height_top_bar =0x7f060000;
        
        public static final int image_thumbnail_size =0x7f06000d;
        
        public static final int image_thumbnail_spacing =0x7f06000e;
        
        public static final int margin_chat_activity =0x7f060004;
        
        public static final int padding_search_bar =0x7f060001;
        
        public static final int sidebar_text_size =0x7f06000a;
        
        public static final int size_avatar =0x7f060003;
    }
    public static final class drawable {
        public static final int actionbar_camera_icon =0x7f020000;
        
        public static final int app_panel_video_icon =0x7f020001;
        
        public static final int back =0x7f020002;
        
        public static final int back_pressed =0x7f020003;
        
        public static final int bg_activity_splash =0x7f020004;
        
        public static final int bg_activity_splash_1 =0x7f020005;
        
        public static final int bg_circular_blue =0x7f020006;
        
        public static final int bg_circular_blue_pressed =0x7f020007;
        
        public static final int bg_image =0x7f020008;
        
        public static final int bg_image_1 =0x7f020009;
        
        public static final int bg_interest_button_blue =0x7f02000a;
        
        public static final int bg_interest_button_white =0x7f02000b;
        
        public static final int bg_loc =0x7f02000c;
        
        public static final int bg_loc_pressed =0x7f02000d;
        
        public static final int bg_mine_top =0x7f02000e;
        
        public static final int bg_oy_user =0x7f02000f;
        
        public static final int bg_praise_and_command =0x7f020010;
        
        public static final int bg_refresh =0x7f020011;
        
        public static final int bg_refresh_pressed =0x7f020012;
        
        public static final int bg_round =0x7f020013;
        
        public static final int bg_round_pressed =0x7f020014;
        
        public static final int bg_round_pressed1 =0x7f020015;
        
        public static final int bg_sport_data =0x7f020016;
        
        public static final int bg_trace_group =0x7f020017;
        
        public static final int bgd_relatly_line =0x7f020018;
        
        public static final int blue_right =0x7f020019;
        
        public static final int boder_search =0x7f02001a;
        
        public static final int border_bg_blue =0x7f02001b;
        
        public static final int border_chat_input =0x7f02001c;
        
        public static final int border_chat_send_button =0x7f02001d;
        
        public static final int border_chat_talk =0x7f02001e;
        
        public static final int border_dialog =0x7f02001f;
        
        public static final int border_edit_blue =0x7f020020;
        
        public static final int border_head_image =0x7f020021;
        
        public static final int border_head_image_blue =0x7f020022;
        
        public static final int border_map_round =0x7f020023;
        
        public static final int border_map_round_pressed =0x7f020024;
        
        public static final int border_trace_avg_speed =0x7f020025;
        
        public static final int border_trace_calorie =0x7f020026;
        
        public static final int border_trace_distance =0x7f020027;
        
        public static final int border_trace_max_speed =0x7f020028;
        
        public static final int border_trace_time_spent =0x7f020029;
        
        public static final int border_trace_upclimb =0x7f02002a;
        
        public static final int bt_nobgd =0x7f02002b;
        
        public static final int btn_blue_normal_shape =0x7f02002c;
        
        public static final int btn_blue_pressed_shape =0x7f02002d;
        
        public static final int btn_blue_selector =0x7f02002e;
        
        public static final int btn_cancel_bj =0x7f02002f;
        
        public static final int btn_cancel_normal_shape =0x7f020030;
        
        public static final int btn_cancel_pressed_shape =0x7f020031;
        
        public static final int camera_switch_normal =0x7f020032;
        
        public static final int camera_switch_pressed =0x7f020033;
        
        public static final int camera_switch_selector =0x7f020034;
        
        public static final int chat_item_file =0x7f020035;
        
        public static final int chat_video_mask_to =0x7f020036;
        
        public static final int chatfrom_bg =0x7f020037;
        
        public static final int chatfrom_bg_focused =0x7f020038;
        
        public static final int chatfrom_bg_normal =0x7f020039;
        
        public static final int chatfrom_voice_playing =0x7f02003a;
        
        public static final int chatfrom_voice_playing_f1 =0x7f02003b;
        
        public static final int chatfrom_voice_playing_f2 =0x7f02003c;
        
        public static final int chatfrom_voice_playing_f3 =0x7f02003d;
        
        public static final int chatto_bg =0x7f02003e;
        
        public static final int chatto_bg_focused =0x7f02003f;
        
        public static final int chatto_bg_normal =0x7f020040;
        
        public static final int chatto_voice_playing =0x7f020041;
        
        public static final int chatto_voice_playing_f1 =0x7f020042;
        
        public static final int chatto_voice_playing_f2 =0x7f020043;
        
        public static final int chatto_voice_playing_f3 =0x7f020044;
        
        public static final int color_circle =0x7f020045;
        
        public static final int common_tab_bg =0x7f020046;
        
        public static final int context_menu_item_bg =0x7f020047;
        
        public static final int custom_info_bubble_black =0x7f020048;
        
        public static final int custom_info_bubble_white =0x7f020049;
        
        public static final int default_avatar =0x7f02004a;
        
        public static final int default_image =0x7f02004b;
        
        public static final int delete2 =0x7f02004c;
        
        public static final int delete_expression =0x7f02004d;
        
        public static final int ee_1 =0x7f02004e;
        
        public static final int ee_10 =0x7f02004f;
        
        public static final int ee_11 =0x7f020050;
        
        public static final int ee_12 =0x7f020051;
        
        public static final int ee_13 =0x7f020052;
        
        public static final int ee_14 =0x7f020053;
        
        public static final int ee_15 =0x7f020054;
        
        public static final int ee_16 =0x7f020055;
        
        public static final int ee_17 =0x7f020056;
        
        public static final int ee_18 =0x7f020057;
        
        public static final int ee_19 =0x7f020058;
        
        public static final int ee_2 =0x7f020059;
        
        public static final int ee_20 =0x7f02005a;
        
        public static final int ee_21 =0x7f02005b;
        
        public static final int ee_22 =0x7f02005c;
        
        public static final int ee_23 =0x7f02005d;
        
        public static final int ee_24 =0x7f02005e;
        
        public static final int ee_25 =0x7f02005f;
        
        public static final int ee_26 =0x7f020060;
        
        public static final int ee_27 =0x7f020061;
        
        public static final int ee_28 =0x7f020062;
        
        public static final int ee_29 =0x7f020063;
        
        public static final int ee_3 =0x7f020064;
        
        public static final int ee_30 =0x7f020065;
        
        public static final int ee_31 =0x7f020066;
        
        public static final int ee_32 =0x7f020067;
        
        public static final int ee_33 =0x7f020068;
        
        public static final int ee_34 =0x7f020069;
        
        public static final int ee_35 =0x7f02006a;
        
        public static final int ee_4 =0x7f02006b;
        
        public static final int ee_5 =0x7f02006c;
        
        public static final int ee_6 =0x7f02006d;
        
        public static final int ee_7 =0x7f02006e;
        
        public static final int ee_8 =0x7f02006f;
        
        public static final int ee_9 =0x7f020070;
        
        public static final int empty_photo =0x7f020071;
        
        public static final int gray_heart =0x7f020072;
        
        public static final int gray_talk =0x7f020073;
        
        public static final int green_point =0x7f020074;
        
        public static final int ic_activity =0x7f020075;
        
        public static final int ic_add =0x7f020076;
        
        public static final int ic_contract =0x7f020077;
        
        public static final int ic_cross =0x7f020078;
        
        public static final int ic_female =0x7f020079;
        
        public static final int ic_filter =0x7f02007a;
        
        public static final int ic_interest_button_ride_blue =0x7f02007b;
        
        public static final int ic_interest_button_ride_white =0x7f02007c;
        
        public static final int ic_interest_button_run_blue =0x7f02007d;
        
        public static final int ic_interest_button_run_white =0x7f02007e;
        
        public static final int ic_interest_button_walk_blue =0x7f02007f;
        
        public static final int ic_interest_button_walk_white =0x7f020080;
        
        public static final int ic_launcher =0x7f020081;
        
        public static final int ic_location =0x7f020082;
        
        public static final int ic_location_red =0x7f020083;
        
        public static final int ic_male =0x7f020084;
        
        public static final int ic_riding =0x7f020085;
        
        public static final int ic_riding_selected =0x7f020086;
        
        public static final int ic_running =0x7f020087;
        
        public static final int ic_running_selected =0x7f020088;
        
        public static final int ic_search =0x7f020089;
        
        public static final int ic_sex_unknow =0x7f02008a;
        
        public static final int ic_share =0x7f02008b;
        
        public static final int ic_user =0x7f02008c;
        
        public static final int ic_walking =0x7f02008d;
        
        public static final int ic_walking_selected =0x7f02008e;
        
        public static final int icon_addpic_unfocused =0x7f02008f;
        
        public static final int icon_data_select =0x7f020090;
        
        public static final int icon_marka =0x7f020091;
        
        public static final int image_filter_1 =0x7f020092;
        
        public static final int image_filter_10 =0x7f020093;
        
        public static final int image_filter_11 =0x7f020094;
        
        public static final int image_filter_12 =0x7f020095;
        
        public static final int image_filter_13 =0x7f020096;
        
        public static final int image_filter_14 =0x7f020097;
        
        public static final int image_filter_2 =0x7f020098;
        
        public static final int image_filter_3 =0x7f020099;
        
        public static final int image_filter_4 =0x7f02009a;
        
        public static final int image_filter_5 =0x7f02009b;
        
        public static final int image_filter_6 =0x7f02009c;
        
        public static final int image_filter_7 =0x7f02009d;
        
        public static final int image_filter_8 =0x7f02009e;
        
        public static final int image_filter_9 =0x7f02009f;
        
        public static final int img_activity_state =0x7f0200a0;
        
        public static final int img_add_contract =0x7f0200a1;
        
        public static final int img_add_contract_pressed =0x7f0200a2;
        
        public static final int img_chat =0x7f0200a3;
        
        public static final int img_chat_hover =0x7f0200a4;
        
        public static final int img_clear =0x7f0200a5;
        
        public static final int img_comment =0x7f0200a6;
        
        public static final int img_comment_pressed =0x7f0200a7;
        
        public static final int img_detail =0x7f0200a8;
        
        public static final int img_good =0x7f0200a9;
        
        public static final int img_good_0 =0x7f0200aa;
        
        public static final int img_good_has =0x7f0200ab;
        
        public static final int img_good_has_except_me =0x7f0200ac;
        
        public static final int img_good_has_pressed =0x7f0200ad;
        
        public static final int img_good_pressed =0x7f0200ae;
        
        public static final int img_info_1 =0x7f0200af;
        
        public static final int img_info_2 =0x7f0200b0;
        
        public static final int img_kll =0x7f0200b1;
        
        public static final int img_loc =0x7f0200b2;
        
        public static final int img_login_logo =0x7f0200b3;
        
        public static final int img_login_ver_split =0x7f0200b4;
        
        public static final int img_mine =0x7f0200b5;
        
        public static final int img_mine_hover =0x7f0200b6;
        
        public static final int img_missport =0x7f0200b7;
        
        public static final int img_missport_hover =0x7f0200b8;
        
        public static final int img_more =0x7f0200b9;
        
        public static final int img_praise_white =0x7f0200ba;
        
        public static final int img_praise_white_pressed =0x7f0200bb;
        
        public static final int img_select_image =0x7f0200bc;
        
        public static final int img_select_image_pressed =0x7f0200bd;
        
        public static final int img_send_face =0x7f0200be;
        
        public static final int img_send_image =0x7f0200bf;
        
        public static final int img_send_location =0x7f0200c0;
        
        public static final int img_send_message =0x7f0200c1;
        
        public static final int img_send_more =0x7f0200c2;
        
        public static final int img_send_photo =0x7f0200c3;
        
        public static final int img_send_text =0x7f0200c4;
        
        public static final int img_send_video =0x7f0200c5;
        
        public static final int img_send_voice =0x7f0200c6;
        
        public static final int img_share =0x7f0200c7;
        
        public static final int img_share_hover =0x7f0200c8;
        
        public static final int img_speed =0x7f0200c9;
        
        public static final int img_sports =0x7f0200ca;
        
        public static final int img_sports_hover =0x7f0200cb;
        
        public static final int img_take_photo =0x7f0200cc;
        
        public static final int img_take_photo_pressed =0x7f0200cd;
        
        public static final int img_takep_hoto =0x7f0200ce;
        
        public static final int img_time =0x7f0200cf;
        
        public static final int img_time_1 =0x7f0200d0;
        
        public static final int img_top_bg =0x7f0200d1;
        
        public static final int img_user =0x7f0200d2;
        
        public static final int img_user_gray =0x7f0200d3;
        
        public static final int layout_bg =0x7f0200d4;
        
        public static final int location_marker =0x7f0200d5;
        
        public static final int location_marker_blue_point =0x7f0200d6;
        
        public static final int location_marker_green_point =0x7f0200d7;
        
        public static final int location_msg =0x7f0200d8;
        
        public static final int map_sport_type_left_bg_selector =0x7f0200d9;
        
        public static final int map_sport_type_left_border_blue =0x7f0200da;
        
        public static final int map_sport_type_left_border_white =0x7f0200db;
        
        public static final int map_sport_type_middle_bg_selector =0x7f0200dc;
        
        public static final int map_sport_type_middle_border_blue =0x7f0200dd;
        
        public static final int map_sport_type_middle_border_white =0x7f0200de;
        
        public static final int map_sport_type_right_bg_selector =0x7f0200df;
        
        public static final int map_sport_type_right_border_blue =0x7f0200e0;
        
        public static final int map_sport_type_right_border_white =0x7f0200e1;
        
        public static final int map_sport_type_textcolor_selector =0x7f0200e2;
        
        public static final int menu_msg_text_color =0x7f0200e3;
        
        public static final int mine_left_border_blue =0x7f0200e4;
        
        public static final int mine_left_border_white =0x7f0200e5;
        
        public static final int mine_right_border_blue =0x7f0200e6;
        
        public static final int mine_right_border_white =0x7f0200e7;
        
        public static final int mine_sex_textcolor_selector =0x7f0200e8;
        
        public static final int mini_avatar_shadow =0x7f0200e9;
        
        public static final int mm_title_back =0x7f0200ea;
        
        public static final int msg_state_fail_resend =0x7f0200eb;
        
        public static final int msg_state_fail_resend_pressed =0x7f0200ec;
        
        public static final int msg_state_failed_resend =0x7f0200ed;
        
        public static final int normal_border =0x7f0200ee;
        
        public static final int photogrid_list_selector =0x7f0200ef;
        
        public static final int record_animate_01 =0x7f0200f0;
        
        public static final int record_animate_02 =0x7f0200f1;
        
        public static final int record_animate_03 =0x7f0200f2;
        
        public static final int record_animate_04 =0x7f0200f3;
        
        public static final int record_animate_05 =0x7f0200f4;
        
        public static final int record_animate_06 =0x7f0200f5;
        
        public static final int record_animate_07 =0x7f0200f6;
        
        public static final int record_animate_08 =0x7f0200f7;
        
        public static final int record_animate_09 =0x7f0200f8;
        
        public static final int record_animate_10 =0x7f0200f9;
        
        public static final int record_animate_11 =0x7f0200fa;
        
        public static final int record_animate_12 =0x7f0200fb;
        
        public static final int record_animate_13 =0x7f0200fc;
        
        public static final int record_animate_14 =0x7f0200fd;
        
        public static final int recording_hint_bg =0x7f0200fe;
        
        public static final int recording_text_hint_bg =0x7f0200ff;
        
        public static final int refresh =0x7f020100;
        
        public static final int refresh_pressed =0x7f020101;
        
        public static final int selector_add_contract =0x7f020102;
        
        public static final int selector_back =0x7f020103;
        
        public static final int selector_bg_female =0x7f020104;
        
        public static final int selector_bg_male =0x7f020105;
        
        public static final int selector_chat_add_user =0x7f020106;
        
        public static final int selector_circular_blue =0x7f020107;
        
        public static final int selector_comment =0x7f020108;
        
        public static final int selector_good =0x7f020109;
        
        public static final int selector_loc =0x7f02010a;
        
        public static final int selector_map_border =0x7f02010b;
        
        public static final int selector_praise_white =0x7f02010c;
        
        public static final int selector_refresh =0x7f02010d;
        
        public static final int selector_refresh_has_bg =0x7f02010e;
        
        public static final int selector_round =0x7f02010f;
        
        public static final int selector_select_image =0x7f020110;
        
        public static final int selector_submit =0x7f020111;
        
        public static final int selector_tab_chat =0x7f020112;
        
        public static final int selector_tab_mine =0x7f020113;
        
        public static final int selector_tab_missport =0x7f020114;
        
        public static final int selector_tab_share =0x7f020115;
        
        public static final int selector_tab_sports =0x7f020116;
        
        public static final int selector_tab_text =0x7f020117;
        
        public static final int selector_take_photo =0x7f020118;
        
        public static final int sf_progress_1 =0x7f020119;
        
        public static final int sf_progress_2 =0x7f02011a;
        
        public static final int sf_progress_3 =0x7f02011b;
        
        public static final int sf_progress_4 =0x7f02011c;
        
        public static final int sf_progress_5 =0x7f02011d;
        
        public static final int sf_progress_6 =0x7f02011e;
        
        public static final int sf_progress_7 =0x7f02011f;
        
        public static final int sf_progress_8 =0x7f020120;
        
        public static final int signin_local_gallry =0x7f020121;
        
        public static final int slidetab_bg_press =0x7f020122;
        
        public static final int small_red_point =0x7f020123;
        
        public static final int submit =0x7f020124;
        
        public static final int submit_pressed =0x7f020125;
        
        public static final int timestampe_bg =0x7f020126;
        
        public static final int umeng_common_gradient_green =0x7f020127;
        
        public static final int umeng_common_gradient_orange =0x7f020128;
        
        public static final int umeng_common_gradient_red =0x7f020129;
        
        public static final int umeng_update_btn_check_off_focused_holo_light =0x7f02012a;
        
        public static final int umeng_update_btn_check_off_holo_light =0x7f02012b;
        
        public static final int umeng_update_btn_check_off_pressed_holo_light =0x7f02012c;
        
        public static final int umeng_update_btn_check_on_focused_holo_light =0x7f02012d;
        
        public static final int umeng_update_btn_check_on_holo_light =0x7f02012e;
        
        public static final int umeng_update_btn_check_on_pressed_holo_light =0x7f02012f;
        
        public static final int umeng_update_button_cancel_bg_focused =0x7f020130;
        
        public static final int umeng_update_button_cancel_bg_normal =0x7f020131;
        
        public static final int umeng_update_button_cancel_bg_selector =0x7f020132;
        
        public static final int umeng_update_button_cancel_bg_tap =0x7f020133;
        
        public static final int umeng_update_button_check_selector =0x7f020134;
        
        public static final int umeng_update_button_close_bg_selector =0x7f020135;
        
        public static final int umeng_update_button_ok_bg_focused =0x7f020136;
        
        public static final int umeng_update_button_ok_bg_normal =0x7f020137;
        
        public static final int umeng_update_button_ok_bg_selector =0x7f020138;
        
        public static final int umeng_update_button_ok_bg_tap =0x7f020139;
        
        public static final int umeng_update_close_bg_normal =0x7f02013a;
        
        public static final int umeng_update_close_bg_tap =0x7f02013b;
        
        public static final int umeng_update_dialog_bg =0x7f02013c;
        
        public static final int umeng_update_title_bg =0x7f02013d;
        
        public static final int umeng_update_wifi_disable =0x7f02013e;
        
        public static final int unread_count_bg =0x7f02013f;
        
        public static final int user_head =0x7f020140;
        
        public static final int video_download_btn_nor =0x7f020141;
        
        public static final int video_play_btn_small_nor =0x7f020142;
        
        public static final int video_recorder_start_btn =0x7f020143;
        
        public static final int video_recorder_stop_btn =0x7f020144;
        
        public static final int voice_unread =0x7f020145;
        
        public static final int wheel_bg =0x7f020146;
        
        public static final int wheel_val =0x7f020147;
        
        public static final int wx_session =0x7f020148;
        
        public static final int wx_timeline =0x7f020149;
        
        public static final int xlistview_arrow =0x7f02014a;
        
        public static final int splitter_hor =0x7f02014b;
    }
    public static final class id {
        public static final int CropOverlayView =0x7f0900eb;
        
        public static final int ImageView_image =0x7f0900ea;
        
        public static final int alert_message =0x7f0900df;
        
        public static final int badge =0x7f090157;
        
        public static final int bmapView =0x7f090008;
        
        public static final int btnAccess =0x7f09013d;
        
        public static final int btnCall =0x7f090179;
        
        public static final int btnClear =0x7f09002a;
        
        public static final int btnDelete =0x7f09014e;
        
        public static final int btnIgnore =0x7f09013f;
        
        public static final int btnLastOne =0x7f090160;
        
        public static final int btnLeft =0x7f0901a2;
        
        public static final int btnMsg =0x7f09017a;
        
        public static final int btnNextOne =0x7f090164;
        
        public static final int btnOk =0x7f0900ed;
        
        public static final int btnReject =0x7f090140;
        
        public static final int btnRight =0x7f0901a1;
        
        public static final int btnSearch =0x7f090029;
        
        public static final int btnSendImage =0x7f090047;
        
        public static final int btnSendLocation =0x7f090048;
        
        public static final int btnSendPhoto =0x7f090049;
        
        public static final int btnSendText =0x7f090042;
        
        public static final int btnSendVideo =0x7f09004a;
        
        public static final int btnTalk =0x7f09003d;
        
        public static final int btn_cancel =0x7f0900e1;
        
        public static final int btn_datetime_cancel =0x7f0901a0;
        
        public static final int btn_datetime_sure =0x7f09019f;
        
        public static final int btn_location_send =0x7f090007;
        
        public static final int chatting_click_area =0x7f09018c;
        
        public static final int chatting_content_iv =0x7f09018d;
        
        public static final int chatting_length_iv =0x7f0900e9;
        
        public static final int chatting_size_iv =0x7f0900e8;
        
        public static final int chatting_status_btn =0x7f090190;
        
        public static final int chatting_video_data_area =0x7f09018e;
        
        public static final int chronometer =0x7f090176;
        
        public static final int ckbShareToWXChat =0x7f0900a7;
        
        public static final int ckbShareToWXFriends =0x7f0900a9;
        
        public static final int container_status_btn =0x7f09018f;
        
        public static final int count =0x7f09011f;
        
        public static final int datePicker =0x7f0900ee;
        
        public static final int day =0x7f09019c;
        
        public static final int distance =0x7f090153;
        
        public static final int edit =0x7f0900e0;
        
        public static final int edtCode =0x7f09006f;
        
        public static final int edtFeedback =0x7f09003a;
        
        public static final int edtInput =0x7f090065;
        
        public static final int edtIntroduce =0x7f090078;
        
        public static final int edtMessage =0x7f090040;
        
        public static final int edtMobileNo =0x7f090027;
        
        public static final int edtNewPassword =0x7f090010;
        
        public static final int edtNickName =0x7f090073;
        
        public static final int edtOldPassword =0x7f09000c;
        
        public static final int edtPassword =0x7f09005d;
        
        public static final int edtPhoneNumber =0x7f09006e;
        
        public static final int edtPlayListName =0x7f090038;
        
        public static final int edtRemark =0x7f09007d;
        
        public static final int edtSayHello =0x7f090034;
        
        public static final int edtSearch =0x7f0900f4;
        
        public static final int edtShareText =0x7f09009c;
        
        public static final int edtSurePassword =0x7f090014;
        
        public static final int edtUsername =0x7f09005b;
        
        public static final int galFilters =0x7f090058;
        
        public static final int galPics =0x7f090053;
        
        public static final int gridView =0x7f09011d;
        
        public static final int gridview =0x7f09004f;
        
        public static final int gvImages =0x7f0900b3;
        
        public static final int gvIntrest =0x7f090009;
        
        public static final int gvShareImage =0x7f09009d;
        
        public static final int horizontalScrollView1 =0x7f0900f1;
        
        public static final int hour =0x7f09019d;
        
        public static final int id_tv_loadingmsg =0x7f090173;
        
        public static final int image =0x7f0900ac;
        
        public static final int imageSwitcher1 =0x7f0900f2;
        
        public static final int imageView =0x7f0900e5;
        
        public static final int imageView1 =0x7f09000b;
        
        public static final int imageView2 =0x7f09000f;
        
        public static final int imageView3 =0x7f090013;
        
        public static final int imageView4 =0x7f09007c;
        
        public static final int imageswitcher =0x7f09005a;
        
        public static final int imageview =0x7f09014f;
        
        public static final int img =0x7f090051;
        
        public static final int imgAddMusicPlayList =0x7f090068;
        
        public static final int imgCheck =0x7f090134;
        
        public static final int imgComment =0x7f0900b5;
        
        public static final int imgCrop =0x7f090050;
        
        public static final int imgHead =0x7f090016;
        
        public static final int imgOyUserHead =0x7f090135;
        
        public static final int imgPic =0x7f090054;
        
        public static final int imgSearch =0x7f0900f3;
        
        public static final int imgSelectImage =0x7f090115;
        
        public static final int imgSendFace =0x7f090041;
        
        public static final int imgSendMore =0x7f09003e;
        
        public static final int imgSendTextOrVoice =0x7f09003c;
        
        public static final int imgSex =0x7f090036;
        
        public static final int imgShare =0x7f090062;
        
        public static final int imgStatus =0x7f090169;
        
        public static final int imgTakePhoto =0x7f090114;
        
        public static final int imgTrackType =0x7f09014c;
        
        public static final int indicator =0x7f09011c;
        
        public static final int isselected =0x7f090118;
        
        public static final int item_image_grid_text =0x7f090117;
        
        public static final int iv_expression =0x7f09017b;
        
        public static final int iv_sendPicture =0x7f090188;
        
        public static final int iv_unread_voice =0x7f090193;
        
        public static final int iv_userhead =0x7f09017d;
        
        public static final int iv_voice =0x7f090191;
        
        public static final int layAbout =0x7f090099;
        
        public static final int layAddContract =0x7f0901b5;
        
        public static final int layAddFriend =0x7f0900ca;
        
        public static final int layAddFriendItem =0x7f09012d;
        
        public static final int layAddShareImage =0x7f09009e;
        
        public static final int layBack =0x7f0901b3;
        
        public static final int layBirthDay =0x7f09008b;
        
        public static final int layBlacklist =0x7f090021;
        
        public static final int layClear =0x7f090028;
        
        public static final int layClearCache =0x7f090094;
        
        public static final int layComments =0x7f0900bc;
        
        public static final int layDesc =0x7f0900c6;
        
        public static final int layEditText =0x7f09003f;
        
        public static final int layFaceContainer =0x7f090044;
        
        public static final int layFeedback =0x7f09010f;
        
        public static final int layHead =0x7f09007f;
        
        public static final int layHide1 =0x7f090025;
        
        public static final int layHide2 =0x7f090026;
        
        public static final int layHide3 =0x7f09002b;
        
        public static final int layHide4 =0x7f09002c;
        
        public static final int layHide5 =0x7f09002d;
        
        public static final int layHide6 =0x7f09002e;
        
        public static final int layHide7 =0x7f09002f;
        
        public static final int layHide8 =0x7f090030;
        
        public static final int layHide9 =0x7f090031;
        
        public static final int layInterest =0x7f09001c;
        
        public static final int layInterestButton =0x7f0900e2;
        
        public static final int layIntroduce =0x7f090087;
        
        public static final int layItemContent =0x7f09015a;
        
        public static final int layLast =0x7f09015f;
        
        public static final int layLeft =0x7f090000;
        
        public static final int layLeftSlideView =0x7f09015b;
        
        public static final int layLogin =0x7f090102;
        
        public static final int layMenu =0x7f090059;
        
        public static final int layMobile =0x7f090081;
        
        public static final int layMusic =0x7f090138;
        
        public static final int layMusicPlayList =0x7f090137;
        
        public static final int layMyMusic =0x7f090106;
        
        public static final int layMyShare =0x7f090103;
        
        public static final int layMyTrack =0x7f090109;
        
        public static final int layNewApply =0x7f0900f5;
        
        public static final int layNext =0x7f090163;
        
        public static final int layNickname =0x7f090084;
        
        public static final int layPP =0x7f090161;
        
        public static final int layPlace =0x7f0900c2;
        
        public static final int layPopup =0x7f090101;
        
        public static final int layPraise =0x7f0900b8;
        
        public static final int layPraiseAndComments =0x7f0900b7;
        
        public static final int layQuit =0x7f09009a;
        
        public static final int layReject =0x7f09013e;
        
        public static final int layRemark =0x7f090019;
        
        public static final int layRemove =0x7f09001f;
        
        public static final int layReport =0x7f090023;
        
        public static final int layRight =0x7f090003;
        
        public static final int layRightSlideView =0x7f090159;
        
        public static final int laySendMore =0x7f090046;
        
        public static final int laySendOther =0x7f090043;
        
        public static final int layShareItem =0x7f0900b1;
        
        public static final int layShareMore =0x7f0900a0;
        
        public static final int layShareTo =0x7f09010c;
        
        public static final int layShareToWChat =0x7f0900aa;
        
        public static final int layShareToWXChat =0x7f0900a6;
        
        public static final int layShareToWXFriends =0x7f0900a8;
        
        public static final int layShareToWXPYQ =0x7f0900ab;
        
        public static final int laySportData =0x7f09016c;
        
        public static final int laySportDataPopup =0x7f0900fc;
        
        public static final int layTerm =0x7f090112;
        
        public static final int layThumbnail =0x7f090052;
        
        public static final int layTime =0x7f0900bf;
        
        public static final int layTitle =0x7f09006d;
        
        public static final int layUpdate =0x7f090096;
        
        public static final int layUserHeight =0x7f09008e;
        
        public static final int layUserWeight =0x7f090091;
        
        public static final int lineChart =0x7f090148;
        
        public static final int linearLayout1 =0x7f090035;
        
        public static final int listview =0x7f0900dd;
        
        public static final int ll_click_area =0x7f09018b;
        
        public static final int ll_file_container =0x7f09017f;
        
        public static final int ll_loading =0x7f090189;
        
        public static final int ll_location =0x7f090197;
        
        public static final int loading =0x7f09011a;
        
        public static final int loadingImageView =0x7f090172;
        
        public static final int loading_layout =0x7f0900ae;
        
        public static final int lst =0x7f090005;
        
        public static final int lstChat =0x7f09003b;
        
        public static final int lstComments =0x7f0900bd;
        
        public static final int lstContracts =0x7f0900f8;
        
        public static final int lstFilter =0x7f0900f0;
        
        public static final int lstFriends =0x7f0900cb;
        
        public static final int lstMarkers =0x7f0900cc;
        
        public static final int lstMusics =0x7f090039;
        
        public static final int lstMyActivity =0x7f090066;
        
        public static final int lstMyShares =0x7f09006a;
        
        public static final int lstMyTracks =0x7f09006b;
        
        public static final int lstOyUsers =0x7f0900fd;
        
        public static final int lstPlayList =0x7f090069;
        
        public static final int lstRequests =0x7f090033;
        
        public static final int lstShares =0x7f090116;
        
        public static final int mVideoView =0x7f090174;
        
        public static final int mapview =0x7f09006c;
        
        public static final int mic_image =0x7f09004c;
        
        public static final int mins =0x7f09019e;
        
        public static final int month =0x7f09019b;
        
        public static final int msg_status =0x7f090194;
        
        public static final int name =0x7f09011e;
        
        public static final int notifi_artist =0x7f09015e;
        
        public static final int notifi_icon =0x7f09015c;
        
        public static final int notifi_song =0x7f09015d;
        
        public static final int pager =0x7f09011b;
        
        public static final int pb_load_local =0x7f0900ad;
        
        public static final int pb_sending =0x7f090180;
        
        public static final int percentage =0x7f09018a;
        
        public static final int progressBar =0x7f0900af;
        
        public static final int radioGroup1 =0x7f0900a3;
        
        public static final int radioWxchat =0x7f0900a4;
        
        public static final int radioWxfriend =0x7f0900a5;
        
        public static final int realtabcontent =0x7f090061;
        
        public static final int recorder_start =0x7f090177;
        
        public static final int recorder_stop =0x7f090178;
        
        public static final int recording_container =0x7f09004b;
        
        public static final int recording_hint =0x7f09004d;
        
        public static final int relativeLayout1 =0x7f0900ec;
        
        public static final int rl_picture =0x7f090198;
        
        public static final int row_rec_location =0x7f090184;
        
        public static final int row_recv_pic =0x7f090187;
        
        public static final int scrollView1 =0x7f09009b;
        
        public static final int snippet =0x7f090158;
        
        public static final int speed =0x7f090155;
        
        public static final int split_comment =0x7f0900bb;
        
        public static final int statusBar =0x7f090168;
        
        public static final int svPlayMusic =0x7f090067;
        
        public static final int switch_btn =0x7f090175;
        
        public static final int textView =0x7f0900b0;
        
        public static final int textView1 =0x7f09000a;
        
        public static final int textView2 =0x7f09000e;
        
        public static final int textView3 =0x7f090012;
        
        public static final int textView4 =0x7f090077;
        
        public static final int textView5 =0x7f09007a;
        
        public static final int textView6 =0x7f09007b;
        
        public static final int textview =0x7f090150;
        
        public static final int time =0x7f090151;
        
        public static final int timePicker =0x7f0900ef;
        
        public static final int timePicker1 =0x7f090199;
        
        public static final int timestamp =0x7f09017c;
        
        public static final int title =0x7f090006;
        
        public static final int tv1 =0x7f090152;
        
        public static final int tv2 =0x7f090154;
        
        public static final int tvSplit =0x7f09016a;
        
        public static final int tvSplit2 =0x7f090171;
        
        public static final int tv_ack =0x7f090195;
        
        public static final int tv_chatcontent =0x7f090186;
        
        public static final int tv_delivered =0x7f090196;
        
        public static final int tv_file_name =0x7f090181;
        
        public static final int tv_file_size =0x7f090182;
        
        public static final int tv_file_state =0x7f090183;
        
        public static final int tv_length =0x7f090192;
        
        public static final int tv_location =0x7f090185;
        
        public static final int tv_userid =0x7f09017e;
        
        public static final int txtAccepted =0x7f09012b;
        
        public static final int txtActivityDesc =0x7f090127;
        
        public static final int txtActivityRight =0x7f090129;
        
        public static final int txtActivitySpace =0x7f090126;
        
        public static final int txtActivityState =0x7f090124;
        
        public static final int txtActivityTime =0x7f090125;
        
        public static final int txtActivityType =0x7f090123;
        
        public static final int txtActivityUserIcon =0x7f090156;
        
        public static final int txtAddContract =0x7f0901b6;
        
        public static final int txtAddress =0x7f090136;
        
        public static final int txtAll =0x7f090133;
        
        public static final int txtApplyCount =0x7f0900f7;
        
        public static final int txtBack =0x7f0901b4;
        
        public static final int txtBirthDay =0x7f09008d;
        
        public static final int txtBirthDayDetail =0x7f09008c;
        
        public static final int txtBlacklist =0x7f090022;
        
        public static final int txtCancel =0x7f090167;
        
        public static final int txtChangePwd =0x7f09007e;
        
        public static final int txtClearCacheDetail =0x7f090095;
        
        public static final int txtClearCode =0x7f090070;
        
        public static final int txtClearIntroduce =0x7f090079;
        
        public static final int txtClearNewPassword =0x7f090011;
        
        public static final int txtClearNickName =0x7f090074;
        
        public static final int txtClearOldPassword =0x7f09000d;
        
        public static final int txtClearPassword =0x7f09005e;
        
        public static final int txtClearSurePassword =0x7f090015;
        
        public static final int txtClearUserName =0x7f09005c;
        
        public static final int txtClickGoodUsers =0x7f0900b9;
        
        public static final int txtComment =0x7f090130;
        
        public static final int txtCommentCount =0x7f0900be;
        
        public static final int txtCreateTime =0x7f0900b4;
        
        public static final int txtCurrentActivity =0x7f090121;
        
        public static final int txtCut =0x7f090056;
        
        public static final int txtDel =0x7f09016b;
        
        public static final int txtDelete =0x7f090120;
        
        public static final int txtDeleted =0x7f09012c;
        
        public static final int txtDesc =0x7f0900c8;
        
        public static final int txtDescDetail =0x7f0900c9;
        
        public static final int txtDescTitle =0x7f0900c7;
        
        public static final int txtDetail =0x7f09009f;
        
        public static final int txtDistance =0x7f09016d;
        
        public static final int txtFeedback =0x7f090111;
        
        public static final int txtFeedbackDetail =0x7f090110;
        
        public static final int txtFemale =0x7f090076;
        
        public static final int txtFilter =0x7f090057;
        
        public static final int txtFlag =0x7f090131;
        
        public static final int txtForgetPassword =0x7f09005f;
        
        public static final int txtFromAlbum =0x7f090165;
        
        public static final int txtGetCode =0x7f090071;
        
        public static final int txtGood =0x7f0900b6;
        
        public static final int txtHasNewApply =0x7f0900f6;
        
        public static final int txtHeadDetail =0x7f090080;
        
        public static final int txtIfJoin =0x7f090128;
        
        public static final int txtImageProcess =0x7f090055;
        
        public static final int txtInterest =0x7f09001d;
        
        public static final int txtInterestDetail =0x7f09001e;
        
        public static final int txtInterestIcon =0x7f0900e3;
        
        public static final int txtInterestText =0x7f0900e4;
        
        public static final int txtIntroduce =0x7f090089;
        
        public static final int txtIntroduceDetail =0x7f090088;
        
        public static final int txtIntroduction =0x7f090037;
        
        public static final int txtIsCurrentActivity =0x7f090139;
        
        public static final int txtLabel0 =0x7f0900cf;
        
        public static final int txtLabel1 =0x7f0900d1;
        
        public static final int txtLabel2 =0x7f0900d3;
        
        public static final int txtLabel3 =0x7f0900d5;
        
        public static final int txtLabel4 =0x7f0900d7;
        
        public static final int txtLabel5 =0x7f0900d9;
        
        public static final int txtLabel6 =0x7f0900db;
        
        public static final int txtLastTalkTime =0x7f09012e;
        
        public static final int txtLeaveActivity =0x7f09013a;
        
        public static final int txtLeft =0x7f090001;
        
        public static final int txtLocPoint =0x7f090100;
        
        public static final int txtMale =0x7f090075;
        
        public static final int txtMessage =0x7f0900b2;
        
        public static final int txtMissport =0x7f090170;
        
        public static final int txtMobile =0x7f090083;
        
        public static final int txtMobileDetail =0x7f090082;
        
        public static final int txtMyMusic =0x7f090108;
        
        public static final int txtMyMusicDetail =0x7f090107;
        
        public static final int txtMyShare =0x7f090105;
        
        public static final int txtMyShareDetail =0x7f090104;
        
        public static final int txtMyTrack =0x7f09010b;
        
        public static final int txtMyTrackDetail =0x7f09010a;
        
        public static final int txtName =0x7f09012a;
        
        public static final int txtNick =0x7f090063;
        
        public static final int txtNickName =0x7f090017;
        
        public static final int txtNickname =0x7f090086;
        
        public static final int txtNicknameDetail =0x7f090085;
        
        public static final int txtOy =0x7f090064;
        
        public static final int txtPace =0x7f09016e;
        
        public static final int txtPaceLabel =0x7f09016f;
        
        public static final int txtPhoneNo =0x7f090122;
        
        public static final int txtPlace =0x7f0900c5;
        
        public static final int txtPlaceDetail =0x7f0900c4;
        
        public static final int txtPlaceTitle =0x7f0900c3;
        
        public static final int txtPlayPause =0x7f090162;
        
        public static final int txtPraiseCount =0x7f0900ba;
        
        public static final int txtRefresh =0x7f0900fe;
        
        public static final int txtRegister =0x7f090060;
        
        public static final int txtRemark =0x7f09001b;
        
        public static final int txtRemarkDetail =0x7f09001a;
        
        public static final int txtRemove =0x7f090020;
        
        public static final int txtReport =0x7f090024;
        
        public static final int txtRequests =0x7f090032;
        
        public static final int txtRight =0x7f090004;
        
        public static final int txtSave =0x7f0900dc;
        
        public static final int txtSayHello =0x7f09013c;
        
        public static final int txtSegmentKM =0x7f090149;
        
        public static final int txtSegmentProgress =0x7f09014a;
        
        public static final int txtSegmentTime =0x7f09014b;
        
        public static final int txtSelected =0x7f09012f;
        
        public static final int txtServiceInfo =0x7f090072;
        
        public static final int txtSetCurrent =0x7f09013b;
        
        public static final int txtSex =0x7f09008a;
        
        public static final int txtShareTo =0x7f09010e;
        
        public static final int txtShareToDetail =0x7f09010d;
        
        public static final int txtSign =0x7f090018;
        
        public static final int txtSportInfo =0x7f090141;
        
        public static final int txtSportTpyeJogging =0x7f0900f9;
        
        public static final int txtSportTypeRiding =0x7f0900fa;
        
        public static final int txtSportTypeWalking =0x7f0900fb;
        
        public static final int txtStart =0x7f0900ff;
        
        public static final int txtStartEndActivity =0x7f0900cd;
        
        public static final int txtTakePhoto =0x7f090166;
        
        public static final int txtTerm =0x7f090113;
        
        public static final int txtTime =0x7f0900c1;
        
        public static final int txtTimeDetail =0x7f0900c0;
        
        public static final int txtTitle =0x7f090002;
        
        public static final int txtTrackInfo =0x7f09014d;
        
        public static final int txtUnReadCount =0x7f090132;
        
        public static final int txtUnit0 =0x7f090142;
        
        public static final int txtUnit1 =0x7f090143;
        
        public static final int txtUnit2 =0x7f090144;
        
        public static final int txtUnit3 =0x7f090145;
        
        public static final int txtUnit4 =0x7f090146;
        
        public static final int txtUnit5 =0x7f090147;
        
        public static final int txtUserHeight =0x7f090090;
        
        public static final int txtUserHeightDetail =0x7f09008f;
        
        public static final int txtUserWeight =0x7f090093;
        
        public static final int txtUserWeightDetail =0x7f090092;
        
        public static final int txtValue0 =0x7f0900ce;
        
        public static final int txtValue1 =0x7f0900d0;
        
        public static final int txtValue2 =0x7f0900d2;
        
        public static final int txtValue3 =0x7f0900d4;
        
        public static final int txtValue4 =0x7f0900d6;
        
        public static final int txtValue5 =0x7f0900d8;
        
        public static final int txtValue6 =0x7f0900da;
        
        public static final int txtVer =0x7f090098;
        
        public static final int txtVerDetail =0x7f090097;
        
        public static final int txtWxSession =0x7f0900a2;
        
        public static final int txtWxTimeLine =0x7f0900a1;
        
        public static final int umeng_common_icon_view =0x7f0901a3;
        
        public static final int umeng_common_notification =0x7f0901a7;
        
        public static final int umeng_common_notification_controller =0x7f0901a4;
        
        public static final int umeng_common_progress_bar =0x7f0901aa;
        
        public static final int umeng_common_progress_text =0x7f0901a9;
        
        public static final int umeng_common_rich_notification_cancel =0x7f0901a6;
        
        public static final int umeng_common_rich_notification_continue =0x7f0901a5;
        
        public static final int umeng_common_title =0x7f0901a8;
        
        public static final int umeng_update_content =0x7f0901ae;
        
        public static final int umeng_update_frame =0x7f0901ab;
        
        public static final int umeng_update_id_cancel =0x7f0901b1;
        
        public static final int umeng_update_id_check =0x7f0901af;
        
        public static final int umeng_update_id_close =0x7f0901ad;
        
        public static final int umeng_update_id_ignore =0x7f0901b2;
        
        public static final int umeng_update_id_ok =0x7f0901b0;
        
        public static final int umeng_update_wifi_indicator =0x7f0901ac;
        
        public static final int video_data_area =0x7f0900e7;
        
        public static final int video_icon =0x7f0900e6;
        
        public static final int viewpager =0x7f09004e;
        
        public static final int vpFace =0x7f090045;
        
        public static final int webView =0x7f0900de;
        
        public static final int xlistview_footer_content =0x7f0901b7;
        
        public static final int xlistview_footer_hint_textview =0x7f0901b9;
        
        public static final int xlistview_footer_progressbar =0x7f0901b8;
        
        public static final int xlistview_header_arrow =0x7f0901be;
        
        public static final int xlistview_header_content =0x7f0901ba;
        
        public static final int xlistview_header_hint_textview =0x7f0901bc;
        
        public static final int xlistview_header_progressbar =0x7f0901bf;
        
        public static final int layActivityMgr =0x7f0901c0;
        
        public static final int xlistview_header_text =0x7f0901bb;
        
        public static final int xlistview_header_time =0x7f0901bd;
        
        public static final int year =0x7f09019a;
        
        public static final int zoomableImageView1 =0x7f090119;
    }
    public static final class layout {
        public static final int activity_add_friend_to_activity =0x7f030000;
        
        public static final int activity_baidumap =0x7f030001;
        
        public static final int activity_change_contract_interest =0x7f030002;
        
        public static final int activity_change_password =0x7f030003;
        
        public static final int activity_contract_info =0x7f030004;
        
        public static final int activity_contract_request =0x7f030005;
        
        public static final int activity_contract_request_submit =0x7f030006;
        
        public static final int activity_contract_search_result =0x7f030007;
        
        public static final int activity_count_down =0x7f030008;
        
        public static final int activity_edit_music_play_list =0x7f030009;
        
        public static final int activity_feedback =0x7f03000a;
        
        public static final int activity_hx_chat =0x7f03000b;
        
        public static final int activity_image_browser =0x7f03000c;
        
        public static final int activity_image_bucket =0x7f03000d;
        
        public static final int activity_image_crop =0x7f03000e;
        
        public static final int activity_image_grid =0x7f03000f;
        
        public static final int activity_image_process =0x7f030010;
        
        public static final int activity_image_switcher =0x7f030011;
        
        public static final int activity_login =0x7f030012;
        
        public static final int activity_login_ex =0x7f030013;
        
        public static final int activity_main =0x7f030014;
        
        public static final int activity_map_share_popup =0x7f030015;
        
        public static final int activity_multi_line_text_update =0x7f030016;
        
        public static final int activity_my_activity =0x7f030017;
        
        public static final int activity_my_music =0x7f030018;
        
        public static final int activity_my_share =0x7f030019;
        
        public static final int activity_my_tracks =0x7f03001a;
        
        public static final int activity_receive_location_map =0x7f03001b;
        
        public static final int activity_register =0x7f03001c;
        
        public static final int activity_register2 =0x7f03001d;
        
        public static final int activity_register2_ex =0x7f03001e;
        
        public static final int activity_register_ex =0x7f03001f;
        
        public static final int activity_remark_contract =0x7f030020;
        
        public static final int activity_reset_password =0x7f030021;
        
        public static final int activity_reset_password_ex =0x7f030022;
        
        public static final int activity_self_info =0x7f030023;
        
        public static final int activity_send_location_map =0x7f030024;
        
        public static final int activity_setting =0x7f030025;
        
        public static final int activity_share =0x7f030026;
        
        public static final int activity_share_to =0x7f030027;
        
        public static final int activity_show_big_image =0x7f030028;
        
        public static final int activity_show_file =0x7f030029;
        
        public static final int activity_single_line_text_update =0x7f03002a;
        
        public static final int activity_single_share =0x7f03002b;
        
        public static final int activity_splash =0x7f03002c;
        
        public static final int activity_sport_activity_edit =0x7f03002d;
        
        public static final int activity_sport_activity_map =0x7f03002e;
        
        public static final int activity_sport_activity_mgr =0x7f03002f;
        
        public static final int activity_sport_info =0x7f030030;
        
        public static final int activity_sport_trace_detail =0x7f030031;
        
        public static final int activity_term_of_service =0x7f030032;
        
        public static final int activity_user_share_list =0x7f030033;
        
        public static final int alert_dialog =0x7f030034;
        
        public static final int button_interest_selector =0x7f030035;
        
        public static final int choose_griditem =0x7f030036;
        
        public static final int commom_back_btn =0x7f030037;
        
        public static final int context_menu_for_image =0x7f030038;
        
        public static final int context_menu_for_location =0x7f030039;
        
        public static final int context_menu_for_text =0x7f03003a;
        
        public static final int context_menu_for_video =0x7f03003b;
        
        public static final int context_menu_for_voice =0x7f03003c;
        
        public static final int crop_image_view =0x7f03003d;
        
        public static final int dialog_datetime_picker =0x7f03003e;
        
        public static final int dialog_gender_filter =0x7f03003f;
        
        public static final int dlg_single_share =0x7f030040;
        
        public static final int expression_gridview =0x7f030041;
        
        public static final int fragment_chat =0x7f030042;
        
        public static final int fragment_map =0x7f030043;
        
        public static final int fragment_mine =0x7f030044;
        
        public static final int fragment_share =0x7f030045;
        
        public static final int fragment_sports =0x7f030046;
        
        public static final int griditem_share =0x7f030047;
        
        public static final int griditem_share_image =0x7f030048;
        
        public static final int image_browser_fragment =0x7f030049;
        
        public static final int image_detail_fragment =0x7f03004a;
        
        public static final int image_detail_pager =0x7f03004b;
        
        public static final int image_grid_fragment =0x7f03004c;
        
        public static final int item_image_bucket =0x7f03004d;
        
        public static final int item_image_grid =0x7f03004e;
        
        public static final int layout_title_image_0_fallen =0x7f03004f;
        
        public static final int layout_title_text_0_fallen =0x7f030050;
        
        public static final int left_slide_item_view =0x7f030051;
        
        public static final int listitem_activity =0x7f030052;
        
        public static final int listitem_activity_friend =0x7f030053;
        
        public static final int listitem_add_friend =0x7f030054;
        
        public static final int listitem_comment =0x7f030055;
        
        public static final int listitem_comment_for_list =0x7f030056;
        
        public static final int listitem_contracts =0x7f030057;
        
        public static final int listitem_filter_all =0x7f030058;
        
        public static final int listitem_filter_female =0x7f030059;
        
        public static final int listitem_filter_friend =0x7f03005a;
        
        public static final int listitem_filter_group1 =0x7f03005b;
        
        public static final int listitem_filter_group2 =0x7f03005c;
        
        public static final int listitem_filter_male =0x7f03005d;
        
        public static final int listitem_image_process_filter =0x7f03005e;
        
        public static final int listitem_image_process_thumb =0x7f03005f;
        
        public static final int listitem_map_oy_user =0x7f030060;
        
        public static final int listitem_map_oy_user_ex =0x7f030061;
        
        public static final int listitem_marker_address =0x7f030062;
        
        public static final int listitem_music_playlist =0x7f030063;
        
        public static final int listitem_music_select =0x7f030064;
        
        public static final int listitem_my_activity =0x7f030065;
        
        public static final int listitem_requests =0x7f030066;
        
        public static final int listitem_share =0x7f030067;
        
        public static final int listitem_sport_sum_0 =0x7f030068;
        
        public static final int listitem_sport_sum_1 =0x7f030069;
        
        public static final int listitem_sport_sum_2 =0x7f03006a;
        
        public static final int listitem_sport_sum_3 =0x7f03006b;
        
        public static final int listitem_sport_sum_4 =0x7f03006c;
        
        public static final int listitem_sport_sum_5 =0x7f03006d;
        
        public static final int listitem_sport_sum_6 =0x7f03006e;
        
        public static final int listitem_sport_sum_7 =0x7f03006f;
        
        public static final int listitem_track =0x7f030070;
        
        public static final int main_tab_view =0x7f030071;
        
        public static final int marker_info_window_activity =0x7f030072;
        
        public static final int marker_info_window_activity_normal =0x7f030073;
        
        public static final int marker_info_window_activity_selected =0x7f030074;
        
        public static final int marker_info_window_activity_trans =0x7f030075;
        
        public static final int marker_info_window_stranger =0x7f030076;
        
        public static final int merge_slide_item_view =0x7f030077;
        
        public static final int notification_media_player =0x7f030078;
        
        public static final int ppw_gender_filter =0x7f030079;
        
        public static final int ppw_select_image =0x7f03007a;
        
        public static final int ppw_share =0x7f03007b;
        
        public static final int ppw_single_share_activity =0x7f03007c;
        
        public static final int ppw_sport_on_map =0x7f03007d;
        
        public static final int ppw_track_detail_activity =0x7f03007e;
        
        public static final int progress_dialog =0x7f03007f;
        
        public static final int recorder_activity =0x7f030080;
        
        public static final int right_slide_item_view =0x7f030081;
        
        public static final int row_expression =0x7f030082;
        
        public static final int row_received_file =0x7f030083;
        
        public static final int row_received_location =0x7f030084;
        
        public static final int row_received_message =0x7f030085;
        
        public static final int row_received_picture =0x7f030086;
        
        public static final int row_received_video =0x7f030087;
        
        public static final int row_received_voice =0x7f030088;
        
        public static final int row_sent_file =0x7f030089;
        
        public static final int row_sent_location =0x7f03008a;
        
        public static final int row_sent_message =0x7f03008b;
        
        public static final int row_sent_picture =0x7f03008c;
        
        public static final int row_sent_video =0x7f03008d;
        
        public static final int row_sent_voice =0x7f03008e;
        
        public static final int showvideo_activity =0x7f03008f;
        
        public static final int time_layout =0x7f030090;
        
        public static final int time_layout_two =0x7f030091;
        
        public static final int ui_title_0_fallen =0x7f030092;
        
        public static final int ui_title_1_fallen =0x7f030093;
        
        public static final int umeng_common_download_notification =0x7f030094;
        
        public static final int umeng_update_dialog =0x7f030095;
        
        public static final int view_user_head =0x7f030096;
        
        public static final int xlistview_footer =0x7f030097;
        
        public static final int xlistview_header =0x7f030098;
    }
    public static final class string {
        public static final int Did_not_download =0x7f07002a;
        
        public static final int Download_the_pictures =0x7f070025;
        
        public static final int Download_the_pictures_new =0x7f070026;
        
        public static final int Failed_to_download_file =0x7f070011;
        
        public static final int File_does_not_exist =0x7f070042;
        
        public static final int Have_downloaded =0x7f070029;
        
        public static final int Into_the_blacklist =0x7f070028;
        
        public static final int Is_download_voice_click_later =0x7f070012;
        
        public static final int Making_sure_your_location =0x7f070040;
        
        public static final int Network_error =0x7f07003f;
        
        public static final int Open_the_equipment_failure =0x7f070034;
        
        public static final int Recording_without_permission =0x7f070036;
        
        public static final int Send_voice_need_sdcard_support =0x7f070035;
        
        public static final int The_file_is_not_greater_than_10_m =0x7f070043;
        
        public static final int The_recording_time_is_too_short =0x7f070037;
        
        public static final int The_video_to_start =0x7f07002f;
        
        public static final int UMAppUpdate =0x7f070060;
        
        public static final int UMBreak_Network =0x7f070058;
        
        public static final int UMDialog_InstallAPK =0x7f070064;
        
        public static final int UMGprsCondition =0x7f07005e;
        
        public static final int UMIgnore =0x7f070062;
        
        public static final int UMNewVersion =0x7f07005a;
        
        public static final int UMNotNow =0x7f070061;
        
        public static final int UMTargetSize =0x7f07005d;
        
        public static final int UMToast_IsUpdating =0x7f070063;
        
        public static final int UMUpdateCheck =0x7f070065;
        
        public static final int UMUpdateContent =0x7f07005b;
        
        public static final int UMUpdateNow =0x7f07005f;
        
        public static final int UMUpdateSize =0x7f07005c;
        
        public static final int UMUpdateTitle =0x7f070059;
        
        public static final int Video_footage =0x7f07002e;
        
        public static final int Whether_to_send =0x7f070030;
        
        public static final int app_name =0x7f070000;
        
        public static final int button_send =0x7f07003e;
        
        public static final int cancel =0x7f070032;
        
        public static final int cant_find_pictures =0x7f07001b;
        
        public static final int confirm_resend =0x7f07001a;
        
        public static final int connect_failuer_toast =0x7f07000f;
        
        public static final int copy_message =0x7f070014;
        
        public static final int delete =0x7f070017;
        
        public static final int delete_message =0x7f070013;
        
        public static final int delete_video =0x7f070016;
        
        public static final int delete_voice =0x7f070015;
        
        public static final int downwaiting =0x7f070010;
        
        public static final int error_key =0x7f070046;
        
        public static final int error_network =0x7f070044;
        
        public static final int error_other =0x7f070047;
        
        public static final int error_send_invalid_content =0x7f07000d;
        
        public static final int error_send_not_in_the_group =0x7f07000e;
        
        public static final int file =0x7f070021;
        
        public static final int forward =0x7f070018;
        
        public static final int is_down_please_wait =0x7f070027;
        
        public static final int location_message =0x7f07003d;
        
        public static final int location_prefix =0x7f07001e;
        
        public static final int location_recv =0x7f07001c;
        
        public static final int move_up_to_cancel =0x7f070038;
        
        public static final int no_result =0x7f070045;
        
        public static final int not_download =0x7f07002b;
        
        public static final int ok =0x7f070031;
        
        public static final int picture =0x7f07001f;
        
        public static final int please_check =0x7f070041;
        
        public static final int prompt =0x7f070033;
        
        public static final int receive_the_passthrough =0x7f07000b;
        
        public static final int recoding_fail =0x7f07003a;
        
        public static final int recording_video =0x7f07001d;
        
        public static final int release_to_cancel =0x7f070039;
        
        public static final int resend =0x7f070019;
        
        public static final int sd_card_does_not_exist =0x7f07002c;
        
        public static final int send_fail =0x7f07000c;
        
        public static final int send_failure_please =0x7f07003b;
        
        public static final int service_error =0x7f070001;
        
        public static final int service_return_error =0x7f070002;
        
        public static final int shake =0x7f070024;
        
        public static final int temporary_does_not =0x7f07002d;
        
        public static final int text_ack_msg =0x7f070009;
        
        public static final int text_delivered_msg =0x7f07000a;
        
        public static final int umeng_common_action_cancel =0x7f07004d;
        
        public static final int umeng_common_action_continue =0x7f07004c;
        
        public static final int umeng_common_action_info_exist =0x7f070049;
        
        public static final int umeng_common_action_pause =0x7f07004b;
        
        public static final int umeng_common_download_failed =0x7f070053;
        
        public static final int umeng_common_download_finish =0x7f070054;
        
        public static final int umeng_common_download_notification_prefix =0x7f07004e;
        
        public static final int umeng_common_icon =0x7f070057;
        
        public static final int umeng_common_info_interrupt =0x7f07004a;
        
        public static final int umeng_common_network_break_alert =0x7f070052;
        
        public static final int umeng_common_patch_finish =0x7f070055;
        
        public static final int umeng_common_pause_notification_prefix =0x7f07004f;
        
        public static final int umeng_common_start_download_notification =0x7f070050;
        
        public static final int umeng_common_start_patch_notification =0x7f070051;
        
        public static final int umeng_common_silent_download_finish =0x7f070056;
        
        public static final int unable_to_get_loaction =0x7f07003c;
        
        public static final int video =0x7f070020;
        
        public static final int voice =0x7f070023;
        
        public static final int voice_call =0x7f070022;
        
        public static final int viewpager_indicator =0x7f070048;
        
        public static final int xlistview_footer_hint_normal =0x7f070007;
        
        public static final int xlistview_footer_hint_ready =0x7f070008;
        
        public static final int xlistview_header_hint_loading =0x7f070005;
        
        public static final int xlistview_header_hint_normal =0x7f070003;
        
        public static final int xlistview_header_hint_ready =0x7f070004;
        
        public static final int xlistview_header_last_time =0x7f070006;
    }
    public static final class style {
        public static final int ActivityLayoutItem =0x7f080006;
        
        public static final int AnimFade2 =0x7f08000e;
        
        public static final int AppBaseTheme =0x7f080000;
        
        public static final int AppTheme =0x7f080001;
        
        public static final int CustomDialog =0x7f080002;
        
        public static final int CustomProgressDialog =0x7f080003;
        
        public static final int MyAlertDialog =0x7f08000a;
        
        public static final int MyDialog =0x7f080004;
        
        public static final int MyDialogStyle =0x7f080009;
        
        public static final int TitleBarButtonFont =0x7f080008;
        
        public static final int TitleBarTitleFont =0x7f080007;
        
        public static final int TransparentBackgroundDialogStyle =0x7f080005;
        
        public static final int chat_content_date_style =0x7f08000c;
        
        public static final int chat_text_date_style =0x7f08000b;
        
        public static final int chat_text_name_style =0x7f08000d;
        
        public static final int horizontal_slide =0x7f08000f;
    }
}
