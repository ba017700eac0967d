package co.belvirex.app.id_uAGoYMR3CG;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int activityBackground=0x7f06001b;
        public static int colorPrimary=0x7f06004d;
        public static int colorPrimaryDark=0x7f06004e;
        public static int iconBackground=0x7f0600d2;
        public static int notification_icon_color=0x7f06038c;
        public static int splashscreen_background=0x7f0603bb;
    }
    public static final class drawable {
        private drawable() {}
        public static int assets_emblem=0x7f0800b0;
        public static int assets_logo=0x7f0800b1;
        public static int assets_shopping=0x7f0800b2;
        public static int assets_skeleton=0x7f0800b3;
        public static int assets_splash=0x7f0800b4;
        public static int ic_launcher_background=0x7f080155;
        public static int node_modules_reactnavigation_elements_src_assets_backicon=0x7f0801a7;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask=0x7f0801a8;
        public static int notification_icon=0x7f0801b0;
        public static int rn_edit_text_material=0x7f0801bb;
        public static int splashscreen_logo=0x7f0801bd;
    }
    public static final class integer {
        private integer() {}
        public static int react_native_dev_server_port=0x7f0b0046;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher=0x7f100000;
        public static int ic_launcher_foreground=0x7f100001;
        public static int ic_launcher_round=0x7f100002;
    }
    public static final class raw {
        private raw() {}
        public static int assets_fonts_inter400=0x7f120000;
        public static int assets_fonts_inter500=0x7f120001;
        public static int assets_fonts_inter700=0x7f120002;
        public static int assets_fonts_interbold=0x7f120003;
        public static int assets_fonts_intermedium=0x7f120004;
        public static int assets_fonts_interregular=0x7f120005;
        public static int assets_fonts_jost400=0x7f120006;
        public static int assets_fonts_mjljwihngb400=0x7f120007;
        public static int assets_fonts_nzbeovtbjo300=0x7f120008;
        public static int assets_fonts_nzbeovtbjo400=0x7f120009;
        public static int assets_fonts_nzbeovtbjo500=0x7f12000a;
        public static int assets_fonts_nzbeovtbjo600=0x7f12000b;
        public static int assets_fonts_nzbeovtbjo700=0x7f12000c;
        public static int assets_fonts_wcdebzvmfi300=0x7f12000d;
        public static int assets_fonts_wcdebzvmfi500=0x7f12000e;
        public static int keep=0x7f120010;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign=0x7f120011;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo=0x7f120012;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons=0x7f120013;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather=0x7f120014;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome=0x7f120015;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands=0x7f120016;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular=0x7f120017;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid=0x7f120018;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands=0x7f120019;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular=0x7f12001a;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid=0x7f12001b;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto=0x7f12001c;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation=0x7f12001d;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons=0x7f12001e;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons=0x7f12001f;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons=0x7f120020;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons=0x7f120021;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons=0x7f120022;
        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial=0x7f120023;
    }
    public static final class string {
        private string() {}
        public static int app_name=0x7f13001d;
        public static int com_heapanalytics_android_buildConfigPkgName=0x7f13004c;
        public static int default_web_client_id=0x7f13007c;
        public static int expo_runtime_version=0x7f1300bb;
        public static int expo_splash_screen_resize_mode=0x7f1300bc;
        public static int expo_splash_screen_status_bar_translucent=0x7f1300bd;
        public static int expo_system_ui_user_interface_style=0x7f1300be;
        public static int facebook_app_id=0x7f1300c2;
        public static int facebook_client_token=0x7f1300c3;
        public static int fb_login_protocol_scheme=0x7f1300c7;
        public static int gcm_defaultSenderId=0x7f1300d0;
        public static int google_api_key=0x7f1300d4;
        public static int google_app_id=0x7f1300d5;
        public static int google_crash_reporting_api_key=0x7f1300d6;
        public static int google_storage_bucket=0x7f1300d7;
        public static int project_id=0x7f130155;
    }
    public static final class style {
        private style() {}
        public static int AppTheme=0x7f14000d;
        public static int Theme_App_SplashScreen=0x7f140254;
    }
}
