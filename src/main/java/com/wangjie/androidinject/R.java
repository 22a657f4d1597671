package com.wangjie.androidinject;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int fade_in = 0x7f01001e;

        public static final int push_down_in = 0x7f01002f;

        public static final int push_down_out = 0x7f010030;

        public static final int push_up_in = 0x7f010031;

        public static final int push_up_out = 0x7f010032;

        public static final int slide_bottom_in = 0x7f010036;

        public static final int slide_left_in = 0x7f010039;

        public static final int slide_left_out = 0x7f01003a;

        public static final int slide_right_in = 0x7f01003c;

        public static final int slide_right_out = 0x7f01003d;

        public static final int slide_top_out = 0x7f01003e;

    }

    public static final class attr {
        private attr() {}

        public static final int cardBackgroundColor = 0x7f0400ad;

        public static final int cardCornerRadius = 0x7f0400ae;

        public static final int cardElevation = 0x7f0400af;

        public static final int cardMaxElevation = 0x7f0400b1;

        public static final int cardPreventCornerOverlap = 0x7f0400b2;

        public static final int cardUseCompatPadding = 0x7f0400b3;

        public static final int contentPadding = 0x7f040163;

        public static final int contentPaddingBottom = 0x7f040164;

        public static final int contentPaddingLeft = 0x7f040166;

        public static final int contentPaddingRight = 0x7f040167;

        public static final int contentPaddingTop = 0x7f040169;

        public static final int filterAlphaVector = 0x7f040289;

        public static final int filterBlueVector = 0x7f04028a;

        public static final int filterBrightnessVector = 0x7f04028b;

        public static final int filterGreenVector = 0x7f04028c;

        public static final int filterRedVector = 0x7f04028d;

        public static final int shadowEndColor = 0x7f040508;

        public static final int shadowSize = 0x7f040509;

        public static final int shadowStartColor = 0x7f04050a;

    }

    public static final class color {
        private color() {}

        public static final int ab__gray_light = 0x7f060000;

        public static final int cardview_dark_background = 0x7f060074;

        public static final int cardview_light_background = 0x7f060075;

        public static final int cardview_shadow_end_color = 0x7f060076;

        public static final int cardview_shadow_start_color = 0x7f060077;

    }

    public static final class dimen {
        private dimen() {}

        public static final int cardview_compat_inset_shadow = 0x7f07006b;

        public static final int cardview_default_elevation = 0x7f07006c;

        public static final int cardview_default_radius = 0x7f07006d;

        public static final int cardview_shadow_size = 0x7f07006e;

    }

    public static final class drawable {
        private drawable() {}

        public static final int ab__shape_corners_black = 0x7f080028;

        public static final int selector_bg_sheet_corner_all = 0x7f0801aa;

        public static final int selector_bg_sheet_item = 0x7f0801ab;

        public static final int shape_corners_gray_corner_all = 0x7f0801b2;

        public static final int shape_corners_white_corner_all = 0x7f0801b3;

        public static final int shape_corners_white_corner_top_lr = 0x7f0801b4;

    }

    public static final class id {
        private id() {}

        public static final int ab__id_adapter_child_position = 0x7f0a0012;

        public static final int ab__id_adapter_group_position = 0x7f0a0013;

        public static final int ab__id_adapter_item_position = 0x7f0a0014;

        public static final int ab__id_adapter_item_type_render = 0x7f0a0015;

        public static final int ab_drop_menu_item_title = 0x7f0a0016;

        public static final int ab_drop_menu_lv = 0x7f0a0017;

        public static final int ab_horizontial_edit_menu_items_view = 0x7f0a0018;

        public static final int ab_sheet_cancel_tv = 0x7f0a0019;

        public static final int ab_sheet_item_title_tv = 0x7f0a001a;

        public static final int ab_sheet_lv = 0x7f0a001b;

        public static final int ab_sheet_title_tv = 0x7f0a001c;

        public static final int ids_adapter_on_adapter_click_listener = 0x7f0a017a;

        public static final int view_height = 0x7f0a03bc;

        public static final int view_width = 0x7f0a03c4;

    }

    public static final class layout {
        private layout() {}

        public static final int ab_drop_menu = 0x7f0d0000;

        public static final int ab_drop_menu_item = 0x7f0d0001;

        public static final int ab_horizontial_edit_menu = 0x7f0d0002;

        public static final int ab_sheet = 0x7f0d0003;

        public static final int ab_sheet_item = 0x7f0d0004;

    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f120033;

        public static final int tag_fragment_tab_click_only = 0x7f120221;

    }

    public static final class style {
        private style() {}

        public static final int CardView = 0x7f130143;

        public static final int CardView_Dark = 0x7f130144;

        public static final int CardView_Light = 0x7f130145;

        public static final int LoadingDialogStyle = 0x7f130150;

        public static final int animDialogPushDown = 0x7f13053c;

        public static final int animDialogPushUp = 0x7f13053d;

        public static final int customDialogStyle = 0x7f130542;

    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CardView = { 0x0101013f, 0x01010140, 0x7f0400ad, 0x7f0400ae, 0x7f0400af, 0x7f0400b1, 0x7f0400b2, 0x7f0400b3, 0x7f040163, 0x7f040164, 0x7f040166, 0x7f040167, 0x7f040169, 0x7f040508, 0x7f040509, 0x7f04050a };

        public static final int CardView_android_minHeight = 1;

        public static final int CardView_android_minWidth = 0;

        public static final int CardView_cardBackgroundColor = 2;

        public static final int CardView_cardCornerRadius = 3;

        public static final int CardView_cardElevation = 4;

        public static final int CardView_cardMaxElevation = 5;

        public static final int CardView_cardPreventCornerOverlap = 6;

        public static final int CardView_cardUseCompatPadding = 7;

        public static final int CardView_contentPadding = 8;

        public static final int CardView_contentPaddingBottom = 9;

        public static final int CardView_contentPaddingLeft = 10;

        public static final int CardView_contentPaddingRight = 11;

        public static final int CardView_contentPaddingTop = 12;

        public static final int CardView_shadowEndColor = 13;

        public static final int CardView_shadowSize = 14;

        public static final int CardView_shadowStartColor = 15;

        public static final int[] ColorFilterImageButton = { 0x7f040289, 0x7f04028a, 0x7f04028b, 0x7f04028c, 0x7f04028d };

        public static final int ColorFilterImageButton_filterAlphaVector = 0;

        public static final int ColorFilterImageButton_filterBlueVector = 1;

        public static final int ColorFilterImageButton_filterBrightnessVector = 2;

        public static final int ColorFilterImageButton_filterGreenVector = 3;

        public static final int ColorFilterImageButton_filterRedVector = 4;

    }
}
