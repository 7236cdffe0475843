package com.evvator.apps.mobile.bevaframework;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int push_down_in=0x7f040000;
        public static final int push_down_out=0x7f040001;
        public static final int push_right_in=0x7f040002;
        public static final int push_right_out=0x7f040003;
        public static final int push_up_in=0x7f040004;
        public static final int push_up_out=0x7f040005;
    }
    public static final class color {
        public static final int beva_toast_text_color=0x7f050000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int beva_toast_bg=0x7f020003;
        public static final int ic_launcher=0x7f02000d;
    }
    public static final class id {
        public static final int action_settings=0x7f090022;
        public static final int beva_toast=0x7f09000d;
    }
    public static final class layout {
        public static final int activity_main=0x7f030001;
        public static final int beva_toast_layout=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int action_settings=0x7f070001;
        public static final int hello_world=0x7f070002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
