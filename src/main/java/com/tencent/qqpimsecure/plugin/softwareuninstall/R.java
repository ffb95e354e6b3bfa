package com.tencent.qqpimsecure.plugin.softwareuninstall;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f040000;
        public static final int list_item_left_text_color=0x7f040001;
    }
    public static final class drawable {
        public static final int app_icon_default_1=0x7f020000;
        public static final int piswuninstlal_km_head_icon_root=0x7f020001;
    }
    public static final class id {
        public static final int bottom_layout=0x7f060001;
        public static final int idle_layout=0x7f060003;
        public static final int mid_layout=0x7f060000;
        public static final int qlistview=0x7f060002;
    }
    public static final class layout {
        public static final int layout_baseviewintab_2=0x7f030000;
    }
    public static final class string {
        public static final int back=0x7f050010;
        public static final int cancel=0x7f050012;
        public static final int clear_recyle=0x7f05000b;
        public static final int half_months_not_used=0x7f05000a;
        public static final int has_uninstall=0x7f050029;
        public static final int is_uninstalling=0x7f05000e;
        public static final int jianyixiezai=0x7f050003;
        public static final int key_system_soft=0x7f050005;
        public static final int n_months_not_used=0x7f050009;
        public static final int no_system_software=0x7f050033;
        public static final int no_third_install_software=0x7f050032;
        public static final int no_uninstall_software=0x7f050031;
        public static final int no_use_months_intab=0x7f05000f;
        public static final int others_xx_pisoftwareuninstall_cfw_pibootoptimize=0x7f050006;
        public static final int personal_soft=0x7f050001;
        public static final int piswuninstall_devicemgr_close=0x7f050023;
        public static final int piswuninstall_devicemgr_tipcontent=0x7f050022;
        public static final int piswuninstall_devicemgr_tiptile=0x7f050021;
        public static final int piswuninstall_iknow=0x7f05001f;
        public static final int piswuninstall_km_guidetext=0x7f050020;
        public static final int piswuninstall_pcroot_rbtn=0x7f050028;
        public static final int piswuninstall_pcroot_recycle_tipcontent=0x7f050027;
        public static final int piswuninstall_pcroot_uninstall_tipcontent=0x7f050026;
        public static final int piswuninstall_pcroot_uninstall_title=0x7f050025;
        public static final int piswuninstall_perinstall_soft=0x7f050024;
        public static final int piswuninstall_rootfailed_ltxt=0x7f05001e;
        public static final int piswunstall_opening=0x7f050017;
        public static final int piswunstall_openright=0x7f050019;
        public static final int piswunstall_opensus=0x7f050018;
        public static final int piswunstall_rootfailed_reboot=0x7f05001d;
        public static final int piswunstall_rootfailed_recycle_tip=0x7f05001c;
        public static final int piswunstall_rootfailed_tip=0x7f05001b;
        public static final int piswunstall_rootfailed_title=0x7f05001a;
        public static final int piswunstall_temproot_recycletip=0x7f050016;
        public static final int piswunstall_temproot_title=0x7f050014;
        public static final int piswunstall_temproot_uninstalltip=0x7f050015;
        public static final int piswunstall_uninstalling=0x7f050013;
        public static final int recommand_keep=0x7f050004;
        public static final int recyclebox=0x7f050007;
        public static final int roll_back=0x7f05002b;
        public static final int roll_backing=0x7f05002f;
        public static final int software_uninstall=0x7f050000;
        public static final int sun_version=0x7f050008;
        public static final int sure=0x7f05002c;
        public static final int sure_clear=0x7f05002a;
        public static final int sys_per_install_soft=0x7f050002;
        public static final int sysapp_batch_uninstall_dlg=0x7f050038;
        public static final int sysapp_uninstall_dlg=0x7f050036;
        public static final int title_uninstall_dlg=0x7f050037;
        public static final int uninstall=0x7f050011;
        public static final int uninstall_dlg=0x7f05002d;
        public static final int uninstall_failer=0x7f050030;
        public static final int uninstall_failer_cust=0x7f050035;
        public static final int uninstall_recyle=0x7f05002e;
        public static final int uninstall_suceess=0x7f050034;
        public static final int uninstall_unused_recently=0x7f050039;
        public static final int uninstall_used_recently=0x7f05003a;
        public static final int uninstall_with_size=0x7f05000d;
        public static final int uninstall_without_size=0x7f05000c;
    }
}
