package com.zenmetro;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int baldmask=0x7f020000;
        public static final int baldmask2=0x7f020001;
        public static final int bg1=0x7f020002;
        public static final int ic_launcher=0x7f020003;
        public static final int ico_old=0x7f020004;
        public static final int ico_young=0x7f020005;
        public static final int menu_cam=0x7f020006;
        public static final int menu_load=0x7f020007;
        public static final int menu_load1=0x7f020008;
        public static final int menu_ref=0x7f020009;
        public static final int menu_rot=0x7f02000a;
        public static final int menu_rot2=0x7f02000b;
        public static final int menu_save=0x7f02000c;
        public static final int menu_share=0x7f02000d;
        public static final int pw_options=0x7f02000e;
        public static final int pw_shadow=0x7f02000f;
        public static final int sample=0x7f020010;
        public static final int title1=0x7f020011;
    }
    public static final class id {
        public static final int content=0x7f060005;
        public static final int handle=0x7f060006;
        public static final int imageView1=0x7f060001;
        public static final int imageViewRot=0x7f06000c;
        public static final int linLayBanner=0x7f060000;
        public static final int linLayBtnCam=0x7f060007;
        public static final int linLayBtnLoadPic=0x7f060009;
        public static final int linLayBtnRotate=0x7f06000b;
        public static final int linLayBtnSave=0x7f06000a;
        public static final int linLayBtnShare=0x7f06000e;
        public static final int linLayShd=0x7f060002;
        public static final int linLaySurfView=0x7f060003;
        public static final int slidingDrawer1=0x7f060004;
        public static final int textView1=0x7f060008;
        public static final int textViewRot=0x7f06000d;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int click=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
}
