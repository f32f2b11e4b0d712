/*
 * Static helpers with no shared state: facts about the calling app or any installed package taken
 * from PackageManager (version, label, APK path, SHA-256 of the APK), checks on Build.MODEL and on
 * which packages are installed, string tokenizing, byte-to-hex conversion and JSON accessors that
 * return null. getApkHash is the one method that relies on another, formatting its digest with
 * bytesToHexString. The PackageManager and JSON methods catch their exceptions and return a
 * default ("", 0, false or null) instead of throwing, so callers must check for that default.
 */
package kr.co.dorvanix.coremis.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DUtil
{
    /**
     * Looks up the calling app's own package and returns its versionName, or the initial "" if the
     * lookup throws.
     */
    public static String getAppVersionName(Context pContext)
    {
            String version = "";
            PackageManager pkgManager = pContext.getPackageManager();
            String pkgName = pContext.getPackageName();
            try
            {
                PackageInfo packageInfo = pkgManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
                version = packageInfo.versionName;
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }

            return version;
    }

    /**
     * Same lookup as getAppVersionName but returns versionCode, falling back to 0 on failure, so a
     * returned 0 cannot be told apart from an error.
     */
    public static int getAppVersionCode(Context pContext)
    {
        int versionCode = 0;
        PackageManager pkgManager = pContext.getPackageManager();
        String pkgName = pContext.getPackageName();
        try
        {
            PackageInfo packageInfo = pkgManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            versionCode = packageInfo.versionCode;
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        return versionCode;
    }


    /**
     * The cast to String sits inside the try, so any failure, a failed cast included, returns "".
     */
    public static String getAppName(Context pContext)
    {
        String name = "";
        PackageManager pkgManager = pContext.getPackageManager();
        String pkgName = pContext.getPackageName();
        try {
            ApplicationInfo appInfo =  pkgManager.getApplicationInfo(pkgName, 0);
            name = (String)pkgManager.getApplicationLabel(appInfo);
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        return name;
    }

    public static String getLibraryVersion()
    {
        return "1.0";
    }

    /**
     * Returns the operator name from TelephonyManager as it is; nothing is caught here.
     */
    public static String getNetworkOperator(Context pContext)
    {
        String networkOperator = "";

        TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
        networkOperator = tm.getNetworkOperatorName();

        return networkOperator;
    }

    /**
     * Resolves any installed package by name, not only the caller's, and returns the path of its
     * publicly readable APK, or "" if the package is not found.
     */
    public static String getApkPath(Context pContext, String packageName)
    {
        String srcApk = "";
        PackageManager pkgManager = pContext.getPackageManager();
        try
        {
            ApplicationInfo appInfo =  pkgManager.getApplicationInfo(packageName, 0);
            srcApk = appInfo.publicSourceDir;
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }

        return srcApk;
    }


    /**
     * Returns the lower-case hex SHA-256 of the package's public APK, 64 characters for the
     * 32-byte digest, or null if the package cannot be resolved or the read or hash throws.
     */
    public static String getApkHash(Context pContext, String packageName)
    {
        String retSHA256 = null;

        PackageManager pkgManager = pContext.getPackageManager();

        FileInputStream fis = null;
        BufferedInputStream bis = null;

        // The file is hashed in 8 KiB slices, so the whole APK is never held in memory.
        int CHUNK_SIZE = 8192;

        String srcApk = "";
        try
        {
            ApplicationInfo appInfo =  pkgManager.getApplicationInfo(packageName, 0);
            srcApk = appInfo.publicSourceDir;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return retSHA256;
        }

        try
        {
            fis = new FileInputStream(srcApk);
            bis = new BufferedInputStream(fis);

            byte[] dataBytes = new byte[CHUNK_SIZE];
            int nread = 0;

            MessageDigest sha256 = null;
            sha256 = MessageDigest.getInstance("SHA-256");
            sha256.reset();
            // Only the nread bytes filled on each pass are hashed; the last read is usually
            // shorter than the buffer, and hashing the whole buffer would add stale bytes.
            while ((nread = bis.read(dataBytes)) != -1)
            {
                sha256.update(dataBytes, 0, nread);
            }
            byte[] sha256bytes = sha256.digest();
            StringBuffer result = new StringBuffer();
            String resString = bytesToHexString(sha256bytes);
            result.append(resString);
            retSHA256 = result.toString();

        }
        catch (Exception e)
        {
        }
        finally
        {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other; closing an already closed stream has no effect.
            if (fis != null)
            {
                try
                {
                    fis.close();
                    fis = null;
                }
                catch (IOException ignored)
                {
                }
            }

            if (bis != null)
            {
                try
                {
                    bis.close();
                    bis = null;
                }
                catch (IOException ignored)
                {
                }
            }
        }

        return retSHA256;
    }

    public static boolean isRootedModel(ArrayList<String> pNotSupporteds)
    {
        boolean bRtn = false;

        return bRtn;
    }

    /**
     * True only when Build.MODEL equals a list entry exactly, case included; an empty list gives
     * false.
     */
    public static boolean isSupportModel(ArrayList<String> pSupporteds)
    {
        boolean bRtn = false;
        String sNofeedModel = "";                                       // nofeed 모델 str
        for(int i=0; i<pSupporteds.size(); i++)
        {
            sNofeedModel = pSupporteds.get(i);
            if(android.os.Build.MODEL.equals(sNofeedModel))
            {
                bRtn = true;
                break;
            }
        }

        return bRtn;
    }

    /**
     * Same exact, case-sensitive match as isSupportModel, run against the caller's other list.
     */
    public static boolean isUnSupportModel(ArrayList<String> pUnSupporteds)
    {
        boolean bRtn = false;
        String sNofeedModel = "";                                       // nofeed 모델 str

        for(int i=0; i<pUnSupporteds.size(); i++)
        {
            sNofeedModel = pUnSupporteds.get(i);
            if(android.os.Build.MODEL.equals(sNofeedModel))
            {
                bRtn = true;
                break;
            }
        }

        return bRtn;
    }

    //악성 앱 체크 (목록의 모든 패키지가 설치되어 있으면 true)
    public static boolean chkNoxiousApp(Context pContext, ArrayList<String> pNoxiousApp)
    {
        boolean bRtn = false;

        try
        {
            PackageManager pNxiousApp = pContext.getPackageManager();
            // The first name that getApplicationInfo cannot find throws, skips the remaining names
            // and leaves false; an empty list never throws and gives true.
            for(int j=0; j<pNoxiousApp.size(); j++)
            {
                pNxiousApp.getApplicationInfo(pNoxiousApp.get(j), PackageManager.GET_META_DATA);
            }
            bRtn = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bRtn;
    }

    /**
     * Each character of pDiv is a separate delimiter and empty tokens are dropped, so "a,,b;c"
     * with ",;" gives {"a","b","c"}; countTokens runs before any token is read, so the array has
     * exactly the right size.
     */
    public static String[] tokenString(String pSource, String pDiv)
    {
        StringTokenizer sToken = null;
        String[] sRtnToken = null;
        sToken = new StringTokenizer( pSource, pDiv);

        sRtnToken = new String[sToken.countTokens()];

        for (int k = 0; sToken.hasMoreTokens(); k++)
        {
            sRtnToken[k]    	    =  sToken.nextToken();
        }

        return  sRtnToken;
    }

    public static String toHex(byte pByte[]) {
        StringBuffer pHex = new StringBuffer(pByte.length);
        for (int i = 0; i < pByte.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero: byte
            // 0x0A gives 0x10A, "10a", then "0a"; byte -1 masks to 0xFF, gives "1ff", then "ff".
            String sHex = Integer.toHexString((0xFF & pByte[i]) + 0x100).substring(1);
            pHex.append(sHex);
        }

        return pHex.toString();
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuffer s_Buf = new StringBuffer();
        String stmp = "";
        for (int n = 0; n < bytes.length; n++) {
            // Masking with 0xFF stops sign extension of negative bytes, and single digits are
            // padded, so 0x05 gives "05" and the output matches toHex.
            stmp = Integer.toHexString(bytes[n] & 0x00FF);
            s_Buf.append(stmp.length() == 1 ? "0" + stmp : stmp);
        }
        return s_Buf.toString();
    }

    /**
     * Returns null instead of throwing when the text is not a valid JSON object.
     */
    public static JSONObject toJSONObject(String pStrJson)
    {
        JSONObject pRetJsonObj  = null;
        try
        {
            pRetJsonObj = new JSONObject(pStrJson);
        }
        catch (JSONException exception)
        {
            pRetJsonObj = null;
        }
        return pRetJsonObj;
    }
    /**
     * Null when the key is missing or its value is not an array.
     */
    public static JSONArray getJSONArray(JSONObject pFromJsonObj, String pKey)
    {
        JSONArray pRetJsonArray  = null;
        try
        {
            pRetJsonArray = pFromJsonObj.getJSONArray(pKey);
        }
        catch (JSONException exception)
        {
            pRetJsonArray = null;
        }
        return pRetJsonArray;
    }
    /**
     * Null only when the key is absent; a key mapped to JSON null yields JSONObject.NULL, not
     * null.
     */
    public static Object getValueFromJSON(JSONObject pResultObj, String pKey)
    {
        Object pRetObj  = null;
        try
        {
            pRetObj = pResultObj.get(pKey);
        }
        catch (JSONException exception)
        {
            pRetObj = null;
        }

        return pRetObj;
    }
}
