package com.lorverix.phone.yssh;

/**
 * Generated drawable IDs: 0x7f020000 plus an entry index, with entries in name order. add_btn is
 * entry 0 and wait_btn is entry 0x67 = 103, so there are 104 drawables. Adding or renaming an
 * image can shift every later ID, so never store these values outside the build.
 */
public final class R$drawable {
      public static final int add_btn=0x7f020000;
        public static final int advice_pic_ico=0x7f020001;
        public static final int again_btn=0x7f020002;
        public static final int ans_ico_gift=0x7f020003;
        public static final int ans_ico_heart=0x7f020004;
        public static final int ans_ico_jin=0x7f020005;
        public static final int ans_ico_shouquan=0x7f020006;
        public static final int ans_ico_tong=0x7f020007;
        public static final int ans_ico_tuoguan=0x7f020008;
        public static final int ans_ico_yin=0x7f020009;
        public static final int ans_record_ico=0x7f02000a;
        public static final int back=0x7f02000b;
        public static final int begin_btn=0x7f02000c;
        public static final int bg_ask=0x7f02000d;
        public static final int bottom_bg=0x7f02000e;
        public static final int choose_line_height=0x7f02000f;
        public static final int city_btn=0x7f020010;
        public static final int default_head=0x7f020011;
        public static final int default_pic=0x7f020012;
        public static final int finger_red=0x7f020013;
        public static final int finger_white=0x7f020014;
        public static final int finger_yellow=0x7f020015;
        public static final int firstscream_bg=0x7f020016;
        public static final int firstscream_logo01=0x7f020017;
        public static final int gift_ico=0x7f020018;
        public static final int gps=0x7f020019;
        public static final int head_bg=0x7f02001a;
        public static final int ic_launcher=0x7f02001b;
        public static final int ico1_bg=0x7f02001c;
        public static final int ico1_point=0x7f02001d;
        public static final int ico2_bg=0x7f02001e;
        public static final int ico2_point=0x7f02001f;
        public static final int ico2_white=0x7f020020;
        public static final int ico2_yellow=0x7f020021;
        public static final int ico3_bg=0x7f020022;
        public static final int ico3_point=0x7f020023;
        public static final int j_bluebg_btn=0x7f020024;
        public static final int j_line_02=0x7f020025;
        public static final int j_que_bg=0x7f020026;
        public static final int j_que_msgbg_his=0x7f020027;
        public static final int j_que_msgbg_mine=0x7f020028;
        public static final int j_que_tab_bg=0x7f020029;
        public static final int j_redbg_btn=0x7f02002a;
        public static final int j_redico_jiaobiao=0x7f02002b;
        public static final int j_say_bg=0x7f02002c;
        public static final int j_selected_border=0x7f02002d;
        public static final int j_textbox_bg=0x7f02002e;
        public static final int j_yellowbg_btn=0x7f02002f;
        public static final int jiu_ans_ico_money=0x7f020030;
        public static final int line_02=0x7f020031;
        public static final int login_logo=0x7f020032;
        public static final int menu_btn=0x7f020033;
        public static final int money_ico=0x7f020034;
        public static final int msg_btn=0x7f020035;
        public static final int my_bg=0x7f020036;
        public static final int my_cashout_ico=0x7f020037;
        public static final int my_edit_btn=0x7f020038;
        public static final int my_gift_ico=0x7f020039;
        public static final int my_gify_btn=0x7f02003a;
        public static final int my_money_btn=0x7f02003b;
        public static final int my_recharge_ico=0x7f02003c;
        public static final int my_score_btn=0x7f02003d;
        public static final int my_score_ico=0x7f02003e;
        public static final int my_setting_btn=0x7f02003f;
        public static final int my_task_ico=0x7f020040;
        public static final int my_top_bg_01=0x7f020041;
        public static final int my_top_bg_02=0x7f020042;
        public static final int myq_listput=0x7f020043;
        public static final int myq_listshow=0x7f020044;
        public static final int payselected_bg=0x7f020045;
        public static final int que_ans_btn=0x7f020046;
        public static final int que_askagain_btn=0x7f020047;
        public static final int que_btn_bg=0x7f020048;
        public static final int que_check_btn=0x7f020049;
        public static final int que_details_btn=0x7f02004a;
        public static final int que_hand_ico=0x7f02004b;
        public static final int que_line_01=0x7f02004c;
        public static final int que_more_btn=0x7f02004d;
        public static final int que_record_ico=0x7f02004e;
        public static final int que_vip_ico=0x7f02004f;
        public static final int run=0x7f020050;
        public static final int say_btn_bg=0x7f020051;
        public static final int say_my_btn=0x7f020052;
        public static final int select_btn=0x7f020053;
        public static final int selected_btn=0x7f020054;
        public static final int setting_about_ico=0x7f020055;
        public static final int setting_account_ico=0x7f020056;
        public static final int setting_advice_ico=0x7f020057;
        public static final int setting_askway_ico=0x7f020058;
        public static final int setting_fz_ico=0x7f020059;
        public static final int setting_help_ico=0x7f02005a;
        public static final int setting_message_ico=0x7f02005b;
        /**
         * step0 to step5 are consecutive, 0x7f02005c to 0x7f020061, but only while no new name
         * sorts between them. An index such as step0 + 3 = step3 breaks if one does.
         */
        public static final int step0=0x7f02005c;
        public static final int step1=0x7f02005d;
        public static final int step2=0x7f02005e;
        public static final int step3=0x7f02005f;
        public static final int step4=0x7f020060;
        public static final int step5=0x7f020061;
        public static final int textbox_bg=0x7f020062;
        public static final int textboxinput_bg=0x7f020063;
        public static final int thanks_ico=0x7f020064;
        public static final int turnoff=0x7f020065;
        public static final int turnon=0x7f020066;
        /**
         * Last entry. A new name sorting after it takes 0x7f020068.
         */
        public static final int wait_btn=0x7f020067;
    }
