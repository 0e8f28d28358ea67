package com.lanvetix.note;

public final class R {

    public static final class styleable {

        public static final int[] SlipButton = {
        	2130771982, 2130771983, 2130771984
        };

        public static final int SlipButton_bg = 0;

        public static final int SlipButton_slipImg = 1;

        public static final int SlipButton_slipOn = 2;
        
        public static final int[] CircularImageView = {
        	2130771972, 2130771973, 2130771974, 2130771975
        };

        public static final int CircularImageView_border = 0;

        public static final int CircularImageView_border_width = 1;

        public static final int CircularImageView_border_color = 2;

        public static final int CircularImageView_shadow = 3;

        public static final int[] Theme = { 
        	2130771976
        };

        public static final int Theme_circularImageViewStyle = 0;

        public static final int[] CircleImageView = {
        	2130771981
        };

        public static final int CircleImageView_borderWidth = 0;

        public static final int[] TasksCompletedView = {
        	2130771977, 2130771978, 2130771979, 2130771980
        };

        public static final int TasksCompletedView_radius = 0;

        public static final int TasksCompletedView_strokeWidth = 1;

        public static final int TasksCompletedView_circleColor = 2;

        public static final int TasksCompletedView_ringColor = 3;

        public static final int[] img_mark = {
        	2130771970, 2130771971
        };

        public static final int img_mark_img_width = 0;

        public static final int img_mark_img_height = 1;

        public static final int[] pulltorefreshview = {
        	2130771968, 2130771969
        };

        public static final int pulltorefreshview_addFooterLoad = 0;

        public static final int pulltorefreshview_test = 1;
    }
    
    public static final class string {

        public static final int setting = 2131231065;
        public static final int setting_about = 2131231138;
        public static final int setting_address = 2131231075;
        public static final int setting_age = 2131231071;
        public static final int setting_cfrmnewpwd = 2131231155;
        public static final int setting_cfrmnewpwdhint = 2131231156;
        public static final int setting_changepwd = 2131231135;
        public static final int setting_chooseaddress = 2131231158;
        public static final int setting_closenotify = 2131231157;
        public static final int setting_editinfo = 2131231147;
        public static final int setting_email = 2131231070;
        public static final int setting_emotion = 2131231080;
        public static final int setting_evaluate = 2131231137;
        public static final int setting_feedback = 2131231139;
        public static final int setting_feedmsg = 2131231141;
        public static final int setting_gender = 2131231069;
        public static final int setting_guanzhu = 2131231150;
        public static final int setting_hobby = 2131231079;
        public static final int setting_hobby_hint = 2131231074;
        public static final int setting_icon = 2131231144;
        public static final int setting_jingnei = 2131231159;
        public static final int setting_jingwai = 2131231160;
        public static final int setting_job = 2131231077;
        public static final int setting_logout = 2131231133;
        public static final int setting_medal = 2131231136;
        public static final int setting_mishuname = 2131231149;
        public static final int setting_my = 2131231129;
        public static final int setting_my_favorite = 2131231008;
        public static final int setting_my_signature = 2131231011;
        public static final int setting_my_viewhistory = 2131231010;
        public static final int setting_mycontacts = 2131231130;
        public static final int setting_myorder = 2131231131;
        public static final int setting_mytheme = 2131231132;
        public static final int setting_newpwd = 2131231153;
        public static final int setting_newpwdhint = 2131231154;
        public static final int setting_nickname = 2131231067;
        public static final int setting_nickname_hint = 2131231068;
        public static final int setting_notification = 2131231134;
        public static final int setting_oldpwd = 2131231151;
        public static final int setting_oldpwdhint = 2131231152;
        public static final int setting_qq = 2131231142;
        public static final int setting_savetext = 2131231140;
        public static final int setting_school = 2131231078;
        public static final int setting_searchcontacts = 2131231148;
        public static final int setting_sign = 2131231072;
        public static final int setting_sign_hint = 2131231073;
        public static final int setting_slogan = 2131231145;
        public static final int setting_tel = 2131231076;
        public static final int setting_website = 2131231146;
        public static final int setting_weibo = 2131231143;
        public static final int settingcity = 2131231012;
        public static final int settingicon = 2131231009;
        public static final int signature = 2131230970;
        public static final int simple_AlbumComponent = 2131231176;
        public static final int simple_CameraComponent = 2131231177;
        public static final int simple_EditAdvancedComponent = 2131231174;
        public static final int simple_EditAndCutComponent = 2131231172;
        public static final int simple_EditAvatarComponent = 2131231173;
        public static final int simple_EditMultipleComponent = 2131231175;
        public static final int simple_group_adv_comp = 2131231168;
        public static final int simple_group_comp = 2131231169;
        public static final int simple_group_define = 2131231171;
        public static final int simple_group_extend = 2131231170;
        public static final int splash_wifi_ask = 2131230918;
        public static final int splash_wifi_false = 2131230920;
        public static final int splash_wifi_true = 2131230919;
        public static final int submiting = 2131231045;
        public static final int tab_classbook = 2131230929;
        public static final int tab_detail = 2131230930;
        public static final int tab_find = 2131230922;
        public static final int tab_home = 2131230921;
        public static final int tab_issue = 2131230926;
        public static final int tab_mine = 2131230924;
        public static final int tab_msg = 2131230923;
        public static final int tab_receive = 2131230925;
        public static final int takephoto = 2131230986;
        public static final int tape_begin = 2131231018;
        public static final int tape_end = 2131231019;
        public static final int title_activity_main = 2131231164;
        public static final int title_dialog_photo = 2131230913;
        public static final int topicreport = 2131231128;
        public static final int tuya = 2131231029;
        public static final int tv_account_2 = 2131230960;
        public static final int tv_address = 2131230964;
        public static final int tv_company = 2131230962;
        public static final int tv_hobby = 2131230963;
        public static final int tv_job = 2131230961;
        public static final int tv_personal_introduction = 2131230965;
        public static final int umeng_example_home_btn_plus = 2131231233;
        public static final int umeng_socialize_back = 2131231188;
        public static final int umeng_socialize_cancel_btn_str = 2131231236;
        public static final int umeng_socialize_comment = 2131231186;
        public static final int umeng_socialize_comment_detail = 2131231187;
        public static final int umeng_socialize_content_hint = 2131231235;
        public static final int umeng_socialize_friends = 2131231190;
        public static final int umeng_socialize_img_des = 2131231238;
        public static final int umeng_socialize_login = 2131231201;
        public static final int umeng_socialize_login_qq = 2131231200;
        public static final int umeng_socialize_msg_hor = 2131231196;
        public static final int umeng_socialize_msg_min = 2131231195;
        public static final int umeng_socialize_msg_sec = 2131231194;
        public static final int umeng_socialize_near_At = 2131231189;
        public static final int umeng_socialize_network_break_alert = 2131231185;
        public static final int umeng_socialize_send = 2131231191;
        public static final int umeng_socialize_send_btn_str = 2131231237;
        public static final int umeng_socialize_share = 2131231239;
        public static final int umeng_socialize_share_content = 2131231199;
        public static final int umeng_socialize_text_add_custom_platform = 2131231232;
        public static final int umeng_socialize_text_authorize = 2131231203;
        public static final int umeng_socialize_text_choose_account = 2131231202;
        public static final int umeng_socialize_text_comment_hint = 2131231207;
        public static final int umeng_socialize_text_douban_key = 2131231229;
        public static final int umeng_socialize_text_friend_list = 2131231208;
        public static final int umeng_socialize_text_loading_message = 2131231223;
        public static final int umeng_socialize_text_login_fail = 2131231206;
        public static final int umeng_socialize_text_qq_key = 2131231226;
        public static final int umeng_socialize_text_qq_zone_key = 2131231227;
        public static final int umeng_socialize_text_renren_key = 2131231228;
        public static final int umeng_socialize_text_sina_key = 2131231225;
        public static final int umeng_socialize_text_tencent_key = 2131231224;
        public static final int umeng_socialize_text_tencent_no_connection = 2131231210;
        public static final int umeng_socialize_text_tencent_no_install = 2131231213;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131231211;
        public static final int umeng_socialize_text_tencent_version_no_match = 2131231212;
        public static final int umeng_socialize_text_ucenter = 2131231205;
        public static final int umeng_socialize_text_unauthorize = 2131231204;
        public static final int umeng_socialize_text_visitor = 2131231209;
        public static final int umeng_socialize_text_waitting = 2131231214;
        public static final int umeng_socialize_text_waitting_message = 2131231222;
        public static final int umeng_socialize_text_waitting_qq = 2131231219;
        public static final int umeng_socialize_text_waitting_qzone = 2131231220;
        public static final int umeng_socialize_text_waitting_redirect = 2131231221;
        public static final int umeng_socialize_text_waitting_share = 2131231234;
        public static final int umeng_socialize_text_waitting_weixin = 2131231215;
        public static final int umeng_socialize_text_waitting_weixin_circle = 2131231216;
        public static final int umeng_socialize_text_waitting_yixin = 2131231217;
        public static final int umeng_socialize_text_waitting_yixin_circle = 2131231218;
        public static final int umeng_socialize_text_weixin_circle_key = 2131231231;
        public static final int umeng_socialize_text_weixin_key = 2131231230;
        public static final int umeng_socialize_tip_blacklist = 2131231192;
        public static final int umeng_socialize_tip_loginfailed = 2131231193;
        public static final int umeng_socialize_ucenter_login_title_guide = 2131231197;
        public static final int umeng_socialize_ucenter_login_title_platform = 2131231198;
        public static final int unsupported_intent = 2131231028;
        public static final int user_contacts = 2131230958;
        public static final int user_is_not_exist = 2131231046;
        public static final int user_search_title = 2131230957;
        public static final int userprofiletitle = 2131230990;
        public static final int version = 2131231082;
        public static final int websitelink = 2131231083;
        public static final int xlistview_footer_hint_normal = 2131231245;
        public static final int xlistview_footer_hint_ready = 2131231246;
        public static final int xlistview_header_hint_loading = 2131231243;
        public static final int xlistview_header_hint_normal = 2131231241;
        public static final int xlistview_header_hint_ready = 2131231242;
        public static final int xlistview_header_last_time = 2131231244;
	}
    
    public static final class style {

        public static final int AppBaseTheme = 2131296299;
        public static final int AppTheme = 2131296268;
        public static final int AppTheme1 = 2131296300;
        public static final int AppTheme_FullScreen = 2131296269;
        public static final int AudioFileInfoOverlayText = 2131296271;
        public static final int H1_Font = 2131296279;
        public static final int NavPage = 2131296283;
        public static final int PhotoGridLayout = 2131296270;
        public static final int Theme_UMDefault = 2131296311;
        public static final int Theme_UMDialog = 2131296310;
        public static final int anim_guider_single_title_inout = 2131296298;
        public static final int appTheme_start = 2131296293;
        public static final int apptheme = 2131296272;
        public static final int chat_content_date_style = 2131296278;
        public static final int demo_camera_configbar_text_button = 2131296301;
        public static final int dialog = 2131296282;
        public static final int dialog1 = 2131296284;
        public static final int font_List_Comment = 2131296290;
        public static final int font_List_des = 2131296291;
        public static final int font_List_line = 2131296292;
        public static final int font_List_section = 2131296288;
        public static final int font_List_title = 2131296289;
        public static final int font_content = 2131296287;
        public static final int font_title = 2131296285;
        public static final int guider_device_line = 2131296295;
        public static final int guider_device_vline1 = 2131296297;
        public static final int guider_title = 2131296294;
        public static final int guider_vdevice_line = 2131296296;
        public static final int listview_1 = 2131296277;
        public static final int listview_2 = 2131296280;
        public static final int listview_disable = 2131296281;
        public static final int listview_textsize = 2131296286;
        public static final int lsq_actionsheetButton = 2131296266;
        public static final int lsq_badgeView = 2131296260;
        public static final int lsq_dotView = 2131296259;
        public static final int lsq_edit_entryOptionButton = 2131296267;
        public static final int lsq_lineText = 2131296265;
        public static final int lsq_lineTextShadow = 2131296264;
        public static final int lsq_listSplitView = 2131296262;
        public static final int lsq_listView = 2131296261;
        public static final int lsq_sdkBaseTheme = 2131296256;
        public static final int lsq_sdkTheme = 2131296257;
        public static final int lsq_split = 2131296258;
        public static final int lsq_textShadow = 2131296263;
        public static final int main_tab_bottom = 2131296276;
        public static final int main_tab_image = 2131296273;
        public static final int main_tab_relative = 2131296275;
        public static final int main_tab_text = 2131296274;
        public static final int umeng_socialize_action_bar_item_im = 2131296303;
        public static final int umeng_socialize_action_bar_item_tv = 2131296304;
        public static final int umeng_socialize_action_bar_itemlayout = 2131296302;
        public static final int umeng_socialize_dialog_anim_fade = 2131296308;
        public static final int umeng_socialize_dialog_animations = 2131296307;
        public static final int umeng_socialize_divider = 2131296312;
        public static final int umeng_socialize_edit_padding = 2131296314;
        public static final int umeng_socialize_list_item = 2131296313;
        public static final int umeng_socialize_popup_dialog = 2131296306;
        public static final int umeng_socialize_popup_dialog_anim = 2131296305;
        public static final int umeng_socialize_shareboard_animation = 2131296309;
    }

    
}
