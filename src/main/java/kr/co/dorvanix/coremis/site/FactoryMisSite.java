/*
 * Turns an integer site code into a newly constructed site object, choosing the class in one
 * switch. Each call builds a new instance, so a caller that needs one shared site must keep the
 * returned reference. Codes 1 through 10 each select one class. Any other value reaches the
 * default branch and the method returns null, so callers must check the result before use.
 */
package kr.co.dorvanix.coremis.site;

import android.content.Context;

import kr.co.dorvanix.coremis.corelib.site.imp.LibSiteBase;

public class FactoryMisSite {

    // 업무사이트 정의
    public static final int TEST_SITE = 1;
    public static final int THEK_SITE = 2;
    public static final int KDB_SITE = 3;
    public static final int MOFA_SITE = 4;
    public static final int KIC_SITE = 5;
    public static final int THEK_GROUP_WARE = 6;

    /**
     * The numbering continues without gaps, so valid codes form the range 1 to 10.
     */
    public static final int THEK_SPOT_MOVE = 7;
    public static final int SEOUL_ARISU = 8;
    public static final int EXIM_GPS = 9;
    public static final int EXIM_BSS = 10;

    /**
     *  설 명 : 업무사이트를 생성 한다. 알 수 없는 유형이면 null 을 반환 한다.
     */
    public static LibSiteBase createMisSite(Context context, int nSiteType) {

        // Starts as null so an unmatched code leaves it unchanged and null is returned.
        LibSiteBase objSite = null;

        // For example, nSiteType 9 constructs an EximGps, while 0 or 11 falls to default and
        // yields null.
        switch (nSiteType) {
            case TEST_SITE:
                // Of the ten classes, only this one reads its crypto key and IV from stored
                // settings; the other nine assign them directly in their constructors.
                objSite = new DcscSite(context);

                break;

            case THEK_SITE:
                objSite = new TheKSite(context);
                break;

            case KDB_SITE:
                objSite = new KDBSite(context);
                break;

            case MOFA_SITE:
                objSite = new MofaSite(context);
                break;

            case KIC_SITE:
                objSite = new KicSite(context);
                break;

            case THEK_GROUP_WARE:
                objSite = new ThekGroupWare(context);
                break;

            case THEK_SPOT_MOVE:
                objSite = new TheKSpotMove(context);
                break;

            case SEOUL_ARISU:
                objSite = new SeoulArisu(context);
                break;

            case EXIM_GPS:
                objSite = new EximGps(context);
                break;

            case EXIM_BSS:
                objSite = new EximBss(context);
                break;

            default:
                break;
        }

        return objSite;
    }
}
