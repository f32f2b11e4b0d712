/*
 * Holds application-wide settings and codes as static fields: debug and mode switches, log tags,
 * result codes, time spans, update locations and the option bits for the special remote-control
 * check. Most fields are static and mutable, so any class can change them at runtime; the three
 * http URL fields are instance fields and need an object.
 */
package com.solrelia.smartmedic.core;

public final class Constants {
    public static boolean debug = false;
    public static boolean DUALdebug = false;
    public static boolean verbose = false;
    public static final String appTag = "SmartMedic";

    public static final String LOG_TAG = "mvaccine";
    public static boolean silentMode = false;
    public static boolean anyFlag = false;

    /**
     * Computed in int arithmetic before widening to long: 86,400,000 ms for a day and 604,800,000
     * ms for a week, both within int range.
     */
    public static final long ONE_DAY  = 24 * 60 * 60 * 1000;
    public static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000;

    public static final int EMPTY_VIRUS = 1000;
    public static final int EXIST_VIRUS_CASE1 = 1010;
    public static final int EXIST_VIRUS_CASE2 = 1100;
    public static final int RT_YES_OR_NO = 1210;
    public static final int RT_EXIT_APP = 1200;
    public static final int RT_YES = 1220;
    /**
     * The ROOTING_ codes share the values of the matching RT_ codes, so a receiver cannot tell
     * them apart by value.
     */
    public static final int ROOTING_YES_OR_NO = 1210;
    public static final int ROOTING_EXIT_APP = 1200;
    public static final int ROOTING_YES = 1220;
    /**
     * RT_INTERNAL_ALL equals RT_INTERNAL_FILE | RT_INTERNAL_MNT, since 0x01 | 0x02 = 0x03.
     */
    public static final int RT_INTERNAL_FILE = 0x01;
    public static final int RT_INTERNAL_MNT = 0x02;
    public static final int RT_INTERNAL_ALL = 0x03;
    public static final int SCAN_STOP = 1230;
    public static final int V_DB_FAIL = 1240;

    public static final int VERSION_MVC_CORE = 2306;
    public static String product_version = "";
    public static String productName = "";
    public static String license_key = "";
    public static String site_id = "";
    public static boolean rootingChecked=false;
    public static String UPDATE_SERVER = "tag";
    public static String UPDATE_PATH   = "tag";

    public static String dual_license = "";
    public static String dual_cloud_license = "";

    public static boolean updateEnabled = false;
    public static boolean IS_PRELOAD = false;

    public static boolean scanEnabled = false;

    public static boolean scanFinished = false;

    public static String basePath = "";

    public static String comUrl = "https://download.vendor.example/VACCINE/COM/";
    public static String patUrl = "https://download.vendor.example/VACCINE/PAT/";
    public static String engUrl = "https://download.vendor.example/VACCINE/ENG/";

    public String httpComUrl = "http://dn.mirror.example/VACCINE/COM/";
    public String httpPatUrl = "http://dn.mirror.example/VACCINE/PAT/";
    public String httpEngUrl = "http://dn.mirror.example/VACCINE/ENG/";
    public static int testDNS_join_time = 15000;


    /**
     * As a ckSpRmOps value, zero enables no bit, which makes CheckRmControl skip the
     * special-package pass.
     */
    public static final int CK_SP_RM_OP            = 0x0;

    // detect bit operation
    public static final int CK_SP_RM_FLAG_NAME     = 0x01;
    /**
     * Each option is a distinct bit so they combine with OR; CheckSpRmControl tests
     * CK_SP_RM_FLAG_NAME and CK_SP_RM_PACKAGES with a mask, so 0x03 enables both.
     */
    public static final int CK_SP_RM_PACKAGES      = 0x02;
    public static final int CK_SP_RM_PROCESS       = 0x04;

    public static final int CK_REMOTE              = 1250;
}
