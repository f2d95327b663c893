package com.quamerix.online;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int EditTextStyle = 2131165186;
        public static final int UnityThemeSelector = 2131165188;
        public static final int anim_popup_dir = 2131165187;
    }

    public static final class string {
        public static final int action_settings = 2131099649;
        public static final int allImgTxt = 2131099654;
        public static final int app_name = 2131099648;
        public static final int backTxt = 2131099652;
        public static final int des1 = 2131099653;
        public static final int desc = 2131099655;
        public static final int hello_world = 2131099650;
        public static final int loading = 2131099657;
        public static final int noStorage = 2131099658;
        public static final int nopic = 2131099656;
        public static final int sureTxt = 2131099651;
    }

    public static final class menu {
        public static final int main = 2131230720;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int activity_photo_selector = 2130903041;
        public static final int grid_item = 2130903042;
        public static final int list_dir = 2130903043;
        public static final int list_dir_item = 2130903044;
    }

    public static final class id {
        public static final int action_settings = 2131296272;
        public static final int button1 = 2131296263;
        public static final int button2 = 2131296262;
        public static final int id_bottom_ly = 2131296257;
        public static final int id_choose_dir = 2131296259;
        public static final int id_dir_item_count = 2131296271;
        public static final int id_dir_item_image = 2131296269;
        public static final int id_dir_item_name = 2131296270;
        public static final int id_gridView = 2131296256;
        public static final int id_item_image = 2131296266;
        public static final int id_item_select = 2131296267;
        public static final int id_list_dir = 2131296268;
        public static final int id_top_dir = 2131296261;
        public static final int id_top_ly = 2131296258;
        public static final int id_total_count = 2131296260;
        public static final int sureText = 2131296265;
        public static final int textView1 = 2131296264;
    }

    public static final class drawable {
        public static final int app_banner = 2130837504;
        public static final int app_icon = 2130837505;
        public static final int dir_choose = 2130837506;
        public static final int notify_icon_small = 2130837507;
        public static final int pic_dir = 2130837508;
        public static final int picture_unselected = 2130837509;
        public static final int pictures_no = 2130837510;
        public static final int pictures_selected = 2130837511;
        public static final int title_btn = 2130837512;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
    }

    public static final class attr {}

    public static final class anim {
        public static final int slide_in = 2130968576;
        public static final int slide_out = 2130968577;
    }
}
