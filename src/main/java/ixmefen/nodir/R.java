package ixmefen.nodir;

public final class R {
    public static final class anim {
        public static final int fade_in_from_bottom=0x7f040000;
        public static final int fade_out_from_bottom=0x7f040001;
    }
    public static final class attr {
        public static final int disableDependentsState=0x7f010004;
        public static final int summaryOff=0x7f010001;
        public static final int summaryOn=0x7f010000;
        public static final int switchMinWidth=0x7f01000b;
        public static final int switchPadding=0x7f01000c;
        public static final int switchPreferenceStyle=0x7f01000e;
        public static final int switchStyle=0x7f01000d;
        public static final int switchTextAppearance=0x7f01000a;
        public static final int switchTextOff=0x7f010003;
        public static final int switchTextOn=0x7f010002;
        public static final int textOff=0x7f010008;
        public static final int textOn=0x7f010007;
        public static final int thumb=0x7f010005;
        public static final int thumbTextPadding=0x7f010009;
        public static final int track=0x7f010006;
    }
    public static final class dimen {
        public static final int preference_icon_minWidth=0x7f050002;
        public static final int preference_item_padding_inner=0x7f050001;
        public static final int preference_item_padding_side=0x7f050000;
        public static final int preference_widget_width=0x7f050003;
    }
    public static final class drawable {
        public static final int apps=0x7f020000;
        public static final int bg_clear=0x7f020001;
        public static final int edittext=0x7f020002;
        public static final int faces=0x7f020003;
        public static final int folder=0x7f020004;
        public static final int gear=0x7f020005;
        public static final int graph=0x7f020006;
        public static final int grid_bg=0x7f020007;
        public static final int help=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int prefsmenu=0x7f02000a;
        public static final int seekbar_bg=0x7f02000b;
        public static final int seekbar_progress=0x7f02000c;
        public static final int seekbar_progress_bg=0x7f02000d;
        public static final int seekbar_thumb=0x7f02000e;
        public static final int seekbar_thumb_selected=0x7f02000f;
        public static final int seekbar_thumb_statelist=0x7f020010;
        public static final int switch_bg_disabled_holo_dark=0x7f020011;
        public static final int switch_bg_disabled_holo_light=0x7f020012;
        public static final int switch_bg_focused_holo_dark=0x7f020013;
        public static final int switch_bg_focused_holo_light=0x7f020014;
        public static final int switch_bg_holo_dark=0x7f020015;
        public static final int switch_bg_holo_light=0x7f020016;
        public static final int switch_inner_holo_dark=0x7f020017;
        public static final int switch_inner_holo_light=0x7f020018;
        public static final int switch_thumb_activated_holo_dark=0x7f020019;
        public static final int switch_thumb_activated_holo_light=0x7f02001a;
        public static final int switch_thumb_disabled_holo_dark=0x7f02001b;
        public static final int switch_thumb_disabled_holo_light=0x7f02001c;
        public static final int switch_thumb_holo_dark=0x7f02001d;
        public static final int switch_thumb_holo_light=0x7f02001e;
        public static final int switch_thumb_pressed_holo_dark=0x7f02001f;
        public static final int switch_thumb_pressed_holo_light=0x7f020020;
        public static final int switch_track_holo_dark=0x7f020021;
        public static final int switch_track_holo_light=0x7f020022;
        public static final int weekdays_box=0x7f020023;
    }
    public static final class id {
        public static final int checkbox_appzapper=0x7f08000e;
        public static final int checkbox_dirleter=0x7f08000a;
        public static final int checkbox_dupetector=0x7f08000d;
        public static final int checkbox_fri=0x7f080018;
        public static final int checkbox_mon=0x7f080014;
        public static final int checkbox_notif=0x7f08001b;
        public static final int checkbox_sat=0x7f080019;
        public static final int checkbox_sizealyzer=0x7f08000b;
        public static final int checkbox_sun=0x7f080013;
        public static final int checkbox_thu=0x7f080017;
        public static final int checkbox_tue=0x7f080015;
        public static final int checkbox_wed=0x7f080016;
        public static final int logbutton=0x7f080003;
        public static final int notif_box=0x7f08001a;
        public static final int root=0x7f080005;
        public static final int row1=0x7f080000;
        public static final int row2=0x7f080001;
        public static final int run=0x7f080006;
        public static final int runDemo=0x7f080007;
        public static final int setting_row1=0x7f080009;
        public static final int setting_row2=0x7f08000c;
        public static final int setting_text=0x7f080011;
        public static final int setting_timebutton=0x7f080010;
        public static final int setting_timerow=0x7f08000f;
        public static final int switchWidget=0x7f080008;
        public static final int terminal=0x7f080004;
        public static final int totaldeleted=0x7f080002;
        public static final int week_box=0x7f080012;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int popup=0x7f030001;
        public static final int pref_layout=0x7f030002;
        public static final int preference=0x7f030003;
        public static final int preference_widget_switch=0x7f030004;
        public static final int settings=0x7f030005;
    }
    public static final class string {
        public static final int app_name=0x7f060003;
        public static final int hello=0x7f060002;
        public static final int switch_off=0x7f060001;
        public static final int switch_on=0x7f060000;
    }
    public static final class style {
        public static final int Preference_SwitchPreference=0x7f070002;
        public static final int Theme=0x7f070004;
        public static final int ToggleBar=0x7f070003;
        public static final int Widget_Holo_CompoundButton_Switch=0x7f070000;
        public static final int Widget_Holo_Light_CompoundButton_Switch=0x7f070001;
    }
    public static final class styleable {
        public static final int[] Android = {
            0x01010095, 0x01010096, 0x01010097, 0x01010098,
            0x01010099, 0x0101009a, 0x0101009b
        };
        public static final int Android_android_textSize = 0;
        public static final int Android_android_typeface = 1;
        public static final int Android_android_textStyle = 2;
        public static final int Android_android_textColor = 3;
        public static final int Android_android_textColorHighlight = 4;
        public static final int Android_android_textColorHint = 5;
        public static final int Android_android_textColorLink = 6;
        public static final int[] Switch = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static final int Switch_switchMinWidth = 6;
        public static final int Switch_switchPadding = 7;
        public static final int Switch_switchTextAppearance = 5;
        public static final int Switch_textOff = 3;
        public static final int Switch_textOn = 2;
        public static final int Switch_thumb = 0;
        public static final int Switch_thumbTextPadding = 4;
        public static final int Switch_track = 1;
        public static final int[] SwitchPreference = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int SwitchPreference_disableDependentsState = 4;
        public static final int SwitchPreference_summaryOff = 1;
        public static final int SwitchPreference_summaryOn = 0;
        public static final int SwitchPreference_switchTextOff = 3;
        public static final int SwitchPreference_switchTextOn = 2;
        public static final int[] Theme = {
            0x7f01000d, 0x7f01000e
        };
        public static final int Theme_switchPreferenceStyle = 1;
        public static final int Theme_switchStyle = 0;
    };
}
