package com.soltato.dstoolkit;

import com.soltato.dstoolkit.exception.DSToolkitException;

import app.integrity.NativeLoader;

/**
 * DSToolkit 초기화를 제공하는 클래스이다.
 */
public class DSToolkit {
	/**
	 * DSToolkit을 초기화한다.
	 * @param workDir		DSToolkit이 사용할 작업 디렉토리
	 * @throws DSToolkitException
	 */
	public static final synchronized void init(String workDir)
		throws DSToolkitException 
	{
		// The native library is loaded before workDir is checked, so it stays loaded even when an
		// empty workDir is then rejected.
		// Without the library (absent here) its work is done in Java, so a failed load is passed over.
		try { NativeLoader.loadNative("DSToolkitV30Jni"); } catch (UnsatisfiedLinkError e) { }
		
		if (workDir==null || workDir.length()==0)
			throw new DSToolkitException("The workDir is empty. You must input a value for it.");
		
		// An empty string from _setWorkDir means success; any other text is the error message and
		// becomes the exception.
		String retVal = _setWorkDir(workDir, null);
		if (retVal.length()>0)
			throw new DSToolkitException(retVal);
	}
	
	public static final synchronized void init_c_jni(String workDir)
		throws DSToolkitException 
	{
		// The C library is loaded ahead of the JNI library, which every init variant loads last.
		try { NativeLoader.loadNative("DSToolkitV30_c"); NativeLoader.loadNative("DSToolkitV30Jni"); } catch (UnsatisfiedLinkError e) { }
		
		if (workDir==null || workDir.length()==0)
			throw new DSToolkitException("The workDir is empty. You must input a value for it.");
		
		String retVal = _setWorkDir(workDir,null);
		if (retVal.length()>0)
			throw new DSToolkitException(retVal);
	}
	
	/**
	 * DSToolkit을 초기화한다.
	 * @param workDir		DSToolkit이 사용할 작업 디렉토리
	 * @param licenseInfo	라이센스 정보
	 * @throws DSToolkitException
	 */
	public static final synchronized void init(String workDir, String licenseInfo)
		throws DSToolkitException 
	{
		// MagicCrypto is loaded first here. Only this variant passes licenseInfo on; the others
		// pass null.
		try { NativeLoader.loadNative("MagicCrypto"); NativeLoader.loadNative("DSToolkitV30Jni"); } catch (UnsatisfiedLinkError e) { }
		
		if (workDir==null || workDir.length()==0)
			throw new DSToolkitException("The workDir is empty. You must input a value for it.");
		
		String retVal = _setWorkDir(workDir,licenseInfo);
		if (retVal.length()>0)
			throw new DSToolkitException(retVal);
	}
	
	public static String _setWorkDir(String workDir, String licenseInfo) { return com.soltato.dstoolkit.jni.DSToolkitJni.setWorkDir(workDir, licenseInfo); }
	
	/**
	 * DSToolkit의 버전을 반환한다.
	 * @return 버전 문자열
	 */
	public static String getVersion() {
		return "V1.2.2.6";
	}
}
