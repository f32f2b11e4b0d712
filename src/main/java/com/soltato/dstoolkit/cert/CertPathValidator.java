package com.soltato.dstoolkit.cert;

import com.soltato.dstoolkit.exception.DSToolkitException;
import com.soltato.dstoolkit.exception.RevokedCertException;
import com.soltato.dstoolkit.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

/**
 * 디렉토리로 인증서의 경로, 유효성, 폐지 검증을 지원하는 클래스이다.
 * 
 * @see com.soltato.dstoolkit.cert.X509Certificate
 */
public class CertPathValidator {
	/**
	 * 본 클래스에 발생체인이 존재 유무를 검사하는 모드를 지정하기 위한 상수
	 */
	public static final int CERT_VERIFY_FULL_PATH	= 0x0001;
	/**
	 * validate(X509Certificate) compares verifyRange to this value by equality, so a combined
	 * value such as 0x0004 | 0x0200 = 0x0204 still requires CA certificates.
	 */
	public static final int CERT_VERIFY_ONLY_USER	= 0x0004;
	/**
	 * 전자 서명 용도 검증 시에 본 클래스에 지정하는 사용 용도 플래그
	 */
	public static final int CERT_SIGN				= 1;
    /**
     * 기밀성 용도 검증 시에 본 클래스에 지정하는 사용 용도 플래그 
     */
   	public static final int CERT_KM 				= 2;
    
   	
    /**
     * 폐지 검사에 사용되는 폐지 목록 유형
     */
  	public static final int REVOKE_CHECK_NONE 		= 0;
  	/**
  	 * ARL and CRL are separate bits, so both can be requested at once as 1 | 2 = 3.
  	 */
  	public static final int REVOKE_CHECK_ARL 		= 1;
  	public static final int REVOKE_CHECK_CRL 		= 2;
   	
	/**
     * 서명 검증
     */
    public static final int CERT_VERIFY_SIGNATURE 	= 0x0100;
    /**
     * 유효 기간 검증 
     */
  	public static final int CERT_VERIFY_VALIDITY 	= 0x0200;
    
    /**
     * 본 클래스를 사용하여 인증서 경로, 서명 검증, 유효 기간 검증을 위한 검증 유형을 
     * 결정한다. 생성자를 사용시에 기본값은 CERT_VERIFY_FULL_PATH 이다.
     * 
     * @param verifyRange CERT_VERIFY_FULL_PATH or CERT_VERIFY_ONLY_USER
     * 
     * @see #CertPathValidator()
     */
    public void setVerifyRange(int verifyRange) {
    	this.verifyRange = verifyRange;
    }
    
	/**
	 * 폐지 검사 유형을 결정한다.<br><br>
	 * <b>설명:</b> 본 클래스를 사용하여 사용자 인증서가 폐지되었는지를 검사하기 위해 필요한
	 * 폐지 걸사 유형을 결정한다.
	 * 
	 * @param revokationCheck REVOKE_CHECK_NONE, REVOKE_CHECK_CRL or REVOKE_CHECK_ARL
	 */
    public void setRevokationCheck(int revokationCheck) {
    	this.revokationCheck = revokationCheck;
    }
    
	/**
	 * 폐지 목록의 캐시 저장 유무를 결정한다.<br><br>
	 * <b>설명:</b> 디폴트는 캐시를 사용하는 것이다.
	 * 
	 * @param useCache 캐시 사용 유무
	 */
    public void useCache(boolean useCache) {
    	this.useCache = useCache;
    }
    
    /**
     * 신뢰 루트로 사용할 X509Certification의 인증서를 설정한다.<br><br>
     * <b>설명:</b> 다수의 루트 CA, 루트 인증서를 신뢰하고자 하면 여러번 호출하라.
     * 
     * @param certificate
     * @throws DSToolkitException
     */
    public void addTrustedRootCert(X509Certificate certificate)
     	throws DSToolkitException 
    {
     	if (certificate == null)
     		throw new DSToolkitException("The rootCert is empty. You must input a value for it.");
     	
     	// Storage is created on the first call. At most 10 roots fit, and the eleventh call
     	// throws.
     	if (rootCerts == null) {
     		rootCerts = new String[10];
     		rootCertCnt = 0;
     	}
     	
     	if (rootCertCnt == rootCerts.length)
     		throw new DSToolkitException("Can not appoint trusted root certification authority more than " + rootCerts.length);
     	
     	Base64 base64 = new Base64();
     	
     	// Roots are kept as Base64 text of getCert(). Only the first rootCertCnt slots are filled,
     	// and that count is passed along with the array.
     	rootCerts[rootCertCnt++] = base64.encode(certificate.getCert());
    }
    
    /**
     * 검증에 사용할 CA 인증서를 추가한다.<br><br>
     * <b>설명:</b> 다수의 CA 인증서를 사용하고자 하면 여러번 호출하라.
     * 
     * @param certificate
     * @throws DSToolkitException
     */
    public void addCACert(X509Certificate certificate)
     	throws DSToolkitException 
    {
     	if (certificate == null)
     		throw new DSToolkitException("The caCert is empty. You must input a value for it.");
     	
     	// The CA list is created on the first call with room for 20. Its overflow message reuses
     	// the root wording.
     	if (caCerts == null) {
     		caCerts = new String[20];
     		caCertCnt = 0;
     	}
     	
     	if (caCertCnt == caCerts.length)
     		throw new DSToolkitException("Can not appoint trusted root certification authority more than " + caCerts.length);
     	
     	Base64 base64 = new Base64();
     	
     	caCerts[caCertCnt++] = base64.encode(certificate.getCert());
    }
    
    /**
     * 인증서를 지정된 옵션으로 검증한다.
     * @param certType
     * @param cert
     * @throws DSToolkitException
     * @throws RevokedCertException
     * @throws CertificateExpiredException
     * @throws CertificateNotYetValidException
     */
	public void validate(int certType, X509Certificate cert)
		throws DSToolkitException, RevokedCertException, CertificateExpiredException, CertificateNotYetValidException
	{
	    if (cert == null)
	        throw new DSToolkitException("The cert is null. You must input a value for it.");
	    	    
		// This path needs at least one trusted root and a config path. The no-argument and flags
		// constructors leave confFilePath empty, so it must be set before this call.
		if (rootCertCnt == 0)
			throw new DSToolkitException("You must set trust root cert.");
		
		if (confFilePath == null || confFilePath.length() == 0)
			throw new DSToolkitException("You must set config file path."); 
		
		int retCode = _verify(confFilePath, rootCerts, rootCertCnt, verifyRange, useCache, revokationCheck, certType, cert.getCert());
		// Only positive codes are failures; 0 and negative codes return normally.
		if (0 < retCode) {
		    switch (retCode) {
		        // 1525 maps to revocation and 1518 to a validity-period failure. Every other
		        // positive code becomes DSToolkitException with the error text.
		        case 1525:
		            throw new RevokedCertException(errBuff2String());
		        case 1518:
		        	int expiredIdx = -1;
		            try {
		                    // The error text is first searched for this fixed KSC5601 byte
		                    // sequence. If the charset is unsupported, the empty catch leaves
		                    // expiredIdx at -1.
		                    byte[] dat = {(byte) 0xb8,(byte) 0xb8,(byte) 0xb7, (byte) 0xe1};
		                    String encData = new String(dat, "KSC5601");
		                    expiredIdx = errBuff2String().indexOf(encData);
		                }catch(UnsupportedEncodingException e){};
		            // The fallback is a case-insensitive search for "expired". When neither search
		            // matches, a 1518 result is reported as not yet valid.
		            if (expiredIdx == -1) expiredIdx = errBuff2String().toLowerCase().indexOf("expired");
		            if (0 <= expiredIdx) {
		                throw new CertificateExpiredException(errBuff2String());
		            } else {
		                throw new CertificateNotYetValidException(errBuff2String());
		            }
		        default:
		            throw new DSToolkitException(errBuff2String());
		    }
		}
	}
	
	public void validate(X509Certificate cert)
		throws DSToolkitException, RevokedCertException, CertificateExpiredException, CertificateNotYetValidException
	{
	    if (cert == null)
	        throw new DSToolkitException("The cert is null. You must input a value for it.");
	    // CA certificates are required unless verifyRange is exactly CERT_VERIFY_ONLY_USER. In
	    // that case caCerts may still be null and is passed with a count of 0.
	    if (CERT_VERIFY_ONLY_USER != verifyRange && 0 == caCertCnt)
	    	throw new DSToolkitException("You must set ca cert.");
	    
	    // Unlike validate(int, ...), this needs no config file or trusted roots, and it does not
	    // pass useCache or revokationCheck.
	    int retCode = _simpleVerify(verifyRange, caCerts, caCertCnt, cert.getCert());
	    
	    if (0 < retCode) {
		    switch (retCode) {
		        case 1525:
		            throw new RevokedCertException(errBuff2String());
		        case 1518:
		        	int expiredIdx = -1;
		            try {
		                    byte[] dat = {(byte) 0xb8,(byte) 0xb8,(byte) 0xb7, (byte) 0xe1};
		                    String encData = new String(dat, "KSC5601");
		                    expiredIdx = errBuff2String().indexOf(encData);
		                }catch(UnsupportedEncodingException e){};
		            if (expiredIdx == -1) expiredIdx = errBuff2String().toLowerCase().indexOf("expired");
		            if (0 <= expiredIdx) {
		                throw new CertificateExpiredException(errBuff2String());
		            } else {
		                throw new CertificateNotYetValidException(errBuff2String());
		            }
		        default:
		            throw new DSToolkitException(errBuff2String());
		    }
		}
	}
    
    /**
     * 
     * @param confFilePath
     * @throws DSToolkitException
     */
    public CertPathValidator(String confFilePath) throws DSToolkitException {
    	if (confFilePath == null || confFilePath.length() == 0)
    		throw new DSToolkitException("The confFilePath is empty. You must input a value for it.");
    	this.confFilePath = confFilePath;
    	verifyRange = CERT_VERIFY_FULL_PATH;
    	// This constructor turns on both revocation list checks; the no-argument constructor
    	// leaves revokationCheck at 0 (none).
    	revokationCheck = REVOKE_CHECK_CRL | REVOKE_CHECK_ARL;
    }

    /**
     * 기본 생성자이다. 본 클래스에 대한 속성을 모두 디폴트 값으로 생성한다.<br><br>
     * <b>설명:</b> 디폴트 설정은 아래와 같다.<br>
     * 1. 검증 유형 : CERT_VERIFY_FULL_PATH<br>
     * 2. 폐지 검사 유형 : REVOKE_CHECK_NONE<br>
     * 3. 캐시 사용 유무 : true<br>
     * 
     * @see #CertPathValidator(int)
     */
    public CertPathValidator() {
        verifyRange = CERT_VERIFY_FULL_PATH;
    }
    
    /**
     * verifyRange 속성을 지정한다.<br><br>
     * 
     * @param flags
     *        			flags는 다음과 같은 비트 플래그 플래그이다. 
     *        <ul>
     *        	<li>CERT_VERIFY_FULL_PATH</li>	경로를 검증한다.
     *  		<li>CERT_VERIFY_SIGNATURE</li>	서명을 검증한다.
     *        	<li>CERT_VERIFY_VALIDITY</li>	인증서 유효기간을 검증한다. 
     *        </ul>
     * @see #setRevokationCheck(int)
     * @see #setVerifyRange(int)
     * @see #useCache(boolean)
     */
    public CertPathValidator(int flags) {
    	// The flags are stored as given, without checking. revokationCheck stays 0 and
    	// confFilePath stays empty.
    	verifyRange = flags;
    }
    
    private int _verify(String confFile, String[] rootCerts, int rootCertCnt, int verifyRange, boolean useCache, int revokationCheck, int certType, byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.verify(this, confFile, rootCerts, rootCertCnt, verifyRange, useCache, revokationCheck, certType, cert); }
    private int _simpleVerify(int verifyRange, String[] CACerts, int CACertCnt, byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.simpleVerify(this, verifyRange, CACerts, CACertCnt, cert); }
    
    /**
     * Nothing in this class assigns errBuff; it is read as the error text after a native call
     * fails. It is decoded as KSC5601, or with the platform default charset if that is
     * unsupported.
     */
    private String errBuff2String() {
    	try {
    		return new String(this.errBuff, "KSC5601"); 
    	}catch(UnsupportedEncodingException e) {
    		return new String(this.errBuff);
    	}	
    }
    
    public int verifyRange=0;		
    public int revokationCheck=0;
    public boolean useCache=true;
    
    public String confFilePath="";	
    
    public String[] rootCerts=null;
    public int rootCertCnt=0;
    
    public String[] caCerts;
    public int caCertCnt;
    
    public byte[] errBuff;
}
