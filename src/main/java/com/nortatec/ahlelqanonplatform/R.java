package com.nortatec.ahlelqanonplatform;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int aspectRatio = 2130968645;
        public static final int autoPlay = 2130968649;
        public static final int autoPlay2 = 2130968650;
        public static final int backgroundColor = 2130968662;
        public static final int closeText = 2130968840;
        public static final int color = 2130968852;
        public static final int dialogTitle = 2130968975;
        public static final int enableAutomaticInitialization = 2130969013;
        public static final int fontSize = 2130969117;
        public static final int gauge_angles = 2130969127;
        public static final int gauge_backgroundColor = 2130969128;
        public static final int gauge_fillColor = 2130969129;
        public static final int gauge_maxValue = 2130969130;
        public static final int gauge_startAngle = 2130969131;
        public static final int gauge_strokeWidth = 2130969132;
        public static final int handleNetworkEvents = 2130969139;
        public static final int loop = 2130969336;
        public static final int muted = 2130969489;
        public static final int quality = 2130969570;
        public static final int showFullscreenOption = 2130969682;
        public static final int showMenuOption = 2130969684;
        public static final int showOriginalControls = 2130969687;
        public static final int showTitle2 = 2130969691;
        public static final int topicColor = 2130969931;
        public static final int videoId = 2130969986;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int about_icon = 2131230839;
        public static final int add_to_shop_bag_icon = 2131230840;
        public static final int all_set = 2131230841;
        public static final int background_button = 2131230844;
        public static final int bell_icon = 2131230845;
        public static final int bg_item_selected = 2131230847;
        public static final int blue_button_background = 2131230848;
        public static final int brain_icon = 2131230850;
        public static final int btn_background_red = 2131230851;
        public static final int chat_from_row_background = 2131230861;
        public static final int chat_reply_background = 2131230862;
        public static final int chat_to_row_background = 2131230863;
        public static final int color_cursor = 2131230865;
        public static final int delete_icon = 2131230889;
        public static final int dialog_background = 2131230895;
        public static final int dialog_background_dark = 2131230896;
        public static final int drop_shadow_bottom = 2131230897;
        public static final int drop_shadow_top = 2131230898;
        public static final int email_icon = 2131230899;
        public static final int error_center_x = 2131230900;
        public static final int error_circle = 2131230901;
        public static final int facebook_icon = 2131230981;
        public static final int getstarted_logo = 2131230982;
        public static final int gray_button_background = 2131230985;
        public static final int green_button_background = 2131230986;
        public static final int happy_ed_icon = 2131230987;
        public static final int happy_icon = 2131230988;
        public static final int headset_icon = 2131230989;
        public static final int heart_filled_icon = 2131230990;
        public static final int heart_icon = 2131230991;
        public static final int ic_baseline_add_24 = 2131230993;
        public static final int ic_baseline_check_24 = 2131230994;
        public static final int ic_baseline_close_24 = 2131230995;
        public static final int ic_baseline_contact_phone_24 = 2131230996;
        public static final int ic_baseline_content_copy_24 = 2131230997;
        public static final int ic_baseline_edit_24 = 2131230998;
        public static final int ic_baseline_exit_24 = 2131230999;
        public static final int ic_baseline_high_quality_24 = 2131231000;
        public static final int ic_baseline_keyboard_arrow_down_24 = 2131231001;
        public static final int ic_baseline_keyboard_arrow_up_24 = 2131231002;
        public static final int ic_baseline_link_24 = 2131231003;
        public static final int ic_baseline_more_vert_24 = 2131231004;
        public static final int ic_baseline_pause_circle_filled_120 = 2131231005;
        public static final int ic_baseline_person_pin_24 = 2131231006;
        public static final int ic_baseline_play_circle_filled_120 = 2131231007;
        public static final int ic_baseline_remove_red_eye_24 = 2131231008;
        public static final int ic_baseline_reply_24 = 2131231009;
        public static final int ic_baseline_restart_alt_24 = 2131231010;
        public static final int ic_baseline_settings_24 = 2131231011;
        public static final int ic_fullscreen = 2131231017;
        public static final int ic_menu = 2131231023;
        public static final int ic_outline_book_24 = 2131231028;
        public static final int ic_outline_code_24 = 2131231029;
        public static final int ic_outline_navigate_before_24 = 2131231030;
        public static final int ic_outline_navigate_next_24 = 2131231031;
        public static final int ic_replay = 2131231036;
        public static final int ic_web_white_24dp = 2131231040;
        public static final int id_card = 2131231041;
        public static final int key_icon = 2131231043;
        public static final int law = 2131231044;
        public static final int login_logo = 2131231045;
        public static final int logout_icon = 2131231046;
        public static final int menu_icon = 2131231068;
        public static final int my_id_icon = 2131231106;
        public static final int nav_drawer_counter_background = 2131231107;
        public static final int open_reader_icon = 2131231121;
        public static final int phone_icon = 2131231122;
        public static final int play_icon = 2131231123;
        public static final int profile_default_male = 2131231124;
        public static final int profile_default_male_error = 2131231125;
        public static final int pull_icon = 2131231126;
        public static final int quality_icon = 2131231127;
        public static final int question_mark = 2131231128;
        public static final int radio_normal = 2131231129;
        public static final int radio_selected = 2131231130;
        public static final int radio_selected_right = 2131231131;
        public static final int radio_selected_wrong = 2131231132;
        public static final int radio_selector = 2131231133;
        public static final int red_button_background = 2131231134;
        public static final int reply_icon = 2131231135;
        public static final int round_selected = 2131231136;
        public static final int round_selector = 2131231137;
        public static final int rounded_dialog = 2131231138;
        public static final int sad_ed_icon = 2131231140;
        public static final int sad_icon = 2131231141;
        public static final int save_icon = 2131231142;
        public static final int saved_icon = 2131231143;
        public static final int send_icon = 2131231144;
        public static final int shape_rounded_corners = 2131231145;
        public static final int shield = 2131231146;
        public static final int speed_icon = 2131231147;
        public static final int success_bow = 2131231148;
        public static final int success_circle = 2131231149;
        public static final int tab_indicator = 2131231150;
        public static final int tab_layout_bg = 2131231151;
        public static final int telegram_icon = 2131231152;
        public static final int test_yourself = 2131231154;
        public static final int update_icon = 2131231177;
        public static final int user_icon = 2131231178;
        public static final int nortatec_icon_small = 2131231179;
        public static final int warning_circle = 2131231180;
        public static final int warning_sigh = 2131231181;
        public static final int whatsapp_icon = 2131231182;
        public static final int youtube_drop_shadow_bottom = 2131231184;
        public static final int youtube_drop_shadow_top = 2131231185;
        public static final int youtube_shape_rounded_corners = 2131231186;

        private drawable() {
        }
    }

    public static final class anim {
        public static final int enter_anim = 2130771996;
        public static final int enter_from_bottom = 2130771997;
        public static final int enter_from_bottom_centered = 2130771998;
        public static final int enter_from_right = 2130771999;
        public static final int error_frame_in = 2130772000;
        public static final int error_x_in = 2130772001;
        public static final int exit = 2130772002;
        public static final int exit_to_left = 2130772003;
        public static final int item_animation_fall_down = 2130772005;
        public static final int layout_animation = 2130772006;
        public static final int modal_in = 2130772017;
        public static final int modal_out = 2130772018;
        public static final int pop_enter_anim = 2130772026;
        public static final int pop_exit_anim = 2130772027;
        public static final int pulse2 = 2130772028;
        public static final int rv_animation = 2130772029;
        public static final int side_slide = 2130772030;
        public static final int slide_in_from_left = 2130772031;
        public static final int slide_in_from_right = 2130772032;
        public static final int slide_out_to_left = 2130772033;
        public static final int slide_out_to_right = 2130772034;
        public static final int success_bow_roate = 2130772035;
        public static final int success_mask_layout = 2130772036;

        private anim() {
        }
    }

    public static final class color {
        public static final int VideoThumbnailColor = 2131099648;
        public static final int ayp_drop_shadow = 2131099678;
        public static final int ayp_menu_text = 2131099679;
        public static final int black = 2131099684;
        public static final int colorSelection = 2131099704;
        public static final int color_bg_1 = 2131099705;
        public static final int color_main_1 = 2131099706;
        public static final int color_text_0 = 2131099707;
        public static final int dialogBackground = 2131099758;
        public static final int gaugeColor = 2131099780;
        public static final int gold = 2131099781;
        public static final int gray = 2131099782;
        public static final int green_active = 2131099785;
        public static final int ic_launcher_background = 2131099788;
        public static final int loadingColor = 2131099790;
        public static final int mainColor = 2131100126;
        public static final int mtrl_textinput_default_box_stroke_color = 2131100327;
        public static final int primary = 2131100335;
        public static final int primary2 = 2131100336;
        public static final int primaryDark = 2131100337;
        public static final int radio_text_color = 2131100346;
        public static final int red = 2131100347;
        public static final int sweet_dialog_bg_color = 2131100357;
        public static final int textColor = 2131100365;
        public static final int transparent = 2131100372;
        public static final int white = 2131100399;

        private color() {
        }
    }

    public static final class array {
        public static final int Governorates = 2130903040;
        public static final int genderTypes = 2130903042;

        private array() {
        }
    }

    public static final class string {
        public static final int Alexandria = 2132017152;
        public static final int Aswan = 2132017153;
        public static final int Asyut = 2132017154;
        public static final int BaniSweif = 2132017155;
        public static final int Cairo = 2132017156;
        public static final int ChooseYourGender = 2132017157;
        public static final int ChooseYourGovernorate = 2132017158;
        public static final int Continue = 2132017159;
        public static final int Dakahlia = 2132017160;
        public static final int Damietta = 2132017161;
        public static final int DoyouwanttofinishQuiznow = 2132017162;
        public static final int EnterValidPhoneNumber = 2132017163;
        public static final int EnterYourMessage = 2132017164;
        public static final int EnterYourMessageHere = 2132017165;
        public static final int Error = 2132017166;
        public static final int Fayoum = 2132017167;
        public static final int Gharbiya = 2132017168;
        public static final int Giza = 2132017169;
        public static final int GoodAfternoon = 2132017170;
        public static final int GoodEvening = 2132017171;
        public static final int GoodMorning = 2132017172;
        public static final int GoodNight = 2132017173;
        public static final int Home = 2132017174;
        public static final int Instead = 2132017175;
        public static final int Ismailia = 2132017176;
        public static final int KafrElSheikh = 2132017177;
        public static final int Login = 2132017179;
        public static final int LoginFailed = 2132017180;
        public static final int Matrouh = 2132017181;
        public static final int Mediaview = 2132017182;
        public static final int Menoufia = 2132017183;
        public static final int Min = 2132017184;
        public static final int Minya = 2132017185;
        public static final int MyID = 2132017186;
        public static final int MyProfile = 2132017187;
        public static final int NorthSinai = 2132017188;
        public static final int Notifications = 2132017189;
        public static final int OurTeamWork = 2132017190;
        public static final int Please_enter_your_fullname = 2132017191;
        public static final int PortSaid = 2132017192;
        public static final int PublishedAt = 2132017193;
        public static final int Qalyubia = 2132017194;
        public static final int QuitNow = 2132017195;
        public static final int Register = 2132017196;
        public static final int RegisterAccountInfo = 2132017197;
        public static final int RegisterFailed = 2132017198;
        public static final int RegisterNow = 2132017199;
        public static final int RegisteringYourPersonalInfo = 2132017200;
        public static final int RemovedSuccessfully = 2132017201;
        public static final int Replied_to_counterparty = 2132017202;
        public static final int Save = 2132017203;
        public static final int SaveData = 2132017204;
        public static final int Sections = 2132017205;
        public static final int Sohag = 2132017206;
        public static final int SouthOfSinaa = 2132017207;
        public static final int Suez = 2132017208;
        public static final int The_counterparty_has_Replied = 2132017209;
        public static final int The_counterparty_has_replied_to_his_message = 2132017210;
        public static final int ThisQuizDoesNotExistsYet = 2132017211;
        public static final int UnExpectedError = 2132017212;
        public static final int UpdateApp = 2132017213;
        public static final int UserInfo = 2132017214;
        public static final int ViewAdvertisement = 2132017215;
        public static final int You_replied_to_yourself = 2132017216;
        public static final int _0 = 2132017217;
        public static final int _1_0x = 2132017218;
        public static final int _1_2x = 2132017219;
        public static final int _1_5x = 2132017220;
        public static final int _1_8x = 2132017221;
        public static final int _2_0x = 2132017222;
        public static final int aboutPlatform = 2132017250;
        public static final int active = 2132017252;
        public static final int add = 2132017253;
        public static final int add_a_new_subscription = 2132017254;
        public static final int albahrAlahmar = 2132017255;
        public static final int albuhayra = 2132017256;
        public static final int alreadyRegistered = 2132017257;
        public static final int alsharqia = 2132017258;
        public static final int aluqsar = 2132017259;
        public static final int alwadiAljadid = 2132017260;
        public static final int appHint = 2132017262;
        public static final int app_name = 2132017263;
        public static final int application_and_general_appearance = 2132017265;
        public static final int applyCodeText = 2132017266;
        public static final int areYouSure = 2132017267;
        public static final int author = 2132017268;
        public static final int ayp_custom_action_left = 2132017269;
        public static final int ayp_custom_action_right = 2132017270;
        public static final int ayp_full_screen_button = 2132017271;
        public static final int ayp_live = 2132017272;
        public static final int ayp_null_time = 2132017273;
        public static final int ayp_open_video_in_youtube = 2132017274;
        public static final int ayp_play_button = 2132017275;
        public static final int backicon = 2132017276;
        public static final int book = 2132017277;
        public static final int call_your_focus_and_then_release = 2132017284;
        public static final int cancel = 2132017285;
        public static final int change_log = 2132017287;
        public static final int checkInternet = 2132017291;
        public static final int close = 2132017293;
        public static final int close_navigation_drawer = 2132017294;
        public static final int codeNolonger = 2132017295;
        public static final int codeNotFound = 2132017296;
        public static final int codeWillBeDeleted = 2132017297;
        public static final int codeWillLink = 2132017298;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2132017299;
        public static final int confirm = 2132017318;
        public static final int confirm_answer = 2132017319;
        public static final int confirm_password = 2132017320;
        public static final int contactAdminToFix = 2132017321;
        public static final int contact_us = 2132017322;
        public static final int contact_us_is_currently_unavailable = 2132017323;
        public static final int continuous_interactive_quizzes = 2132017324;
        public static final int copied = 2132017325;
        public static final int copy_my_id_code = 2132017326;
        public static final int copy_to_clipboard = 2132017327;
        public static final int crash_report = 2132017329;
        public static final int crash_report_notice = 2132017330;
        public static final int daylight = 2132017331;
        public static final int deActivatedByAdmin = 2132017332;
        public static final int default_web_client_id = 2132017334;
        public static final int disabled = 2132017339;
        public static final int discard = 2132017340;
        public static final int dislike = 2132017341;
        public static final int display_only_the_items_of_my_current_activated_subscription = 2132017342;
        public static final int download_from_app_gallery = 2132017343;
        public static final int download_from_play_store = 2132017344;
        public static final int download_now = 2132017345;
        public static final int email = 2132017346;
        public static final int emailSent = 2132017347;
        public static final int emoji = 2132017348;
        public static final int enableAntialiasing = 2132017349;
        public static final int enterEmail = 2132017350;
        public static final int enterPass = 2132017351;
        public static final int enterPassMoreThan5 = 2132017352;
        public static final int enterSubscriptionCode = 2132017353;
        public static final int exitText = 2132017362;
        public static final int explanation_and_reviews = 2132017416;
        public static final int extreme_quality = 2132017418;
        public static final int facebook = 2132017421;
        public static final int female = 2132017426;
        public static final int finishQuiz = 2132017427;
        public static final int firebase_database_url = 2132017428;
        public static final int firstChildItemsWillBeShown = 2132017429;
        public static final int forgot_password = 2132017430;
        public static final int free = 2132017431;
        public static final int from_nortatec_inc = 2132017432;
        public static final int fullName = 2132017433;
        public static final int fun_videos = 2132017434;
        public static final int gcm_defaultSenderId = 2132017435;
        public static final int google_api_key = 2132017436;
        public static final int google_app_id = 2132017437;
        public static final int google_crash_reporting_api_key = 2132017438;
        public static final int google_storage_bucket = 2132017439;
        public static final int hiQuality = 2132017440;
        public static final int hide_ads_in_the_header = 2132017441;
        public static final int hide_main_sections_when_i_m_subscribed = 2132017443;
        public static final int homePage = 2132017444;
        public static final int join_us = 2132017448;
        public static final int let_s_do_a_quiz = 2132017449;
        public static final int let_s_start_a_test = 2132017450;
        public static final int like = 2132017460;
        public static final int linkedToAnotherDevice = 2132017461;
        public static final int loading = 2132017462;
        public static final int login_to_your_account = 2132017463;
        public static final int logout = 2132017464;
        public static final int logoutAlert = 2132017465;
        public static final int lowQuality = 2132017466;
        public static final int male = 2132017478;
        public static final int midQuality = 2132017501;
        public static final int mustAccept = 2132017566;
        public static final int myIDCode = 2132017567;
        public static final int my_subscriptions = 2132017568;
        public static final int networkError = 2132017571;
        public static final int next_question = 2132017572;
        public static final int night_mode = 2132017573;
        public static final int noContentHere = 2132017574;
        public static final int noItemSelected = 2132017575;
        public static final int noViewsYet = 2132017576;
        public static final int no_notifications_available = 2132017577;
        public static final int normal = 2132017578;
        public static final int normalquiz = 2132017579;
        public static final int notSubscribed = 2132017580;
        public static final int notes_and_books = 2132017581;
        public static final int ok = 2132017583;
        public static final int open_navigation_drawer = 2132017584;
        public static final int otpRegisterText1 = 2132017585;
        public static final int password = 2132017586;
        public static final int passwordReset = 2132017587;
        public static final int pdf_document_browser = 2132017593;
        public static final int perform_a_quiz_now = 2132017594;
        public static final int phoneNumber = 2132017596;
        public static final int play = 2132017597;
        public static final int pleaseSelectYourGender = 2132017598;
        public static final int pleaseSelectYourGovernorate = 2132017599;
        public static final int pleaseWait = 2132017600;
        public static final int pleaseWaitWhileLoggingIn = 2132017601;
        public static final int pleaseWaitWhileSigningUp = 2132017602;
        public static final int plzReadTerms = 2132017603;
        public static final int powered_by_nortatec = 2132017604;
        public static final int prepaid = 2132017605;
        public static final int privacy = 2132017606;
        public static final int privacyText = 2132017607;
        public static final int project_id = 2132017608;
        public static final int qana = 2132017609;
        public static final int quickQuiz = 2132017610;
        public static final int quiz_result = 2132017611;
        public static final int quiz_time = 2132017612;
        public static final int reEnterPassword = 2132017613;
        public static final int reEnterPasswordCorrectly = 2132017614;
        public static final int recoveryPassText = 2132017615;
        public static final int register_a_new_account = 2132017616;
        public static final int remaining_questions = 2132017617;
        public static final int remaining_time = 2132017618;
        public static final int replayingTo = 2132017619;
        public static final int resetText = 2132017620;
        public static final int restore_the_default_settings = 2132017621;
        public static final int save_to_favourites = 2132017622;
        public static final int savedSuccessfully = 2132017623;
        public static final int saved_items = 2132017624;
        public static final int search_dialog_title = 2132017625;
        public static final int select = 2132017630;
        public static final int selectGender = 2132017631;
        public static final int selectGovernorate = 2132017632;
        public static final int select_app_theme = 2132017633;
        public static final int send = 2132017634;
        public static final int send_mail_for_reset = 2132017635;
        public static final int settings = 2132017636;
        public static final int show_key_items_in_one_row_instead_of_two = 2132017637;
        public static final int somethingwrong = 2132017640;
        public static final int sorry = 2132017641;
        public static final int start_education_journey = 2132017642;
        public static final int stayAwake = 2132017644;
        public static final int subjects = 2132017645;
        public static final int subscriptionActivatedSuccessfully = 2132017646;
        public static final int subscriptionAdded = 2132017647;
        public static final int subscriptionCode = 2132017648;
        public static final int subscription_confirmation = 2132017649;
        public static final int success = 2132017650;
        public static final int system_default = 2132017651;
        public static final int telegram = 2132017652;
        public static final int terms1 = 2132017653;
        public static final int terms2 = 2132017654;
        public static final int terms3 = 2132017655;
        public static final int termsAgree = 2132017656;
        public static final int terms_for_use = 2132017657;
        public static final int testLongText = 2132017658;
        public static final int the_available_version_is = 2132017659;
        public static final int the_current_version_is = 2132017660;
        public static final int there_are_no_saved_items_yet = 2132017661;
        public static final int timeDate = 2132017662;
        public static final int timeEnded = 2132017663;
        public static final int unApplyCodeText = 2132017675;
        public static final int updateText1 = 2132017676;
        public static final int updateText2 = 2132017677;
        public static final int update_later = 2132017678;
        public static final int nortatec_com = 2132017679;
        public static final int version = 2132017680;
        public static final int very_high_quality = 2132017681;
        public static final int view = 2132017682;
        public static final int viewBookHorizontally = 2132017683;
        public static final int viewImage = 2132017684;
        public static final int view_more = 2132017685;
        public static final int views = 2132017686;
        public static final int welcome = 2132017687;
        public static final int whatsapp = 2132017688;
        public static final int x_1_2 = 2132017689;
        public static final int x_1_5 = 2132017690;
        public static final int x_1_7 = 2132017691;
        public static final int x_2_0 = 2132017692;
        public static final int yes = 2132017693;
        public static final int youCan = 2132017694;
        public static final int you_are_not_subscribed_yet_there_are_no_subscription_codes_here = 2132017695;
        public static final int you_have_been_replied_by = 2132017696;
        public static final int yourSelf = 2132017697;

        private string() {
        }
    }

    public static final class styleable {
        public static final int GaugeView_gauge_angles = 0;
        public static final int GaugeView_gauge_backgroundColor = 1;
        public static final int GaugeView_gauge_fillColor = 2;
        public static final int GaugeView_gauge_maxValue = 3;
        public static final int GaugeView_gauge_startAngle = 4;
        public static final int GaugeView_gauge_strokeWidth = 5;
        public static final int SearchableSpinner_closeText = 0;
        public static final int SearchableSpinner_dialogTitle = 1;
        public static final int VimeoPlayerView_aspectRatio = 0;
        public static final int VimeoPlayerView_autoPlay = 1;
        public static final int VimeoPlayerView_autoPlay2 = 2;
        public static final int VimeoPlayerView_backgroundColor = 3;
        public static final int VimeoPlayerView_loop = 4;
        public static final int VimeoPlayerView_muted = 5;
        public static final int VimeoPlayerView_quality = 6;
        public static final int VimeoPlayerView_showFullscreenOption = 7;
        public static final int VimeoPlayerView_showMenuOption = 8;
        public static final int VimeoPlayerView_showOriginalControls = 9;
        public static final int VimeoPlayerView_showTitle = 10;
        public static final int VimeoPlayerView_showTitle2 = 11;
        public static final int VimeoPlayerView_topicColor = 12;
        public static final int YouTubePlayerSeekBar_color = 0;
        public static final int YouTubePlayerSeekBar_fontSize = 1;
        public static final int YouTubePlayerView_autoPlay = 0;
        public static final int YouTubePlayerView_enableAutomaticInitialization = 1;
        public static final int YouTubePlayerView_handleNetworkEvents = 2;
        public static final int YouTubePlayerView_videoId = 3;
        public static final int[] GaugeView = {R.attr.gauge_angles, R.attr.gauge_backgroundColor, R.attr.gauge_fillColor, R.attr.gauge_maxValue, R.attr.gauge_startAngle, R.attr.gauge_strokeWidth};
        public static final int[] SearchableSpinner = {R.attr.closeText, R.attr.dialogTitle};
        public static final int[] VimeoPlayerView = {R.attr.aspectRatio, R.attr.autoPlay, R.attr.autoPlay2, R.attr.backgroundColor, R.attr.loop, R.attr.muted, R.attr.quality, R.attr.showFullscreenOption, R.attr.showMenuOption, R.attr.showOriginalControls, 2130969690, R.attr.showTitle2, R.attr.topicColor};
        public static final int[] YouTubePlayerSeekBar = {R.attr.color, R.attr.fontSize};
        public static final int[] YouTubePlayerView = {R.attr.autoPlay, R.attr.enableAutomaticInitialization, R.attr.handleNetworkEvents, R.attr.videoId};

        private styleable() {
        }
    }

    public static final class id {
        public static final int AdPhoto = 2131361794;
        public static final int AdSubject = 2131361795;
        public static final int AnswersRg = 2131361796;
        public static final int ConfirmButton = 2131361804;
        public static final int CopyUidButton = 2131361805;
        public static final int HideMainAds = 2131361811;
        public static final int HomeSectionsShimmer = 2131361812;
        public static final int LoginHeaderText = 2131361813;
        public static final int LottieResult = 2131361814;
        public static final int MediaThumbnail = 2131361816;
        public static final int MediaTitle = 2131361817;
        public static final int MySubscriptionsShimmer = 2131361820;
        public static final int NavUserName = 2131361823;
        public static final int OpenLinkButton = 2131361825;
        public static final int OurTeamWork = 2131361826;
        public static final int PasswordResetText = 2131361827;
        public static final int PicImg = 2131361828;
        public static final int Quality = 2131361831;
        public static final int QuestionText = 2131361832;
        public static final int RBAnswer1 = 2131361833;
        public static final int RBAnswer2 = 2131361834;
        public static final int RBAnswer3 = 2131361835;
        public static final int RBAnswer4 = 2131361836;
        public static final int RBAnswer5 = 2131361837;
        public static final int RBAnswer6 = 2131361838;
        public static final int RegisterOTPUserToolbar = 2131361839;
        public static final int ResetSettingsButton = 2131361840;
        public static final int Sad = 2131361850;
        public static final int SadSet = 2131361851;
        public static final int Shimmer = 2131361852;
        public static final int TeacherImage = 2131361855;
        public static final int ThemeRg = 2131361856;
        public static final int TimeGauge = 2131361858;
        public static final int TimeGaugeAlpha = 2131361859;
        public static final int TitleContainer = 2131361860;
        public static final int ViewImgFragment = 2131361862;
        public static final int ViewQuiz = 2131361863;
        public static final int aboutPlatform = 2131361866;
        public static final int aboutPlatformFragment = 2131361867;
        public static final int aboutText = 2131361868;
        public static final int about_nortatec = 2131361869;
        public static final int action_branchesFragment_to_mainChildFragment = 2131361915;
        public static final int action_chatLogFragment_to_ViewPicDialog = 2131361916;
        public static final int action_contactUsDialog_to_chatLogFragment = 2131361917;
        public static final int action_firstChildFragment_to_secondChildFragment = 2131361921;
        public static final int action_homeFragment_to_ViewPicDialog = 2131361922;
        public static final int action_homeFragment_to_aboutPlatformFragment = 2131361923;
        public static final int action_homeFragment_to_branchesFragment = 2131361924;
        public static final int action_homeFragment_to_chatLogFragment = 2131361925;
        public static final int action_homeFragment_to_contactUsDialog = 2131361926;
        public static final int action_homeFragment_to_crashLogFragment2 = 2131361927;
        public static final int action_homeFragment_to_firstChildFragment = 2131361928;
        public static final int action_homeFragment_to_myIdFragment = 2131361929;
        public static final int action_homeFragment_to_mySubscriptionsFragment2 = 2131361930;
        public static final int action_homeFragment_to_notificationsFragment = 2131361931;
        public static final int action_homeFragment_to_ourTeamWorkFragment = 2131361932;
        public static final int action_homeFragment_to_savedMediaDialog = 2131361933;
        public static final int action_homeFragment_to_settingsDialog = 2131361934;
        public static final int action_homeFragment_to_viewADFragment = 2131361935;
        public static final int action_mainChildFragment_to_firstChildFragment = 2131361937;
        public static final int action_mySubscriptionsFragment_to_addNewSubscriptionCodeDialog = 2131361943;
        public static final int action_mySubscriptionsFragment_to_viewCodeFragment = 2131361944;
        public static final int action_ourTeamWorkFragment_to_ViewImgFragment = 2131361945;
        public static final int action_savedMediaDialog_to_viewMediaFragment = 2131361946;
        public static final int action_secondChildFragment_to_viewMediaFragment = 2131361947;
        public static final int adTitle = 2131361951;
        public static final int addIcon = 2131361953;
        public static final int addNewCodeBtn = 2131361954;
        public static final int addNewSubscriptionCodeDialog = 2131361955;
        public static final int addedIcon = 2131361956;
        public static final int adminUsername = 2131361959;
        public static final int ahlImage = 2131361960;
        public static final int allSetLiner = 2131361964;
        public static final int appBrand = 2131361972;
        public static final int appGalleryDownload = 2131361973;
        public static final int app_bar = 2131361974;
        public static final int author = 2131361978;
        public static final int authorContainer = 2131361979;
        public static final int authorText = 2131361980;
        public static final int authorTitle = 2131361981;
        public static final int authorWeb = 2131361982;
        public static final int availableVersion = 2131361988;
        public static final int barrierBottom = 2131361995;
        public static final int bioText = 2131362000;
        public static final int branchesContentRecyclerview = 2131362009;
        public static final int branchesFragment = 2131362010;
        public static final int btnEndQuiz = 2131362016;
        public static final int btnLogin = 2131362017;
        public static final int btnRegister = 2131362018;
        public static final int btnReset = 2131362019;
        public static final int btnSave = 2131362020;
        public static final int btnSettingsSave = 2131362021;
        public static final int btnStartQuiz = 2131362022;
        public static final int cardView = 2131362032;
        public static final int cardView3 = 2131362033;
        public static final int carousel_view = 2131362036;
        public static final int changes = 2131362046;
        public static final int chatBio = 2131362047;
        public static final int chatLogFragment = 2131362048;
        public static final int chatLogPhoto = 2131362049;
        public static final int checkAnswer = 2131362050;
        public static final int close = 2131362060;
        public static final int closeNavIcon = 2131362061;
        public static final int closeReplyNow = 2131362062;
        public static final int codeInfoText = 2131362064;
        public static final int codeStateText = 2131362065;
        public static final int codeText = 2131362066;
        public static final int contactUs = 2131362072;
        public static final int contactUsDialog = 2131362073;
        public static final int contentText = 2131362077;
        public static final int content_main = 2131362078;
        public static final int controls_container = 2131362083;
        public static final int copyButton = 2131362087;
        public static final int crashInfo = 2131362091;
        public static final int crashLog = 2131362092;
        public static final int crashLogContainer = 2131362093;
        public static final int crashLogDialog = 2131362094;
        public static final int currentVersion = 2131362096;
        public static final int custom_action_left_button = 2131362099;
        public static final int custom_action_right_button = 2131362100;
        public static final int deleteCodeIcon = 2131362110;
        public static final int deleteIcon = 2131362111;
        public static final int disLikesText = 2131362122;
        public static final int dm_player_web_view = 2131362128;
        public static final int downNow = 2131362129;
        public static final int drawer_layout = 2131362138;
        public static final int emptyContent = 2131362147;
        public static final int emptyImage = 2131362148;
        public static final int emptyLayout = 2131362149;
        public static final int emptyText = 2131362150;
        public static final int enableAntialiasing = 2131362151;
        public static final int entryLayout = 2131362157;
        public static final int exitApp = 2131362160;
        public static final int exo_go_live = 2131362181;
        public static final int exo_pause = 2131362190;
        public static final int exo_play = 2131362191;
        public static final int exo_progress = 2131362196;
        public static final int extra_views_container = 2131362214;
        public static final int extremeQuality = 2131362215;
        public static final int facebookButton = 2131362216;
        public static final int firstChildContentRecyclerview = 2131362222;
        public static final int firstChildFragment = 2131362223;
        public static final int forgotPassword = 2131362236;
        public static final int from_nortatec_inc = 2131362238;
        public static final int goToLogin = 2131362244;
        public static final int googlePlayDownload = 2131362246;
        public static final int group2 = 2131362249;
        public static final int guideEnd = 2131362253;
        public static final int guideStart = 2131362254;
        public static final int guideTitle = 2131362255;
        public static final int happy = 2131362256;
        public static final int happyContainer = 2131362257;
        public static final int happySet = 2131362258;
        public static final int hiQuality = 2131362261;
        public static final int hideSectionsHomeWhenSubscribed = 2131362262;
        public static final int homeFragment = 2131362266;
        public static final int horizontalPull = 2131362269;
        public static final int icon = 2131362271;
        public static final int imageQRCode = 2131362278;
        public static final int imageView11 = 2131362279;
        public static final int imageView3 = 2131362280;
        public static final int image_MediaRow = 2131362281;
        public static final int infoCard = 2131362296;
        public static final int inputCode = 2131362297;
        public static final int inputEmail = 2131362298;
        public static final int inputFullName = 2131362299;
        public static final int inputMessage = 2131362300;
        public static final int inputPassword = 2131362301;
        public static final int inputPassword2 = 2131362302;
        public static final int inputPhoneNumber = 2131362303;
        public static final int inputsLayout = 2131362304;
        public static final int item_empty_text = 2131362308;
        public static final int item_text = 2131362309;
        public static final int joinUsText = 2131362311;
        public static final int konfettiView = 2131362314;
        public static final int layoutDown = 2131362317;
        public static final int layoutUp = 2131362318;
        public static final int layout_header_view = 2131362320;
        public static final int licenseTitleText = 2131362327;
        public static final int likeButton = 2131362329;
        public static final int likesText = 2131362330;
        public static final int linearLayout = 2131362334;
        public static final int linearLayout2 = 2131362335;
        public static final int linear_layout = 2131362336;
        public static final int listView = 2131362338;
        public static final int live_video_indicator = 2131362340;
        public static final int lock_app = 2131362343;
        public static final int logo = 2131362344;
        public static final int logout = 2131362345;
        public static final int lowQuality = 2131362347;
        public static final int mCounter = 2131362352;
        public static final int mainChildFragment = 2131362353;
        public static final int mainNavView = 2131362354;
        public static final int main_navigation = 2131362355;
        public static final int main_tab_layout = 2131362356;
        public static final int managerImage = 2131362357;
        public static final int materialToolbar = 2131362364;
        public static final int materialToolbar2 = 2131362365;
        public static final int menuTextView = 2131362389;
        public static final int menu_button = 2131362390;
        public static final int message = 2131362394;
        public static final int messageLayout = 2131362395;
        public static final int messageText = 2131362396;
        public static final int message_layout = 2131362398;
        public static final int midQuality = 2131362400;
        public static final int moreInLayout = 2131362412;
        public static final int moreInfo = 2131362413;
        public static final int myCodesRecyclerView = 2131362439;
        public static final int myId = 2131362440;
        public static final int myIdDialog = 2131362441;
        public static final int myPdfText = 2131362442;
        public static final int myPicMain = 2131362443;
        public static final int myProfile = 2131362444;
        public static final int mySavedMediaItems = 2131362445;
        public static final int mySubscriptions = 2131362446;
        public static final int mySubscriptionsFragment = 2131362447;
        public static final int name = 2131362448;
        public static final int navNotifications = 2131362449;
        public static final int navPhoneNumber = 2131362450;
        public static final int nav_host_fragment = 2131362452;
        public static final int nestedScrollView = 2131362461;
        public static final int nextAnswer = 2131362466;
        public static final int nextButton = 2131362467;
        public static final int notificationShimmer = 2131362474;
        public static final int notificationsFragment = 2131362478;
        public static final int onBoardingViewPager = 2131362481;
        public static final int ourTeamRecyclerView = 2131362484;
        public static final int ourTeamWorkFragment = 2131362485;
        public static final int pager = 2131362490;
        public static final int panel = 2131362491;
        public static final int pathName = 2131362499;
        public static final int pdfTitle = 2131362501;
        public static final int pdfView0 = 2131362502;
        public static final int phoneButton = 2131362505;
        public static final int photoPicSettings = 2131362506;
        public static final int platformImage = 2131362508;
        public static final int playBtn = 2131362509;
        public static final int play_pause_button = 2131362510;
        public static final int previousButton = 2131362514;
        public static final int progress = 2131362517;
        public static final int progressBar = 2131362518;
        public static final int publishTime = 2131362523;
        public static final int qualityButton = 2131362524;
        public static final int quickInfo = 2131362525;
        public static final int quickText = 2131362526;
        public static final int quizContainer = 2131362527;
        public static final int quizFragmentContainer = 2131362528;
        public static final int quizLayout = 2131362529;
        public static final int quizTitle = 2131362530;
        public static final int quizType = 2131362531;
        public static final int rbDaylight = 2131362535;
        public static final int rbNightMode = 2131362536;
        public static final int rbSystemDefault = 2131362537;
        public static final int recycler_view = 2131362540;
        public static final int recyclerviewChatLog = 2131362541;
        public static final int recyclerviewContactUs = 2131362542;
        public static final int recyclerviewMainChild = 2131362543;
        public static final int recyclerviewNotifications = 2131362544;
        public static final int recyclerviewSavedMedia = 2131362545;
        public static final int recyclerviewSections = 2131362546;
        public static final int recyclerviewSubjects = 2131362547;
        public static final int remainingQuestionsGauge = 2131362548;
        public static final int remainingQuestionsText = 2131362549;
        public static final int replayingContainer = 2131362551;
        public static final int replayingToMessageText = 2131362552;
        public static final int replayingToUserText = 2131362553;
        public static final int repliedByText = 2131362554;
        public static final int repliedText = 2131362555;
        public static final int replyLayout = 2131362556;
        public static final int resetDialogInputEmail = 2131362557;
        public static final int resultMain = 2131362559;
        public static final int rl_video = 2131362567;
        public static final int rowRadioBtn = 2131362570;
        public static final int sadContainer = 2131362573;
        public static final int saveMediaItem = 2131362574;
        public static final int savedMediaDialog = 2131362577;
        public static final int searchView = 2131362587;
        public static final int secondChildContentRecyclerview = 2131362612;
        public static final int secondChildFragment = 2131362613;
        public static final int sectionName = 2131362615;
        public static final int sectionsLayout = 2131362616;
        public static final int seenImg = 2131362617;
        public static final int selectGenderTypeSpinner = 2131362618;
        public static final int selectGovernorateSpinner = 2131362619;
        public static final int selectPhotoBtnSettings = 2131362620;
        public static final int selectphotoBtnSettings = 2131362624;
        public static final int sendButton = 2131362625;
        public static final int settings = 2131362626;
        public static final int settingsFragment = 2131362627;
        public static final int settings_scrollView = 2131362628;
        public static final int shimmer = 2131362631;
        public static final int showCommentIcon = 2131362633;
        public static final int showMySubscriptionItemsOnly = 2131362636;
        public static final int showSingleRowForHomeItems = 2131362637;
        public static final int speed1 = 2131362653;
        public static final int speed2 = 2131362654;
        public static final int speed3 = 2131362655;
        public static final int speed4 = 2131362656;
        public static final int speed5 = 2131362657;
        public static final int speedButton = 2131362658;
        public static final int speed_1_2 = 2131362659;
        public static final int speed_1_5 = 2131362660;
        public static final int speed_1_7 = 2131362661;
        public static final int speed_2_0 = 2131362662;
        public static final int speed_normal = 2131362663;
        public static final int spin_kit = 2131362665;
        public static final int stayAwake = 2131362686;
        public static final int subText = 2131362689;
        public static final int subjectShimmer = 2131362690;
        public static final int subjectsLayout = 2131362691;
        public static final int telegramButton = 2131362712;
        public static final int termsCheckBox = 2131362713;
        public static final int text = 2131362714;
        public static final int textView19 = 2131362721;
        public static final int textView20 = 2131362722;
        public static final int textView30 = 2131362723;
        public static final int textView31 = 2131362724;
        public static final int textView32 = 2131362725;
        public static final int textView8 = 2131362726;
        public static final int timeCutDownSeconds = 2131362741;
        public static final int timeDate = 2131362742;
        public static final int timeText = 2131362743;
        public static final int title = 2131362744;
        public static final int titleContainer = 2131362745;
        public static final int toolbar = 2131362750;
        public static final int topImage = 2131362753;
        public static final int totalLikes = 2131362756;
        public static final int unAvailableContainer = 2131362770;
        public static final int unAvailableText = 2131362771;
        public static final int unSaveMediaItem = 2131362772;
        public static final int updateLater = 2131362778;
        public static final int upDownBtns = 2131362777;
        public static final int userName = 2131362780;
        public static final int userPic = 2131362781;
        public static final int userPicMain = 2131362782;
        public static final int userText = 2131362783;
        public static final int vertRowName = 2131362784;
        public static final int vhiQuality = 2131362787;
        public static final int videoFullScreenPlayer = 2131362788;
        public static final int videoTimeContainer = 2131362789;
        public static final int video_title = 2131362791;
        public static final int view1 = 2131362792;
        public static final int viewADDialog = 2131362793;
        public static final int viewCodeFragment = 2131362794;
        public static final int viewMediaFragment = 2131362795;
        public static final int viewPdf = 2131362796;
        public static final int viewsText = 2131362806;
        public static final int vimeoWebView = 2131362819;
        public static final int wTitle = 2131362822;
        public static final int welcomeText = 2131362824;
        public static final int whatsappButton = 2131362826;
        public static final int youtube_player_seekbar = 2131362843;
        public static final int youtube_player_view = 2131362844;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_auth = 2131558428;
        public static final int activity_dailymotion_player = 2131558429;
        public static final int activity_exo_player = 2131558430;
        public static final int activity_intro = 2131558431;
        public static final int activity_main = 2131558432;
        public static final int activity_pdf_viewer = 2131558433;
        public static final int activity_profile = 2131558434;
        public static final int activity_quiz = 2131558435;
        public static final int activity_register_data = 2131558436;
        public static final int activity_splash = 2131558437;
        public static final int activity_update = 2131558438;
        public static final int activity_vimeo_player = 2131558439;
        public static final int activity_youtube_player = 2131558440;
        public static final int answer_row = 2131558442;
        public static final int chat_from_row = 2131558449;
        public static final int chat_to_row = 2131558450;
        public static final int code_row = 2131558451;
        public static final int content_main = 2131558452;
        public static final int dialog_add_new_subscription_code = 2131558469;
        public static final int dialog_contact_us = 2131558471;
        public static final int dialog_crash_log = 2131558472;
        public static final int dialog_layout = 2131558473;
        public static final int dialog_my_id = 2131558474;
        public static final int dialog_saved_media = 2131558475;
        public static final int dialog_view_ad = 2131558476;
        public static final int exo_controller = 2131558477;
        public static final int firebase_notification = 2131558489;
        public static final int fragment_about_platform = 2131558490;
        public static final int fragment_all_set = 2131558491;
        public static final int fragment_branches = 2131558492;
        public static final int fragment_chat_log = 2131558493;
        public static final int fragment_first_child = 2131558494;
        public static final int fragment_home = 2131558495;
        public static final int fragment_intro_books = 2131558496;
        public static final int fragment_intro_explain = 2131558497;
        public static final int fragment_intro_quiz = 2131558498;
        public static final int fragment_intro_terms = 2131558499;
        public static final int fragment_intro_videos = 2131558500;
        public static final int fragment_intro_welcome = 2131558501;
        public static final int fragment_login = 2131558502;
        public static final int fragment_main_child = 2131558503;
        public static final int fragment_my_subscriptions = 2131558504;
        public static final int fragment_notifications = 2131558505;
        public static final int fragment_our_team_work = 2131558506;
        public static final int fragment_quiz_intro = 2131558507;
        public static final int fragment_quiz_results = 2131558508;
        public static final int fragment_quiz_run = 2131558509;
        public static final int fragment_register = 2131558510;
        public static final int fragment_second_child = 2131558511;
        public static final int fragment_settings = 2131558512;
        public static final int fragment_view_code = 2131558513;
        public static final int fragment_view_media = 2131558514;
        public static final int header_navigation_drawer = 2131558515;
        public static final int item_carousel = 2131558518;
        public static final int item_empty_carousel = 2131558519;
        public static final int latest_message_row = 2131558520;
        public static final int layout_empty_content = 2131558521;
        public static final int layout_nortatec_banner = 2131558522;
        public static final int manager_row = 2131558528;
        public static final int media_row = 2131558543;
        public static final int menu_item = 2131558544;
        public static final int nav_notification_counter = 2131558579;
        public static final int player_menu = 2131558596;
        public static final int quick_password_reset = 2131558598;
        public static final int saved_media_row = 2131558599;
        public static final int section_row = 2131558600;
        public static final int spinner_row = 2131558604;
        public static final int team_person_row = 2131558606;
        public static final int vert_row = 2131558614;
        public static final int view_img_dialog = 2131558616;
        public static final int youtube_default_player_ui = 2131558617;
        public static final int youtube_empty_layout = 2131558618;
        public static final int youtube_menu_item = 2131558619;
        public static final int youtube_player_menu = 2131558620;

        private layout() {
        }
    }

    public static final class style {
        public static final int AppBottomSheetDialogTheme = 2132082697;
        public static final int AppModalStyle = 2132082698;
        public static final int AppTheme_Tabs_TextAppearance = 2132082699;
        public static final int DayNightAppTheme = 2132082976;
        public static final int OverflowButton = 2132083044;
        public static final int SCBSwitch = 2132083076;
        public static final int SCBSwitch_ = 2132083077;
        public static final int Toolbar_TitleText = 2132083518;
        public static final int NortatecText = 2132083519;
        public static final int currentVersion = 2132083894;
        public static final int sectionNameRowText = 2132083896;

        private style() {
        }
    }

    public static final class navigation {
        public static final int main_navigation = 2131820544;

        private navigation() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;
        public static final int ic_launcher_foreground = 2131755009;
        public static final int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132213760;
        public static final int data_extraction_rules = 2132213761;

        private xml() {
        }
    }

    public static final class menu {
        public static final int drawer_main = 2131689472;
        public static final int exo_menu = 2131689473;
        public static final int login_menu = 2131689474;
        public static final int youtube_menu = 2131689476;

        private menu() {
        }
    }

    public static final class font {
        public static final int freude = 2131296256;
        public static final int ge_roundies = 2131296257;
        public static final int gs_bold = 2131296258;
        public static final int gs_light = 2131296259;
        public static final int gs_medium = 2131296260;
        public static final int nortatec = 2131296262;

        private font() {
        }
    }

    public static final class raw {
        public static final int fcm_alert = 2131951616;
        public static final int intro_books = 2131951618;
        public static final int intro_explain = 2131951619;
        public static final int intro_quiz = 2131951620;
        public static final int intro_videos = 2131951621;
        public static final int result_icon = 2131951624;
        public static final int sent = 2131951625;
        public static final int vimeo_player = 2131951626;
        public static final int youtube_player = 2131951627;

        private raw() {
        }
    }

    public static final class dimen {
        public static final int _8dp = 2131165185;
        public static final int ayp_12sp = 2131165269;
        public static final int ayp_8dp = 2131165270;
        public static final int ayp_menu_dialog_container_margin = 2131165271;
        public static final int ayp_menu_item_padding = 2131165272;
        public static final int ayp_menu_item_text_size = 2131165273;

        private dimen() {
        }
    }
}
