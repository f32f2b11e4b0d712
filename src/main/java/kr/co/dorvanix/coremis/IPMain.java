/*
 * Keeps one process-wide instance that reads a numeric site code from a project.properties
 * resource under its own package path and asks FactoryMisSite for the matching LibSiteBase. That
 * site object supplies the CryptoBase which setKeyValue uses to encrypt and reorder an array of
 * key values into mKeyValueList. The other fields are plain state that callers write and read
 * through the getter and setter pairs.
 */
package kr.co.dorvanix.coremis;

import android.content.Context;

import java.util.ArrayList;
import java.util.StringTokenizer;

import kr.co.dorvanix.coremis.corelib.site.imp.LibSiteBase;
import kr.co.dorvanix.coremis.corelib.util.CProjectProperties;
import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;
import kr.co.dorvanix.coremis.site.FactoryMisSite;

public class IPMain {
	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * partly built object.
	 */
	public static volatile IPMain mInstance;

	public LibSiteBase mLibSiteBase;

	/**
	 * This class writes these three fields only through their setters; they start at 0 or null.
	 */
	public int mValidSeq;
	public String mC02ValidPolicy;
	public String mKeySeq;
	public ArrayList<String> mKeyValueList;

	// 사이트 코드 (프로퍼티 파일에서 읽지 못하면 기본값 사용)
	public int mSiteCode = 2;

	// 프로젝트 프로퍼티스 파일 이름
	public final String PROPERTY_NAME = "project.properties";


	public IPMain(Context context) {
    	try {
    		// Builds the resource path from this class's package, e.g. kr.co.dorvanix.coremis gives
    		// "/kr/co/dorvanix/coremis/project.properties".
    		String[] packName = tokenString(this.getClass().getPackage().getName(), ".");

			StringBuilder sb = new StringBuilder();
			String str;
			sb.append("/");
			for (int i = 0; i < packName.length; i++) {
				str = packName[i];
				sb.append(str);
				sb.append("/");
			}
			sb.append(PROPERTY_NAME);

    		// Any exception here, such as a missing resource, a missing value or non-numeric text,
    		// is swallowed, leaving mSiteCode at 2, and construction goes on to create the site
    		// object.
    		CProjectProperties cProperties = new CProjectProperties(this.getClass());
        	String siteCode = cProperties.getValue(sb.toString());
        	mSiteCode = Integer.parseInt(siteCode);
    	} catch (Exception e) {
    	}

    	mLibSiteBase = FactoryMisSite.createMisSite(context, mSiteCode); // mSiteCode에 따라 사이트 선택
	}

	/**
	 * Only the first call's context is used to build the instance; every later call returns that
	 * same instance and ignores its argument.
	 */
	public static IPMain getInstance(Context context) {
		if (mInstance == null) {
			synchronized (IPMain.class) {
				if (mInstance == null) {
					mInstance = new IPMain(context);
				}
			}
		}
		return mInstance;
	}

	public int getValidSeq() {
		return mValidSeq;
	}
	public void setValidSeq(int validSeq) {
		mValidSeq = validSeq;
	}

	public String getC02ValidPolicy() {
		return mC02ValidPolicy;
	}
	public void setC02ValidPolicy(String validPolicy) {
		mC02ValidPolicy = validPolicy;
	}

	public String getKeySeq() {
		return mKeySeq;
	}
	public void setKeySeq(String keySeq) {
		mKeySeq = keySeq;
	}

	public ArrayList<String> getKeyValue() {
		return mKeyValueList;
	}
	/**
	 * Needs at least 62 entries, or an ArrayIndexOutOfBoundsException is thrown; from 63 entries
	 * up, the result holds len + 12 items, for example 82 items for 70 entries.
	 */
	public void setKeyValue(String[] keyValue) {
		// Clearing empties the list that getKeyValue handed out earlier; if encryption throws
		// partway, that cleared list stays in place, because the new one is only assigned at the
		// end.
		if (mKeyValueList != null) mKeyValueList.clear();

		ArrayList<String> temp = new ArrayList<String>();
    	int len = keyValue.length;
    	CryptoBase cryptoBase = mLibSiteBase.getCryptoBase();
    	int nLoopEnd;

    	// 키 값을 구간별로 재배치하면서 마지막 값을 구간 사이에 끼워 넣고 모두 암호화한다
    	nLoopEnd = 36; // 암호화 할 문자열 범위
    	// Resulting order is entries 0 to 35, the last entry, entries 0 to 9 again, entries 36 to
    	// 61, the last entry, entries 62 up to the second-to-last, and the last entry once more.
    	for (int i=0; i<nLoopEnd; i++) {
    		temp.add(cryptoBase.encryption(keyValue[i]));
		}
    	temp.add(cryptoBase.encryption(keyValue[len-1]));
    	
    	for (int i=0; i<10; i++) {
    		temp.add(cryptoBase.encryption(keyValue[i]));
		}
    	
    	nLoopEnd = 62; // 암호화 할 문자열 범위
        for (int i = 36; i < nLoopEnd; i++) {
        	temp.add(cryptoBase.encryption(keyValue[i]));
		}
        temp.add(cryptoBase.encryption(keyValue[len-1]));
        
        nLoopEnd = len - 1;
        for (int i = 62; i < nLoopEnd; i++) {
        	temp.add(cryptoBase.encryption(keyValue[i]));
		}
        temp.add(cryptoBase.encryption(keyValue[len-1]));
        
        mKeyValueList = temp;
	}

	public LibSiteBase getLibSiteBase() {
		return mLibSiteBase;
	}

	/**
	 * StringTokenizer treats each character of compare as a delimiter and skips empty tokens, so
	 * "a..b" split on "." gives two parts.
	 */
	private String[] tokenString(String data, String compare) {
		StringTokenizer stringTokenizer = new StringTokenizer(data, compare);

		String[] s1 = new String[stringTokenizer.countTokens()];

		int count = 0;
		while (stringTokenizer.hasMoreTokens()) {
			s1[count] = stringTokenizer.nextToken();
			count++;
		}

		return s1;
	}



}
