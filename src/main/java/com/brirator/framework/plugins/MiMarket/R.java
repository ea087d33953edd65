package com.brirator.framework.plugins.MiMarket;

public final class R {

    public static final class drawable {
        public static final int mio_btn_bg = 2131099811;
        public static final int mio_btn_bg_click = 2131099812;
        public static final int mio_btn_change_account_nor = 2131099813;
        public static final int mio_btn_change_account_sel = 2131099814;
        public static final int mio_close = 2131099815;
        public static final int mio_icon_login_wait = 2131099816;
        public static final int mio_img_title = 2131099817;
        public static final int mio_list_item_single_bg_60_n = 2131099818;
        public static final int mio_list_item_single_bg_60_p = 2131099819;
        public static final int mio_login_third_account_mi = 2131099820;
        public static final int mio_login_third_account_mi_pure = 2131099821;
        public static final int mio_login_third_account_qq = 2131099822;
        public static final int mio_login_third_account_qq_pure = 2131099823;
        public static final int mio_login_third_account_wb = 2131099824;
        public static final int mio_login_third_account_wx = 2131099825;
        public static final int mio_mipay_payment_alipay = 2131099826;
        public static final int mio_mipay_payment_arrow = 2131099827;
        public static final int mio_mipay_payment_wx = 2131099828;
        public static final int mio_pad_bg_float_win = 2131099829;
        public static final int mio_selector_login_item = 2131099830;
        public static final int mio_selector_mipayment_item = 2131099831;
        public static final int mio_shape_login_normal = 2131099832;
        public static final int mio_shape_login_press = 2131099833;
    }

    public static final class id {
        public static final int act_item_arrow = 2131165190;
        public static final int iv_logo = 2131165284;
        public static final int ll_container = 2131165294;
        public static final int lv_pay = 2131165299;
        public static final int mio_method_square_item_icon = 2131165305;
        public static final int mio_method_square_item_title = 2131165306;
        public static final int mipay_method_square = 2131165307;
        public static final int tv_name = 2131165385;
        public static final int tv_price = 2131165389;
        public static final int tv_purchase_name = 2131165391;
    }

    public static final class integer {
        public static final int MiLinkGroupAppID = 2131230720;
    }

    public static final class layout {
        public static final int mio_activity_paylist = 2131296307;
        public static final int mio_item_pay = 2131296308;
        public static final int mio_login_item_method_square = 2131296309;
    }
}
