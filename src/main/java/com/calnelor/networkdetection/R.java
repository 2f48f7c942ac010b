package com.calnelor.networkdetection;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int ndred = 0x7f050266;
        public static final int nbsuccess = 0x7f05025f;
        public static final int nberror = 0x7f05025e;
        public static final int ndblack = 0x7f050261;
        public static final int nddef = 0x7f050262;
        public static final int ndgreen = 0x7f050265;
        public static final int ndgray = 0x7f050264;
        public static final int ndwhite = 0x7f050268;
        public static final int ndtran = 0x7f050267;
        public static final int ndfdf5e4 = 0x7f050263;
        public static final int nd666 = 0x7f050260;

        private color() {
        }
    }

    public static final class string {
        public static final int ndstart_detect = 0x7f1000d0;
        public static final int nderror = 0x7f1000cb;
        public static final int ndsuccess = 0x7f1000d3;
        public static final int nddetect_complete = 0x7f1000ca;
        public static final int ndstop_detect = 0x7f1000d2;
        public static final int ndstop_connecting = 0x7f1000d1;
        public static final int ndreconnect_detect = 0x7f1000cf;
        public static final int tcp_detect = 0x7f100123;
        public static final int tr_detect = 0x7f100125;
        public static final int net_detect_title = 0x7f1000d4;
        public static final int webview_detect = 0x7f100126;
        public static final int ping_detect = 0x7f1000e9;
        public static final int parse_url_detect = 0x7f1000e3;
        public static final int nd_desc_def = 0x7f1000c7;
        public static final int ndback = 0x7f1000c8;
        public static final int ndcopy_success = 0x7f1000c9;
        public static final int ndnet_error = 0x7f1000cd;
        public static final int ndnet_collecting = 0x7f1000cc;
        public static final int ndnonet = 0x7f1000ce;

        private string() {
        }
    }

    public static final class style {
        public static final int ndbaseDialog = 0x7f110447;

        private style() {
        }
    }

    public static final class drawable {
        public static final int copy = 0x7f070093;
        public static final int nd_bg = 0x7f0700e3;
        public static final int nd_error = 0x7f0700e5;
        public static final int nd_close = 0x7f0700e4;
        public static final int nd_loading = 0x7f0700eb;
        public static final int nd_title = 0x7f0700ee;
        public static final int nd_stop = 0x7f0700ed;
        public static final int nd_tran = 0x7f0700ef;
        public static final int nd_line_red = 0x7f0700ea;
        public static final int nd_line_def = 0x7f0700e7;
        public static final int nd_right = 0x7f0700ec;
        public static final int nd_line_black = 0x7f0700e6;
        public static final int nd_line_green = 0x7f0700e9;
        public static final int nd544e4a_37 = 0x7f0700e2;
        public static final int ndtoast_dialog_bg = 0x7f0700f5;
        public static final int ndblack_round = 0x7f0700f0;
        public static final int nd_line_gray = 0x7f0700e8;
        public static final int nddef_round = 0x7f0700f1;
        public static final int ndwhite_2 = 0x7f0700f6;
        public static final int ndred_round = 0x7f0700f4;
        public static final int ndgray_round = 0x7f0700f2;
        public static final int ndgreen_round = 0x7f0700f3;


        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_status = 0x7f080066;
        public static final int tv_nd_web_name = 0x7f080263;
        public static final int tv_nd_desc = 0x7f08025e;
        public static final int iv_nd_tcp = 0x7f080146;
        public static final int iv_nd_ping = 0x7f080144;
        public static final int iv_nd_line_web = 0x7f080142;
        public static final int iv_nd_dns_status = 0x7f08013e;
        public static final int iv_back = 0x7f08013b;
        public static final int iv_nd_ping_status = 0x7f080145;
        public static final int iv_nd_tcp_status = 0x7f080147;
        public static final int iv_nd_web = 0x7f08014a;
        public static final int iv_nd_mtr = 0x7f080143;
        public static final int iv_nd_line_mtr = 0x7f08013f;
        public static final int iv_nd_web_status = 0x7f08014b;
        public static final int iv_nd_tr_status = 0x7f080149;
        public static final int iv_nd_dns = 0x7f08013d;
        public static final int iv_bd_copy = 0x7f08013c;
        public static final int message = 0x7f08017c;
        public static final int cl_nd_content = 0x7f080081;
        public static final int tv_nd_tcp_name = 0x7f080261;
        public static final int iv_nd_line_tcp = 0x7f080141;
        public static final int iv_nd_line_ping = 0x7f080140;
        public static final int tv_nd_dns_name = 0x7f08025f;
        public static final int tv_nd_ping_name = 0x7f080260;
        public static final int iv_nd_title = 0x7f080148;
        public static final int tv_nd_tr_name = 0x7f080262;
        public static final int tv_bd_sub_title = 0x7f08025d;

        private id() {
        }
    }

    public static final class layout {
        public static final int ndcustom_toast = 0x7f0b0075;
        public static final int net_detect_dialog = 0x7f0b0076;

        private layout() {
        }
    }
}
