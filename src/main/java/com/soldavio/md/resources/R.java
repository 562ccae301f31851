package com.soldavio.md.resources;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int layoutManager = 2130837644;
        public static final int reverseLayout = 2130837686;
        public static final int spanCount = 2130837698;
        public static final int stackFromEnd = 2130837704;
        private attr() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558405;
        public static final int AppTheme = 2131558406;
        public static final int JoyGame_Dialog_theme = 2131558566;
        public static final int JoyGame_PopupWindow_Animation = 2131558567;
        public static final int JoyGame_Toast = 2131558568;
        public static final int JoyGame_Transparent = 2131558569;
        public static final int JoyGame_float_MyDialog = 2131558570;
        public static final int JoyGame_float_animation = 2131558571;
        private style() {
        }
    }

    public static final class string {
        public static final int hours_ago = 2131492937;
        public static final int just_now = 2131492938;
        public static final int minutes_ago = 2131492950;
        private string() {
        }
    }

    public static final class layout {
        public static final int joy_activity_account_base = 2131296294;
        public static final int joy_activity_login_base = 2131296295;
        public static final int joy_activity_more_game = 2131296296;
        public static final int joy_activity_more_game_landscape = 2131296297;
        public static final int joy_activity_web = 2131296298;
        public static final int joy_dialog_auto_login_k = 2131296299;
        public static final int joy_dialog_down_load_k = 2131296300;
        public static final int joy_dialog_exit = 2131296301;
        public static final int joy_dialog_hide_float_view = 2131296302;
        public static final int joy_dialog_loadview = 2131296303;
        public static final int joy_dialog_public_account = 2131296304;
        public static final int joy_dialog_share = 2131296305;
        public static final int joy_dialog_tip = 2131296306;
        public static final int joy_dialog_tip_two = 2131296307;
        public static final int joy_dialog_update = 2131296308;
        public static final int joy_dialog_web = 2131296309;
        public static final int joy_float_view = 2131296310;
        public static final int joy_frg_base_change_pwd = 2131296311;
        public static final int joy_frg_bindphone = 2131296312;
        public static final int joy_frg_change_account = 2131296313;
        public static final int joy_frg_custom_service = 2131296314;
        public static final int joy_frg_find_back = 2131296315;
        public static final int joy_frg_forget_account = 2131296316;
        public static final int joy_frg_forgetpassword = 2131296317;
        public static final int joy_frg_login_account_pwd_k = 2131296318;
        public static final int joy_frg_login_account_register_k = 2131296319;
        public static final int joy_frg_login_account_switch_k = 2131296320;
        public static final int joy_frg_login_first_k = 2131296321;
        public static final int joy_frg_login_phone_code_k = 2131296322;
        public static final int joy_frg_login_phone_k = 2131296323;
        public static final int joy_frg_payrecord = 2131296324;
        public static final int joy_frg_payview = 2131296325;
        public static final int joy_frg_phone_changes_pwd = 2131296326;
        public static final int joy_frg_protocol_k = 2131296327;
        public static final int joy_frg_pwd_changes_pwd = 2131296328;
        public static final int joy_frg_real_name_validate = 2131296329;
        public static final int joy_frg_unbunding_user_phone = 2131296330;
        public static final int joy_frg_unioncard = 2131296331;
        public static final int joy_frg_unioninfo = 2131296332;
        public static final int joy_frg_user_center = 2131296333;
        public static final int joy_frg_user_info = 2131296334;
        public static final int joy_hide_float_layout = 2131296335;
        public static final int joy_item_forget_account = 2131296336;
        public static final int joy_item_more_game = 2131296337;
        public static final int joy_item_payrecord = 2131296338;
        public static final int joy_item_paytype = 2131296339;
        public static final int joy_item_record = 2131296340;
        public static final int joy_item_unioninfo = 2131296341;
        public static final int joy_listview_footer = 2131296342;
        public static final int joy_listview_header = 2131296343;
        public static final int joy_popup_window_view = 2131296344;
        public static final int joy_toast_view = 2131296345;
        public static final int joy_view_record_edit_text = 2131296346;
        public static final int joy_view_switch_edit_text = 2131296347;
        public static final int joy_welcome = 2131296348;
        private layout() {
        }
    }

    public static final class id {
        public static final int AddBtn = 2131165185;
        public static final int PayBtn = 2131165189;
        public static final int addCardRlLayout = 2131165213;
        public static final int againPasswordET = 2131165214;
        public static final int againpasswordET = 2131165215;
        public static final int amount = 2131165218;
        public static final int amountTV = 2131165219;
        public static final int bindPhoneBtn = 2131165289;
        public static final int button_updata = 2131165293;
        public static final int card = 2131165295;
        public static final int cardRB = 2131165296;
        public static final int changesUserPasswordBtn = 2131165297;
        public static final int contentFrame = 2131165302;
        public static final int context = 2131165304;
        public static final int copyOrderId = 2131165305;
        public static final int deleteUnionInfo = 2131165310;
        public static final int dialog_cancel = 2131165311;
        public static final int dialog_exit = 2131165312;
        public static final int forgetPasswordBtn = 2131165320;
        public static final int id_dialog_public_account_close = 2131165325;
        public static final int id_dialog_public_account_img = 2131165326;
        public static final int id_dialog_public_account_save = 2131165327;
        public static final int id_frg_bind_phone_layout = 2131165328;
        public static final int id_frg_change_account_layout = 2131165329;
        public static final int id_frg_forget_pwd_layout = 2131165330;
        public static final int id_frg_phone_change_phone_layout = 2131165331;
        public static final int id_frg_real_name_validate_layout = 2131165332;
        public static final int id_frg_unbinding_user_phone_layout = 2131165333;
        public static final int id_item_more_game_img = 2131165334;
        public static final int id_item_pay_record_layout = 2131165335;
        public static final int id_joy_welcome_switch = 2131165336;
        public static final int id_joy_welcome_text = 2131165337;
        public static final int id_loginView = 2131165338;
        public static final int id_more_game_close = 2131165339;
        public static final int id_more_game_description = 2131165340;
        public static final int id_more_game_open = 2131165341;
        public static final int id_more_game_picture = 2131165342;
        public static final int id_more_game_recyclerView = 2131165343;
        public static final int id_more_game_title = 2131165344;
        public static final int id_more_game_video = 2131165345;
        public static final int id_service_official_web_site_layout = 2131165346;
        public static final int id_service_phone = 2131165347;
        public static final int id_service_phone_layout = 2131165348;
        public static final int id_service_phone_text = 2131165349;
        public static final int id_service_qq = 2131165350;
        public static final int id_service_qq_group = 2131165351;
        public static final int id_service_qq_group_layout = 2131165352;
        public static final int id_service_qq_group_text = 2131165353;
        public static final int id_service_qq_layout = 2131165354;
        public static final int id_service_qq_text = 2131165355;
        public static final int id_service_web_site = 2131165356;
        public static final int id_service_web_site_text = 2131165357;
        public static final int id_share_to_moments = 2131165358;
        public static final int id_share_to_qq = 2131165359;
        public static final int id_share_to_qqZone = 2131165360;
        public static final int id_share_to_qqZone_text = 2131165361;
        public static final int id_share_to_qq_text = 2131165362;
        public static final int id_share_to_weChat = 2131165363;
        public static final int id_share_to_weChat_text = 2131165364;
        public static final int id_share_to_weiBo = 2131165365;
        public static final int id_share_to_weiBo_text = 2131165366;
        public static final int idcardET = 2131165367;
        public static final int image_arrow = 2131165370;
        public static final int item_delete = 2131165373;
        public static final int item_record = 2131165374;
        public static final int item_touch_helper_previous_elevation = 2131165375;
        public static final int iv_listview_header_arrow = 2131165376;
        public static final int k_account_register_account_name = 2131165377;
        public static final int k_account_register_back = 2131165378;
        public static final int k_account_register_now = 2131165379;
        public static final int k_account_register_psw = 2131165380;
        public static final int k_account_register_random = 2131165381;
        public static final int k_account_register_tip = 2131165382;
        public static final int k_account_register_title = 2131165383;
        public static final int k_dialog_auto_login_account = 2131165384;
        public static final int k_dialog_auto_login_switch_account = 2131165385;
        public static final int k_dialog_down_load_install = 2131165386;
        public static final int k_dialog_down_load_name = 2131165387;
        public static final int k_dialog_down_load_progress = 2131165388;
        public static final int k_dialog_down_load_seekBar = 2131165389;
        public static final int k_frg_login_account_pwd_account_input = 2131165390;
        public static final int k_frg_login_account_pwd_back = 2131165391;
        public static final int k_frg_login_account_pwd_forget_password = 2131165392;
        public static final int k_frg_login_account_pwd_login = 2131165393;
        public static final int k_frg_login_account_pwd_password_input = 2131165394;
        public static final int k_frg_login_account_pwd_register = 2131165395;
        public static final int k_frg_login_account_pwd_tip = 2131165396;
        public static final int k_frg_login_account_pwd_title = 2131165397;
        public static final int k_frg_login_account_switch_account = 2131165398;
        public static final int k_frg_login_account_switch_enter_game = 2131165399;
        public static final int k_frg_login_account_switch_login_other_account = 2131165400;
        public static final int k_frg_login_account_switch_userImg = 2131165401;
        public static final int k_frg_login_first_account_login = 2131165402;
        public static final int k_frg_login_first_back = 2131165403;
        public static final int k_frg_login_first_fast_game = 2131165404;
        public static final int k_frg_login_first_phone_login = 2131165405;
        public static final int k_frg_login_phone_code_back = 2131165406;
        public static final int k_frg_login_phone_code_fetch_code = 2131165407;
        public static final int k_frg_login_phone_code_input = 2131165408;
        public static final int k_frg_login_phone_code_login = 2131165409;
        public static final int k_frg_login_phone_code_phone_num = 2131165410;
        public static final int k_frg_login_phone_code_phone_num_text = 2131165411;
        public static final int k_frg_login_phone_code_title = 2131165412;
        public static final int k_frg_phone_code_login_tip = 2131165413;
        public static final int k_frg_phone_login_fetch_code = 2131165414;
        public static final int k_frg_phone_login_phone_num = 2131165415;
        public static final int k_frg_phone_login_tip = 2131165416;
        public static final int k_frg_phone_login_use_pwd = 2131165417;
        public static final int k_frg_protocol_web_view = 2131165418;
        public static final int k_phone_login_back = 2131165419;
        public static final int k_phone_login_title = 2131165420;
        public static final int l_account_base_fragment_host = 2131165566;
        public static final int l_account_base_line = 2131165567;
        public static final int l_account_center_account_name = 2131165568;
        public static final int l_account_center_account_name_layout = 2131165569;
        public static final int l_account_center_back = 2131165570;
        public static final int l_account_center_base_back = 2131165571;
        public static final int l_account_center_base_close = 2131165572;
        public static final int l_account_center_change_account = 2131165573;
        public static final int l_account_center_text = 2131165574;
        public static final int l_account_info_account_name = 2131165575;
        public static final int l_account_info_account_name_layout = 2131165576;
        public static final int l_account_info_change_account = 2131165577;
        public static final int l_account_info_title = 2131165578;
        public static final int l_addunioncard_add = 2131165579;
        public static final int l_addunioncard_add_text = 2131165580;
        public static final int l_addunioncard_back = 2131165581;
        public static final int l_addunioncard_close = 2131165582;
        public static final int l_addunioncard_title = 2131165583;
        public static final int l_bind_phone_back = 2131165584;
        public static final int l_bind_phone_close = 2131165585;
        public static final int l_bind_phone_layout = 2131165586;
        public static final int l_bind_phone_title = 2131165587;
        public static final int l_center = 2131165588;
        public static final int l_change_account_back = 2131165589;
        public static final int l_change_account_close = 2131165590;
        public static final int l_change_account_ensure = 2131165591;
        public static final int l_change_account_tip = 2131165592;
        public static final int l_change_account_title = 2131165593;
        public static final int l_change_pwd_account_name = 2131165594;
        public static final int l_change_pwd_account_name_layout = 2131165595;
        public static final int l_change_pwd_back = 2131165596;
        public static final int l_change_pwd_change_edit = 2131165597;
        public static final int l_change_pwd_close = 2131165598;
        public static final int l_change_pwd_title = 2131165599;
        public static final int l_dialog_hide_float_cancel = 2131165600;
        public static final int l_dialog_hide_float_ensure = 2131165601;
        public static final int l_dialog_hide_float_title = 2131165602;
        public static final int l_dialog_tip_cancel = 2131165603;
        public static final int l_dialog_tip_ensure = 2131165604;
        public static final int l_dialog_tip_line = 2131165605;
        public static final int l_dialog_tip_message = 2131165606;
        public static final int l_dialog_tip_scroll = 2131165607;
        public static final int l_dialog_tip_text = 2131165608;
        public static final int l_dialog_tip_two_ensure = 2131165609;
        public static final int l_dialog_tip_two_message = 2131165610;
        public static final int l_dialog_update_layout = 2131165611;
        public static final int l_dialog_web_close = 2131165612;
        public static final int l_dialog_web_title = 2131165613;
        public static final int l_find_back_back = 2131165614;
        public static final int l_find_back_back2 = 2131165615;
        public static final int l_find_back_pwd_back = 2131165616;
        public static final int l_find_back_pwd_back2 = 2131165617;
        public static final int l_find_back_pwd_title = 2131165618;
        public static final int l_fl_view = 2131165619;
        public static final int l_float_view_icon_imageView = 2131165620;
        public static final int l_forget_account_back = 2131165621;
        public static final int l_forget_account_back2 = 2131165622;
        public static final int l_forget_account_title = 2131165623;
        public static final int l_frg_base_change_pwd_password = 2131165624;
        public static final int l_frg_base_change_pwd_password_text = 2131165625;
        public static final int l_frg_base_change_pwd_phone = 2131165626;
        public static final int l_frg_base_change_pwd_phone_layout = 2131165627;
        public static final int l_frg_base_change_pwd_phone_text = 2131165628;
        public static final int l_frg_change_account_input = 2131165629;
        public static final int l_frg_change_account_pwd_once_input = 2131165630;
        public static final int l_frg_change_account_pwd_twice_input = 2131165631;
        public static final int l_frg_find_back_account_layout = 2131165632;
        public static final int l_frg_find_back_account_title = 2131165633;
        public static final int l_frg_find_back_password_layout = 2131165634;
        public static final int l_frg_find_back_service_layout = 2131165635;
        public static final int l_frg_forget_account_listView = 2131165636;
        public static final int l_frg_forget_account_tip = 2131165637;
        public static final int l_frg_payView_top = 2131165638;
        public static final int l_hide_float_img = 2131165639;
        public static final int l_hide_float_text = 2131165640;
        public static final int l_item_forget_account_copy = 2131165641;
        public static final int l_item_forget_account_game = 2131165642;
        public static final int l_item_forget_account_last_time = 2131165643;
        public static final int l_item_forget_account_name = 2131165644;
        public static final int l_item_forget_account_phone = 2131165645;
        public static final int l_item_forget_account_swipe_menu_layout = 2131165646;
        public static final int l_item_forget_account_user_id = 2131165647;
        public static final int l_pay_close = 2131165648;
        public static final int l_pay_record_back = 2131165649;
        public static final int l_pay_record_close = 2131165650;
        public static final int l_pay_record_title = 2131165651;
        public static final int l_pay_view_title = 2131165652;
        public static final int l_phone_change_pwd_account_name = 2131165653;
        public static final int l_phone_change_pwd_account_name_layout = 2131165654;
        public static final int l_phone_change_pwd_back = 2131165655;
        public static final int l_phone_change_pwd_change_edit = 2131165656;
        public static final int l_phone_change_pwd_close = 2131165657;
        public static final int l_phone_change_pwd_title = 2131165658;
        public static final int l_protocol_back = 2131165659;
        public static final int l_protocol_back2 = 2131165660;
        public static final int l_protocol_title = 2131165661;
        public static final int l_pwd_change_pwd_account_name = 2131165662;
        public static final int l_pwd_change_pwd_account_name_layout = 2131165663;
        public static final int l_pwd_change_pwd_back = 2131165664;
        public static final int l_pwd_change_pwd_change_edit = 2131165665;
        public static final int l_pwd_change_pwd_close = 2131165666;
        public static final int l_pwd_change_pwd_title = 2131165667;
        public static final int l_real_name_back = 2131165668;
        public static final int l_real_name_close = 2131165669;
        public static final int l_real_name_ensure = 2131165670;
        public static final int l_real_name_input_id = 2131165671;
        public static final int l_real_name_input_name = 2131165672;
        public static final int l_real_name_tip = 2131165673;
        public static final int l_real_name_title = 2131165674;
        public static final int l_service_back = 2131165675;
        public static final int l_service_close = 2131165676;
        public static final int l_service_title = 2131165677;
        public static final int l_toast_switch = 2131165678;
        public static final int l_toast_text = 2131165679;
        public static final int l_unbind_phone_back = 2131165680;
        public static final int l_unbind_phone_close = 2131165681;
        public static final int l_unbind_phone_title = 2131165682;
        public static final int l_unioncard_back = 2131165683;
        public static final int l_unioncard_card = 2131165684;
        public static final int l_unioncard_card_owner = 2131165685;
        public static final int l_unioncard_card_type = 2131165686;
        public static final int l_unioncard_close = 2131165687;
        public static final int l_unioncard_id_card = 2131165688;
        public static final int l_unioncard_phone_num = 2131165689;
        public static final int l_unioncard_title = 2131165690;
        public static final int l_unioncard_validate_time = 2131165691;
        public static final int l_user_center_account = 2131165692;
        public static final int l_user_center_custom_service = 2131165693;
        public static final int l_user_center_img_account = 2131165694;
        public static final int l_user_center_more_game = 2131165695;
        public static final int l_user_info_account_id = 2131165696;
        public static final int l_user_info_bind_phone = 2131165697;
        public static final int l_user_info_bind_phone_layout = 2131165698;
        public static final int l_user_info_change_pwd = 2131165699;
        public static final int l_user_info_img_account = 2131165700;
        public static final int l_user_info_layout = 2131165701;
        public static final int l_user_info_real_name_verify = 2131165702;
        public static final int l_user_info_recharge_record = 2131165703;
        public static final int l_user_info_unbind_phone = 2131165704;
        public static final int l_user_info_unbind_phone_layout = 2131165705;
        public static final int l_view_record_drop_down = 2131165706;
        public static final int l_view_record_input = 2131165707;
        public static final int l_view_switch_drop_down = 2131165708;
        public static final int l_view_switch_input = 2131165709;
        public static final int l_web_close = 2131165710;
        public static final int loadview = 2131165717;
        public static final int logoImg = 2131165718;
        public static final int newPasswordET = 2131165829;
        public static final int next_button_updata = 2131165830;
        public static final int oldPasswordET = 2131165836;
        public static final int orderId = 2131165837;
        public static final int passwordET = 2131165840;
        public static final int payRecordListView = 2131165841;
        public static final int payRecord_noRecord = 2131165842;
        public static final int pb_listview_header = 2131165843;
        public static final int phoneET = 2131165844;
        public static final int popup_clear_record = 2131165845;
        public static final int popup_recycler = 2131165846;
        public static final int productNameTV = 2131165847;
        public static final int pwdchangesPwdBtn = 2131165852;
        public static final int result_updata = 2131165854;
        public static final int select = 2131165873;
        public static final int status = 2131165884;
        public static final int swipe_menu_layout = 2131165888;
        public static final int textView2 = 2131165896;
        public static final int time = 2131165897;
        public static final int timeET = 2131165898;
        public static final int title = 2131165899;
        public static final int top = 2131165902;
        public static final int tv_listview_footer_text = 2131166045;
        public static final int tv_listview_header_last_update_time = 2131166046;
        public static final int tv_listview_header_state = 2131166047;
        public static final int typeLV = 2131166048;
        public static final int typeRG = 2131166049;
        public static final int unbindingPhoneBtn = 2131166050;
        public static final int unionInfoLV = 2131166052;
        public static final int unionNameTV = 2131166053;
        public static final int unionNumberTV = 2131166054;
        public static final int union_item_layout = 2131166055;
        public static final int union_swipe_menu_layout = 2131166056;
        public static final int unioncardET = 2131166057;
        public static final int userNameET = 2131166061;
        public static final int verifyET = 2131166062;
        public static final int verifyTv = 2131166063;
        public static final int walletImg = 2131166064;
        public static final int webview = 2131166065;
        private id() {
        }
    }

    public static final class drawable {
        public static final int joy_account_login_text = 2131099778;
        public static final int joy_account_register_text = 2131099779;
        public static final int joy_arrow_right_white = 2131099780;
        public static final int joy_base_bg = 2131099781;
        public static final int joy_base_border_shape = 2131099782;
        public static final int joy_bind_phone_def = 2131099783;
        public static final int joy_bind_phone_pressed = 2131099784;
        public static final int joy_bind_phone_text = 2131099785;
        public static final int joy_bind_unbind_phone_text = 2131099786;
        public static final int joy_card_shape = 2131099787;
        public static final int joy_change_account_text = 2131099788;
        public static final int joy_change_password_def = 2131099789;
        public static final int joy_change_password_pressed = 2131099790;
        public static final int joy_change_password_text = 2131099791;
        public static final int joy_clean_edittext = 2131099792;
        public static final int joy_close_black = 2131099793;
        public static final int joy_dialog_bg = 2131099794;
        public static final int joy_drop_down = 2131099795;
        public static final int joy_edit_bg = 2131099796;
        public static final int joy_find_back_account_def = 2131099797;
        public static final int joy_find_back_account_pressed = 2131099798;
        public static final int joy_find_back_account_text = 2131099799;
        public static final int joy_find_back_password_def = 2131099800;
        public static final int joy_find_back_password_pressed = 2131099801;
        public static final int joy_find_back_password_text = 2131099802;
        public static final int joy_find_back_service_def = 2131099803;
        public static final int joy_find_back_service_pressed = 2131099804;
        public static final int joy_float_img = 2131099805;
        public static final int joy_float_left = 2131099806;
        public static final int joy_float_right = 2131099807;
        public static final int joy_forget_account_bg = 2131099808;
        public static final int joy_hide_float_normal = 2131099809;
        public static final int joy_hide_float_selected = 2131099810;
        public static final int joy_hide_layout_bg = 2131099811;
        public static final int joy_idcard = 2131099812;
        public static final int joy_more_game_def = 2131099813;
        public static final int joy_more_game_pressed = 2131099814;
        public static final int joy_passoword_change_password_text = 2131099815;
        public static final int joy_password = 2131099816;
        public static final int joy_password_change_password_def = 2131099817;
        public static final int joy_password_change_password_pressed = 2131099818;
        public static final int joy_password_change_phone_def = 2131099819;
        public static final int joy_password_change_phone_pressed = 2131099820;
        public static final int joy_pay_fail = 2131099821;
        public static final int joy_pay_record_text = 2131099822;
        public static final int joy_pay_success = 2131099823;
        public static final int joy_pay_type_unionpay = 2131099824;
        public static final int joy_phone = 2131099825;
        public static final int joy_phone_change_password_text = 2131099826;
        public static final int joy_phone_login_text = 2131099827;
        public static final int joy_png_back_def = 2131099828;
        public static final int joy_png_back_pressed = 2131099829;
        public static final int joy_png_base_def = 2131099830;
        public static final int joy_png_base_pressed = 2131099831;
        public static final int joy_png_button_cancel_def = 2131099832;
        public static final int joy_png_button_cancel_pressed = 2131099833;
        public static final int joy_png_button_ensure_def = 2131099834;
        public static final int joy_png_button_ensure_pressed = 2131099835;
        public static final int joy_png_button_login_def = 2131099836;
        public static final int joy_png_button_login_pressed = 2131099837;
        public static final int joy_png_button_register_def = 2131099838;
        public static final int joy_png_button_register_pressed = 2131099839;
        public static final int joy_png_close_def = 2131099840;
        public static final int joy_png_close_pressed = 2131099841;
        public static final int joy_png_random_def = 2131099842;
        public static final int joy_png_random_pressed = 2131099843;
        public static final int joy_png_verify_def = 2131099844;
        public static final int joy_png_verify_pressed = 2131099845;
        public static final int joy_radiobutton_selector = 2131099846;
        public static final int joy_real_name_text = 2131099847;
        public static final int joy_real_name_verify_def = 2131099848;
        public static final int joy_real_name_verify_pressed = 2131099849;
        public static final int joy_recharge_record_def = 2131099850;
        public static final int joy_recharge_record_pressed = 2131099851;
        public static final int joy_record_bg = 2131099852;
        public static final int joy_save = 2131099853;
        public static final int joy_select_off = 2131099854;
        public static final int joy_select_on = 2131099855;
        public static final int joy_selector_back = 2131099856;
        public static final int joy_selector_base = 2131099857;
        public static final int joy_selector_bind_phone = 2131099858;
        public static final int joy_selector_cancel_button = 2131099859;
        public static final int joy_selector_change_password = 2131099860;
        public static final int joy_selector_close = 2131099861;
        public static final int joy_selector_ensure_button = 2131099862;
        public static final int joy_selector_find_back_account = 2131099863;
        public static final int joy_selector_find_back_password = 2131099864;
        public static final int joy_selector_find_back_service = 2131099865;
        public static final int joy_selector_login_button = 2131099866;
        public static final int joy_selector_more_game = 2131099867;
        public static final int joy_selector_phone_change_pwd = 2131099868;
        public static final int joy_selector_pwd_change_pwd = 2131099869;
        public static final int joy_selector_random = 2131099870;
        public static final int joy_selector_real_name_verify = 2131099871;
        public static final int joy_selector_record = 2131099872;
        public static final int joy_selector_register_button = 2131099873;
        public static final int joy_selector_service_info = 2131099874;
        public static final int joy_selector_unbind_phone = 2131099875;
        public static final int joy_selector_user_id = 2131099876;
        public static final int joy_selector_user_info = 2131099877;
        public static final int joy_service_info_def = 2131099878;
        public static final int joy_service_info_pressed = 2131099879;
        public static final int joy_service_text = 2131099880;
        public static final int joy_shake_phone = 2131099881;
        public static final int joy_share_dialog_bg = 2131099882;
        public static final int joy_share_moments = 2131099883;
        public static final int joy_share_qq = 2131099884;
        public static final int joy_share_qzone = 2131099885;
        public static final int joy_share_wec = 2131099886;
        public static final int joy_share_weib = 2131099887;
        public static final int joy_tip_text = 2131099888;
        public static final int joy_unbind_phone_def = 2131099889;
        public static final int joy_unbind_phone_pressed = 2131099890;
        public static final int joy_user_center_text = 2131099891;
        public static final int joy_user_id_def = 2131099892;
        public static final int joy_user_id_pressed = 2131099893;
        public static final int joy_user_info_def = 2131099894;
        public static final int joy_user_info_pressed = 2131099895;
        public static final int joy_user_info_text = 2131099896;
        public static final int joy_user_name = 2131099897;
        public static final int joy_verify = 2131099898;
        public static final int joy_wallet = 2131099899;
        public static final int joy_welcome_auto_text = 2131099900;
        public static final int joy_welcome_bg = 2131099901;
        public static final int joy_welcome_switch = 2131099902;
        public static final int joy_welcome_text = 2131099903;
        private drawable() {
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034200;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131034201;
        public static final int item_touch_helper_swipe_escape_velocity = 2131034202;
        public static final int joy_base_width = 2131034203;
        public static final int joy_base_width_port = 2131034204;
        public static final int joy_edit_height = 2131034205;
        public static final int joy_inde_l_r_padding = 2131034206;
        public static final int joy_ui_back_and_close_size = 2131034207;
        public static final int joy_ui_content_item_height = 2131034208;
        public static final int joy_ui_content_item_height_port = 2131034209;
        public static final int joy_ui_length_account_float_port = 2131034210;
        public static final int joy_ui_title_margin_top_height_with_30 = 2131034211;
        public static final int joy_ui_title_margin_top_height_with_35 = 2131034212;
        public static final int joy_ui_title_margin_top_height_with_40 = 2131034213;
        public static final int joy_ui_title_size = 2131034214;
        private dimen() {
        }
    }

    public static final class color {
        public static final int joygame_base_color = 2130968636;
        public static final int joygame_base_stroke_color = 2130968637;
        public static final int joygame_black = 2130968638;
        public static final int joygame_grn = 2130968639;
        public static final int joygame_hide_float_color = 2130968640;
        public static final int joygame_high_light_grey = 2130968641;
        public static final int joygame_light_black = 2130968642;
        public static final int joygame_light_grey = 2130968643;
        public static final int joygame_md_base = 2130968644;
        public static final int joygame_transparent = 2130968645;
        public static final int joygame_transparent_background = 2130968646;
        public static final int joygame_white = 2130968647;
        public static final int joygame_yellow = 2130968648;
        private color() {
        }
    }

    public static final class xml {
        public static final int anythink_bk_gdt_file_path = 2131689472;
        public static final int anythink_bk_mtg_file_path = 2131689473;
        public static final int anythink_bk_oneway_file_path = 2131689474;
        public static final int anythink_bk_sigmob_file_path = 2131689475;
        public static final int anythink_bk_tt_file_path = 2131689476;
        public static final int joy_file_path = 2131689479;
        private xml() {
        }
    }

    public static final class styleable {
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] RecyclerView = {16842948, 16842993, 2130837644, 2130837686, 2130837698, 2130837704};
        private styleable() {
        }
    }

    public static final class anim {
        public static final int joy_dialog_enter_anim = 2130771978;
        public static final int joy_float_menu_enter = 2130771979;
        public static final int joy_float_menu_exit = 2130771980;
        public static final int joy_popup_window_exit = 2130771981;
        private anim() {
        }
    }
}
