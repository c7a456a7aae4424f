/*
 * Declares two nested tables of named int constants, one holding 294 fields and the other 52, each
 * field a fixed 32-bit identifier that other code refers to by name. Within each table the values
 * rise strictly in declaration order, so no value repeats inside a table; the first table's values
 * all share the upper half 0x7f06 and the second's all share 0x7f0d. Most fields get their value
 * directly, so callers that read them get the number copied in when they are compiled. Four fields
 * instead receive their values from a static block, so those are read at run time.
 */
package android.support.v7.e;

/**
 * The outer class has no fields or methods of its own and serves only to group the two nested
 * tables; being final, it cannot be subclassed. Initializing one nested class does not initialize
 * the outer class or the other nested class, so each table is set up on its own.
 */
public final class a_2 {
    /**
     * The 294 constants here rise from 0x7f060000 to 0x7f0601a6, and no two share a value. Values
     * inside that range that no field holds, such as 0x7f060053 through 0x7f0600ba, have no name
     * in this table. Any new field has to avoid every value already used here.
     */
    public static final class a_3 {
        /**
         * Each field initialized with a literal is a compile-time constant. Java copies it into
         * every class that reads it and may use it as a switch case label. Changing a value here
         * therefore has no effect on those classes until they are recompiled too.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 0x7f060000;
        public static final int abc_action_bar_item_background_material = 0x7f060001;
        public static final int abc_btn_borderless_material = 0x7f060002;
        public static final int abc_btn_check_material = 0x7f060003;
        /**
         * The _000 and _015 suffixes are adjacent values (0x7f060004 and 0x7f060005). The same
         * two-step pairing repeats for the radio entries at 0x7f060009 and 0x7f06000a.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 0x7f060004;
        public static final int abc_btn_check_to_on_mtrl_015 = 0x7f060005;
        public static final int abc_btn_colored_material = 0x7f060006;
        public static final int abc_btn_default_mtrl_shape = 0x7f060007;
        public static final int abc_btn_radio_material = 0x7f060008;
        public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f060009;
        public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f06000a;
        /**
         * These two switch entries are adjacent (0x7f06000b and 0x7f06000c) even though their
         * numeric suffixes differ by eleven. The suffix in a name says nothing about the distance
         * between the values.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f06000b;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f06000c;
        public static final int abc_cab_background_internal_bg = 0x7f06000d;
        public static final int abc_cab_background_top_material = 0x7f06000e;
        public static final int abc_cab_background_top_mtrl_alpha = 0x7f06000f;
        public static final int abc_control_background_material = 0x7f060010;
        public static final int abc_dialog_material_background = 0x7f060011;
        public static final int abc_edit_text_material = 0x7f060012;
        /**
         * From here to abc_ic_voice_search_api_material, each value is one more than the one
         * before. Inserting a field in the middle and shifting later values would change numbers
         * that other classes may already hold as inlined copies.
         */
        public static final int abc_ic_ab_back_material = 0x7f060013;
        public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f060014;
        public static final int abc_ic_clear_material = 0x7f060015;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f060016;
        public static final int abc_ic_go_search_api_material = 0x7f060017;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f060018;
        public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f060019;
        public static final int abc_ic_menu_overflow_material = 0x7f06001a;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f06001b;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f06001c;
        public static final int abc_ic_menu_share_mtrl_alpha = 0x7f06001d;
        public static final int abc_ic_search_api_material = 0x7f06001e;
        /**
         * The six star entries come in three sizes each and run consecutively from 0x7f06001f to
         * 0x7f060024: the full stars first, then the half stars. That gives 16dp, 36dp and 48dp
         * for each kind in turn.
         */
        public static final int abc_ic_star_black_16dp = 0x7f06001f;
        public static final int abc_ic_star_black_36dp = 0x7f060020;
        public static final int abc_ic_star_black_48dp = 0x7f060021;
        public static final int abc_ic_star_half_black_16dp = 0x7f060022;
        public static final int abc_ic_star_half_black_36dp = 0x7f060023;
        public static final int abc_ic_star_half_black_48dp = 0x7f060024;
        public static final int abc_ic_voice_search_api_material = 0x7f060025;
        /**
         * The holo entries here mostly come as dark and light pairs on adjacent values. For
         * example, abc_list_selector_holo_dark is 0x7f060031 and abc_list_selector_holo_light is
         * 0x7f060032, with dark always one lower in each pair.
         */
        public static final int abc_item_background_holo_dark = 0x7f060026;
        public static final int abc_item_background_holo_light = 0x7f060027;
        public static final int abc_list_divider_mtrl_alpha = 0x7f060028;
        public static final int abc_list_focused_holo = 0x7f060029;
        public static final int abc_list_longpressed_holo = 0x7f06002a;
        public static final int abc_list_pressed_holo_dark = 0x7f06002b;
        public static final int abc_list_pressed_holo_light = 0x7f06002c;
        public static final int abc_list_selector_background_transition_holo_dark = 0x7f06002d;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f06002e;
        public static final int abc_list_selector_disabled_holo_dark = 0x7f06002f;
        public static final int abc_list_selector_disabled_holo_light = 0x7f060030;
        public static final int abc_list_selector_holo_dark = 0x7f060031;
        public static final int abc_list_selector_holo_light = 0x7f060032;
        /**
         * The abc_ block continues without gaps through abc_vector_test at 0x7f060052. That makes
         * 83 consecutive values starting at 0x7f060000, since 0x52 is 82.
         */
        public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f060033;
        public static final int abc_popup_background_mtrl_mult = 0x7f060034;
        public static final int abc_ratingbar_indicator_material = 0x7f060035;
        public static final int abc_ratingbar_material = 0x7f060036;
        public static final int abc_ratingbar_small_material = 0x7f060037;
        public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f060038;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f060039;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f06003a;
        public static final int abc_scrubber_primary_mtrl_alpha = 0x7f06003b;
        public static final int abc_scrubber_track_mtrl_alpha = 0x7f06003c;
        public static final int abc_seekbar_thumb_material = 0x7f06003d;
        public static final int abc_seekbar_tick_mark_material = 0x7f06003e;
        public static final int abc_seekbar_track_material = 0x7f06003f;
        public static final int abc_spinner_mtrl_am_alpha = 0x7f060040;
        public static final int abc_spinner_textfield_background_material = 0x7f060041;
        public static final int abc_switch_thumb_material = 0x7f060042;
        public static final int abc_switch_track_mtrl_alpha = 0x7f060043;
        public static final int abc_tab_indicator_material = 0x7f060044;
        public static final int abc_tab_indicator_mtrl_alpha = 0x7f060045;
        public static final int abc_text_cursor_material = 0x7f060046;
        public static final int abc_text_select_handle_left_mtrl_dark = 0x7f060047;
        public static final int abc_text_select_handle_left_mtrl_light = 0x7f060048;
        public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f060049;
        public static final int abc_text_select_handle_middle_mtrl_light = 0x7f06004a;
        public static final int abc_text_select_handle_right_mtrl_dark = 0x7f06004b;
        public static final int abc_text_select_handle_right_mtrl_light = 0x7f06004c;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f06004d;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f06004e;
        public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f06004f;
        public static final int abc_textfield_search_default_mtrl_alpha = 0x7f060050;
        public static final int abc_textfield_search_material = 0x7f060051;
        /**
         * This is the last value of the first consecutive run. The next field jumps from
         * 0x7f060052 to 0x7f0600bb, leaving 104 values unnamed in this table.
         */
        public static final int abc_vector_test = 0x7f060052;
        /**
         * From ic_audiotrack_dark up to ic_vol_type_tv_light, the values are again consecutive,
         * running from 0x7f0600bb to 0x7f06016b.
         */
        public static final int ic_audiotrack_dark = 0x7f0600bb;
        public static final int ic_audiotrack_light = 0x7f0600bc;
        public static final int ic_dialog_close_dark = 0x7f0600bd;
        public static final int ic_dialog_close_light = 0x7f0600be;
        /**
         * The sixteen collapse frames _00 to _15 sit on consecutive values, so frame n equals
         * 0x7f0600bf plus n. For n = 5 that gives 0x7f0600c4, which matches ic_group_collapse_05.
         * Changing any one value breaks that arithmetic link between index and identifier.
         */
        public static final int ic_group_collapse_00 = 0x7f0600bf;
        public static final int ic_group_collapse_01 = 0x7f0600c0;
        public static final int ic_group_collapse_02 = 0x7f0600c1;
        public static final int ic_group_collapse_03 = 0x7f0600c2;
        public static final int ic_group_collapse_04 = 0x7f0600c3;
        public static final int ic_group_collapse_05 = 0x7f0600c4;
        public static final int ic_group_collapse_06 = 0x7f0600c5;
        public static final int ic_group_collapse_07 = 0x7f0600c6;
        public static final int ic_group_collapse_08 = 0x7f0600c7;
        public static final int ic_group_collapse_09 = 0x7f0600c8;
        public static final int ic_group_collapse_10 = 0x7f0600c9;
        public static final int ic_group_collapse_11 = 0x7f0600ca;
        public static final int ic_group_collapse_12 = 0x7f0600cb;
        public static final int ic_group_collapse_13 = 0x7f0600cc;
        public static final int ic_group_collapse_14 = 0x7f0600cd;
        public static final int ic_group_collapse_15 = 0x7f0600ce;
        /**
         * The expand frames follow straight after the collapse frames, so frame n equals
         * 0x7f0600cf plus n. For example, _15 is 0x7f0600cf + 15 = 0x7f0600de, which is also the
         * last value before the media entries.
         */
        public static final int ic_group_expand_00 = 0x7f0600cf;
        public static final int ic_group_expand_01 = 0x7f0600d0;
        public static final int ic_group_expand_02 = 0x7f0600d1;
        public static final int ic_group_expand_03 = 0x7f0600d2;
        public static final int ic_group_expand_04 = 0x7f0600d3;
        public static final int ic_group_expand_05 = 0x7f0600d4;
        public static final int ic_group_expand_06 = 0x7f0600d5;
        public static final int ic_group_expand_07 = 0x7f0600d6;
        public static final int ic_group_expand_08 = 0x7f0600d7;
        public static final int ic_group_expand_09 = 0x7f0600d8;
        public static final int ic_group_expand_10 = 0x7f0600d9;
        public static final int ic_group_expand_11 = 0x7f0600da;
        public static final int ic_group_expand_12 = 0x7f0600db;
        public static final int ic_group_expand_13 = 0x7f0600dc;
        public static final int ic_group_expand_14 = 0x7f0600dd;
        public static final int ic_group_expand_15 = 0x7f0600de;
        /**
         * The media entries pair dark then light on adjacent values for pause, play and stop,
         * covering 0x7f0600df to 0x7f0600e4.
         */
        public static final int ic_media_pause_dark = 0x7f0600df;
        public static final int ic_media_pause_light = 0x7f0600e0;
        public static final int ic_media_play_dark = 0x7f0600e1;
        public static final int ic_media_play_light = 0x7f0600e2;
        public static final int ic_media_stop_dark = 0x7f0600e3;
        public static final int ic_media_stop_light = 0x7f0600e4;
        /**
         * The connected frames interleave dark and light, so frame n dark is 0x7f0600e5 + 2n and
         * light is one more than that. For n = 10 this gives 0x7f0600f9 and 0x7f0600fa, and for n
         * = 30 it gives 0x7f060121 and 0x7f060122, the end of this run.
         */
        public static final int ic_mr_button_connected_00_dark = 0x7f0600e5;
        public static final int ic_mr_button_connected_00_light = 0x7f0600e6;
        public static final int ic_mr_button_connected_01_dark = 0x7f0600e7;
        public static final int ic_mr_button_connected_01_light = 0x7f0600e8;
        public static final int ic_mr_button_connected_02_dark = 0x7f0600e9;
        public static final int ic_mr_button_connected_02_light = 0x7f0600ea;
        public static final int ic_mr_button_connected_03_dark = 0x7f0600eb;
        public static final int ic_mr_button_connected_03_light = 0x7f0600ec;
        public static final int ic_mr_button_connected_04_dark = 0x7f0600ed;
        public static final int ic_mr_button_connected_04_light = 0x7f0600ee;
        public static final int ic_mr_button_connected_05_dark = 0x7f0600ef;
        public static final int ic_mr_button_connected_05_light = 0x7f0600f0;
        public static final int ic_mr_button_connected_06_dark = 0x7f0600f1;
        public static final int ic_mr_button_connected_06_light = 0x7f0600f2;
        public static final int ic_mr_button_connected_07_dark = 0x7f0600f3;
        public static final int ic_mr_button_connected_07_light = 0x7f0600f4;
        public static final int ic_mr_button_connected_08_dark = 0x7f0600f5;
        public static final int ic_mr_button_connected_08_light = 0x7f0600f6;
        public static final int ic_mr_button_connected_09_dark = 0x7f0600f7;
        public static final int ic_mr_button_connected_09_light = 0x7f0600f8;
        public static final int ic_mr_button_connected_10_dark = 0x7f0600f9;
        public static final int ic_mr_button_connected_10_light = 0x7f0600fa;
        public static final int ic_mr_button_connected_11_dark = 0x7f0600fb;
        public static final int ic_mr_button_connected_11_light = 0x7f0600fc;
        public static final int ic_mr_button_connected_12_dark = 0x7f0600fd;
        public static final int ic_mr_button_connected_12_light = 0x7f0600fe;
        public static final int ic_mr_button_connected_13_dark = 0x7f0600ff;
        public static final int ic_mr_button_connected_13_light = 0x7f060100;
        public static final int ic_mr_button_connected_14_dark = 0x7f060101;
        public static final int ic_mr_button_connected_14_light = 0x7f060102;
        public static final int ic_mr_button_connected_15_dark = 0x7f060103;
        public static final int ic_mr_button_connected_15_light = 0x7f060104;
        public static final int ic_mr_button_connected_16_dark = 0x7f060105;
        public static final int ic_mr_button_connected_16_light = 0x7f060106;
        public static final int ic_mr_button_connected_17_dark = 0x7f060107;
        public static final int ic_mr_button_connected_17_light = 0x7f060108;
        public static final int ic_mr_button_connected_18_dark = 0x7f060109;
        public static final int ic_mr_button_connected_18_light = 0x7f06010a;
        public static final int ic_mr_button_connected_19_dark = 0x7f06010b;
        public static final int ic_mr_button_connected_19_light = 0x7f06010c;
        public static final int ic_mr_button_connected_20_dark = 0x7f06010d;
        public static final int ic_mr_button_connected_20_light = 0x7f06010e;
        public static final int ic_mr_button_connected_21_dark = 0x7f06010f;
        public static final int ic_mr_button_connected_21_light = 0x7f060110;
        public static final int ic_mr_button_connected_22_dark = 0x7f060111;
        public static final int ic_mr_button_connected_22_light = 0x7f060112;
        public static final int ic_mr_button_connected_23_dark = 0x7f060113;
        public static final int ic_mr_button_connected_23_light = 0x7f060114;
        public static final int ic_mr_button_connected_24_dark = 0x7f060115;
        public static final int ic_mr_button_connected_24_light = 0x7f060116;
        public static final int ic_mr_button_connected_25_dark = 0x7f060117;
        public static final int ic_mr_button_connected_25_light = 0x7f060118;
        public static final int ic_mr_button_connected_26_dark = 0x7f060119;
        public static final int ic_mr_button_connected_26_light = 0x7f06011a;
        public static final int ic_mr_button_connected_27_dark = 0x7f06011b;
        public static final int ic_mr_button_connected_27_light = 0x7f06011c;
        public static final int ic_mr_button_connected_28_dark = 0x7f06011d;
        public static final int ic_mr_button_connected_28_light = 0x7f06011e;
        public static final int ic_mr_button_connected_29_dark = 0x7f06011f;
        public static final int ic_mr_button_connected_29_light = 0x7f060120;
        public static final int ic_mr_button_connected_30_dark = 0x7f060121;
        public static final int ic_mr_button_connected_30_light = 0x7f060122;
        /**
         * The connecting frames use the same interleaving, starting at 0x7f060123. Frame n dark is
         * 0x7f060123 + 2n, so n = 30 gives 0x7f06015f and its light partner 0x7f060160. There are
         * 31 frames per shade, 62 fields in all.
         */
        public static final int ic_mr_button_connecting_00_dark = 0x7f060123;
        public static final int ic_mr_button_connecting_00_light = 0x7f060124;
        public static final int ic_mr_button_connecting_01_dark = 0x7f060125;
        public static final int ic_mr_button_connecting_01_light = 0x7f060126;
        public static final int ic_mr_button_connecting_02_dark = 0x7f060127;
        public static final int ic_mr_button_connecting_02_light = 0x7f060128;
        public static final int ic_mr_button_connecting_03_dark = 0x7f060129;
        public static final int ic_mr_button_connecting_03_light = 0x7f06012a;
        public static final int ic_mr_button_connecting_04_dark = 0x7f06012b;
        public static final int ic_mr_button_connecting_04_light = 0x7f06012c;
        public static final int ic_mr_button_connecting_05_dark = 0x7f06012d;
        public static final int ic_mr_button_connecting_05_light = 0x7f06012e;
        public static final int ic_mr_button_connecting_06_dark = 0x7f06012f;
        public static final int ic_mr_button_connecting_06_light = 0x7f060130;
        public static final int ic_mr_button_connecting_07_dark = 0x7f060131;
        public static final int ic_mr_button_connecting_07_light = 0x7f060132;
        public static final int ic_mr_button_connecting_08_dark = 0x7f060133;
        public static final int ic_mr_button_connecting_08_light = 0x7f060134;
        public static final int ic_mr_button_connecting_09_dark = 0x7f060135;
        public static final int ic_mr_button_connecting_09_light = 0x7f060136;
        public static final int ic_mr_button_connecting_10_dark = 0x7f060137;
        public static final int ic_mr_button_connecting_10_light = 0x7f060138;
        public static final int ic_mr_button_connecting_11_dark = 0x7f060139;
        public static final int ic_mr_button_connecting_11_light = 0x7f06013a;
        public static final int ic_mr_button_connecting_12_dark = 0x7f06013b;
        public static final int ic_mr_button_connecting_12_light = 0x7f06013c;
        public static final int ic_mr_button_connecting_13_dark = 0x7f06013d;
        public static final int ic_mr_button_connecting_13_light = 0x7f06013e;
        public static final int ic_mr_button_connecting_14_dark = 0x7f06013f;
        public static final int ic_mr_button_connecting_14_light = 0x7f060140;
        public static final int ic_mr_button_connecting_15_dark = 0x7f060141;
        public static final int ic_mr_button_connecting_15_light = 0x7f060142;
        public static final int ic_mr_button_connecting_16_dark = 0x7f060143;
        public static final int ic_mr_button_connecting_16_light = 0x7f060144;
        public static final int ic_mr_button_connecting_17_dark = 0x7f060145;
        public static final int ic_mr_button_connecting_17_light = 0x7f060146;
        public static final int ic_mr_button_connecting_18_dark = 0x7f060147;
        public static final int ic_mr_button_connecting_18_light = 0x7f060148;
        public static final int ic_mr_button_connecting_19_dark = 0x7f060149;
        public static final int ic_mr_button_connecting_19_light = 0x7f06014a;
        public static final int ic_mr_button_connecting_20_dark = 0x7f06014b;
        public static final int ic_mr_button_connecting_20_light = 0x7f06014c;
        public static final int ic_mr_button_connecting_21_dark = 0x7f06014d;
        public static final int ic_mr_button_connecting_21_light = 0x7f06014e;
        public static final int ic_mr_button_connecting_22_dark = 0x7f06014f;
        public static final int ic_mr_button_connecting_22_light = 0x7f060150;
        public static final int ic_mr_button_connecting_23_dark = 0x7f060151;
        public static final int ic_mr_button_connecting_23_light = 0x7f060152;
        public static final int ic_mr_button_connecting_24_dark = 0x7f060153;
        public static final int ic_mr_button_connecting_24_light = 0x7f060154;
        public static final int ic_mr_button_connecting_25_dark = 0x7f060155;
        public static final int ic_mr_button_connecting_25_light = 0x7f060156;
        public static final int ic_mr_button_connecting_26_dark = 0x7f060157;
        public static final int ic_mr_button_connecting_26_light = 0x7f060158;
        public static final int ic_mr_button_connecting_27_dark = 0x7f060159;
        public static final int ic_mr_button_connecting_27_light = 0x7f06015a;
        public static final int ic_mr_button_connecting_28_dark = 0x7f06015b;
        public static final int ic_mr_button_connecting_28_light = 0x7f06015c;
        public static final int ic_mr_button_connecting_29_dark = 0x7f06015d;
        public static final int ic_mr_button_connecting_29_light = 0x7f06015e;
        public static final int ic_mr_button_connecting_30_dark = 0x7f06015f;
        public static final int ic_mr_button_connecting_30_light = 0x7f060160;
        /**
         * ic_mr_button_grey is the one entry in this stretch with no dark or light partner. It
         * sits alone at 0x7f060165 between the disconnected pair and the speaker entries.
         */
        public static final int ic_mr_button_disabled_dark = 0x7f060161;
        public static final int ic_mr_button_disabled_light = 0x7f060162;
        public static final int ic_mr_button_disconnected_dark = 0x7f060163;
        public static final int ic_mr_button_disconnected_light = 0x7f060164;
        public static final int ic_mr_button_grey = 0x7f060165;
        public static final int ic_vol_type_speaker_dark = 0x7f060166;
        public static final int ic_vol_type_speaker_group_dark = 0x7f060167;
        public static final int ic_vol_type_speaker_group_light = 0x7f060168;
        public static final int ic_vol_type_speaker_light = 0x7f060169;
        public static final int ic_vol_type_tv_dark = 0x7f06016a;
        public static final int ic_vol_type_tv_light = 0x7f06016b;
        /**
         * After 0x7f06016b the values jump to 0x7f060177, skipping eleven values. The mr_ entries
         * then continue mostly as dark and light pairs, with dark always taking the lower value.
         */
        public static final int mr_button_connected_dark = 0x7f060177;
        public static final int mr_button_connected_light = 0x7f060178;
        public static final int mr_button_connecting_dark = 0x7f060179;
        public static final int mr_button_connecting_light = 0x7f06017a;
        public static final int mr_button_dark = 0x7f06017b;
        public static final int mr_button_light = 0x7f06017c;
        public static final int mr_dialog_close_dark = 0x7f06017d;
        public static final int mr_dialog_close_light = 0x7f06017e;
        public static final int mr_dialog_material_background_dark = 0x7f06017f;
        public static final int mr_dialog_material_background_light = 0x7f060180;
        /**
         * This field and the next have no initializer, so they are blank finals. Java requires
         * each to be assigned exactly once in the static block, or the class fails to compile.
         * Because they are not constants, readers fetch them at run time, and reading one makes
         * a_3 run its static block first. They also cannot serve as switch case labels.
         */
        public static final int mr_group_collapse;
        /**
         * Its run-time value, 0x7f060182, keeps the ascending order unbroken. It falls after
         * mr_group_collapse at 0x7f060181 and before mr_media_pause_dark at 0x7f060183.
         */
        public static final int mr_group_expand;
        public static final int mr_media_pause_dark = 0x7f060183;
        public static final int mr_media_pause_light = 0x7f060184;
        public static final int mr_media_play_dark = 0x7f060185;
        public static final int mr_media_play_light = 0x7f060186;
        public static final int mr_media_stop_dark = 0x7f060187;
        public static final int mr_media_stop_light = 0x7f060188;
        public static final int mr_vol_type_audiotrack_dark = 0x7f060189;
        public static final int mr_vol_type_audiotrack_light = 0x7f06018a;
        /**
         * The value 0x7f06018b is skipped between mr_vol_type_audiotrack_light and this field.
         * From here, the notification entries run consecutively up to 0x7f060197.
         */
        public static final int notification_action_background = 0x7f06018c;
        public static final int notification_bg = 0x7f06018d;
        public static final int notification_bg_low = 0x7f06018e;
        public static final int notification_bg_low_normal = 0x7f06018f;
        public static final int notification_bg_low_pressed = 0x7f060190;
        public static final int notification_bg_normal = 0x7f060191;
        public static final int notification_bg_normal_pressed = 0x7f060192;
        public static final int notification_icon_background = 0x7f060193;
        public static final int notification_template_icon_bg = 0x7f060194;
        public static final int notification_template_icon_low_bg = 0x7f060195;
        public static final int notification_tile_bg = 0x7f060196;
        public static final int notify_panel_notification_icon_bg = 0x7f060197;
        /**
         * The two tooltip entries follow a gap of thirteen values after 0x7f060197 and hold the
         * largest values in this table.
         */
        public static final int tooltip_frame_dark = 0x7f0601a5;
        public static final int tooltip_frame_light = 0x7f0601a6;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // Both assignments run once, when a_3 is first initialized. A static access that only
            // reads one of the literal-initialized fields does not trigger this, because that
            // value was already copied into the reading class.
            mr_group_collapse = 0x7f060181;
            mr_group_expand = 0x7f060182;
        }
    }

    /**
     * This second table holds 52 constants, rising from 0x7f0d0000 to 0x7f0d00a0 with no repeats.
     * It sets up independently of a_3, so its static block runs only when its own blank finals are
     * first read or the class is otherwise initialized.
     */
    public static final class b_2 {
        /**
         * The abc_ run here is consecutive from 0x7f0d0000 through
         * abc_toolbar_collapse_description at 0x7f0d001c, which is 29 values.
         */
        public static final int abc_action_bar_home_description = 0x7f0d0000;
        public static final int abc_action_bar_up_description = 0x7f0d0001;
        public static final int abc_action_menu_overflow_description = 0x7f0d0002;
        public static final int abc_action_mode_done = 0x7f0d0003;
        public static final int abc_activity_chooser_view_see_all = 0x7f0d0004;
        public static final int abc_activitychooserview_choose_application = 0x7f0d0005;
        public static final int abc_capital_off = 0x7f0d0006;
        public static final int abc_capital_on = 0x7f0d0007;
        public static final int abc_font_family_body_1_material = 0x7f0d0008;
        public static final int abc_font_family_body_2_material = 0x7f0d0009;
        public static final int abc_font_family_button_material = 0x7f0d000a;
        public static final int abc_font_family_caption_material = 0x7f0d000b;
        public static final int abc_font_family_display_1_material = 0x7f0d000c;
        public static final int abc_font_family_display_2_material = 0x7f0d000d;
        public static final int abc_font_family_display_3_material = 0x7f0d000e;
        public static final int abc_font_family_display_4_material = 0x7f0d000f;
        public static final int abc_font_family_headline_material = 0x7f0d0010;
        public static final int abc_font_family_menu_material = 0x7f0d0011;
        public static final int abc_font_family_subhead_material = 0x7f0d0012;
        public static final int abc_font_family_title_material = 0x7f0d0013;
        public static final int abc_search_hint = 0x7f0d0014;
        public static final int abc_searchview_description_clear = 0x7f0d0015;
        public static final int abc_searchview_description_query = 0x7f0d0016;
        public static final int abc_searchview_description_search = 0x7f0d0017;
        public static final int abc_searchview_description_submit = 0x7f0d0018;
        public static final int abc_searchview_description_voice = 0x7f0d0019;
        public static final int abc_shareactionprovider_share_with = 0x7f0d001a;
        public static final int abc_shareactionprovider_share_with_application = 0x7f0d001b;
        public static final int abc_toolbar_collapse_description = 0x7f0d001c;
        /**
         * After 0x7f0d001c the values jump to 0x7f0d0074, leaving 87 values unnamed here. The mr_
         * entries then run consecutively through 0x7f0d0088.
         */
        public static final int mr_button_content_description = 0x7f0d0074;
        public static final int mr_cast_button_connected = 0x7f0d0075;
        public static final int mr_cast_button_connecting = 0x7f0d0076;
        public static final int mr_cast_button_disconnected = 0x7f0d0077;
        public static final int mr_chooser_searching = 0x7f0d0078;
        public static final int mr_chooser_title = 0x7f0d0079;
        public static final int mr_controller_album_art = 0x7f0d007a;
        public static final int mr_controller_casting_screen = 0x7f0d007b;
        public static final int mr_controller_close_description = 0x7f0d007c;
        /**
         * This is a blank final set in the static block below, to 0x7f0d007d. That value fills the
         * slot between mr_controller_close_description at 0x7f0d007c and mr_controller_disconnect
         * at 0x7f0d007e.
         */
        public static final int mr_controller_collapse_group;
        public static final int mr_controller_disconnect = 0x7f0d007e;
        /**
         * Like mr_controller_collapse_group, this is assigned at run time. Its value, 0x7f0d007f,
         * sits between mr_controller_disconnect and mr_controller_no_info_available, so the mr_
         * run stays consecutive.
         */
        public static final int mr_controller_expand_group;
        public static final int mr_controller_no_info_available = 0x7f0d0080;
        public static final int mr_controller_no_media_selected = 0x7f0d0081;
        public static final int mr_controller_pause = 0x7f0d0082;
        public static final int mr_controller_play = 0x7f0d0083;
        public static final int mr_controller_stop = 0x7f0d0084;
        public static final int mr_controller_stop_casting = 0x7f0d0085;
        public static final int mr_controller_volume_slider = 0x7f0d0086;
        public static final int mr_system_route_name = 0x7f0d0087;
        public static final int mr_user_route_category_name = 0x7f0d0088;
        /**
         * The last two fields stand apart from the mr_ run. There is a jump from 0x7f0d0088 to
         * 0x7f0d009a, and then another from 0x7f0d009a to 0x7f0d00a0.
         */
        public static final int search_menu_title = 0x7f0d009a;
        public static final int status_bar_notification_info_overflow = 0x7f0d00a0;

        // Assigned at class initialization, so these are not compile-time constants.
        static {
            // These values are read at run time rather than copied into callers, unlike the rest
            // of b_2. Changing them here takes effect without recompiling the classes that read
            // them.
            mr_controller_collapse_group = 0x7f0d007d;
            mr_controller_expand_group = 0x7f0d007f;
        }
    }
}
