package com.soltato.dstoolkit.cert;

import com.soltato.dstoolkit.crypto.PublicKey;
import com.soltato.dstoolkit.exception.DSToolkitException;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Date;

/**
 * X.509 인증서를 추상화하기 위한 클래스이다.
 * 
 */
public class X509Certificate {
    /**
     * 멤버 변수 cert은 인증서 객체를 가진다.
     */
    public byte[] getCert() { return this.cert; }

	/**
	 * 버전 필드를 얻는다.
	 * @return	버전 값
	 */
    public int getVersion() 
    	throws DSToolkitException
    {
        // The return code only signals failure when positive. The value itself is read from
        // intBuff after the call.
        int retCode = _getVersion(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        return this.intBuff;
    }
    
	/**
	 * 일련번호 필드를 얻는다.
	 * @return	일렬번호 값
	 */
    public BigInteger getSerialNumber()
    	throws DSToolkitException
    {
        int retCode = _getSerialNumber(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        // BigInteger reads binBuff as signed big-endian, so {0x80} gives -128 while {0x00, 0x80}
        // gives 128.
        return new BigInteger(this.binBuff);
    }
    
	/**
	 * 서명 알고리즘 필드를 얻는다.
	 * @return	서명 알고리즘 문자열
	 */
    public String getSigAlgName()
     	throws DSToolkitException
    {
        int retCode = _getSigAlgName(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        return this.strBuff;
	}
    
	/**
	 * 발행자 DN 필드를 얻는다.
	 * @return	발행자 DN 문자열
	 */
    public String getIssuerDN()
    	throws DSToolkitException
	{
        int retCode = _getIssuerDN(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        try {
        	// Text fields are decoded as KSC5601, falling back to the platform default charset
        	// when it is unsupported.
        	return new String(this.binBuff, "KSC5601");
        }catch (UnsupportedEncodingException e) {
        	return new String(this.binBuff);
        }
	}
    
	/**
	 * 유효 기간의 시작 시자 값을 얻는다.
	 * @return	시작 시작 값
	 */
    public Date getNotBefore()
    	throws DSToolkitException
    {
        int retCode = _getNotBefore(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        // longBuff is taken as seconds and multiplied into milliseconds; for example, 60 becomes
        // Date(60000), one minute after the epoch.
        return new Date(this.longBuff*1000);
    }
    
	/**
	 * 유효 기간의 종료 시간 값을 얻는다.
	 * @return	종료 시간 값
	 */
    public Date getNotAfter()
    	throws DSToolkitException
    {
        int retCode = _getNotAfter(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        return new Date(this.longBuff*1000);
    }
    
	/**
	 * 사용자 DN 필드를 얻는다.
	 * @return	사용자 DN 값
	 */
    public String getSubjectDN()
     	throws DSToolkitException
    {
        int retCode = _getSubjectDN(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        try {
	        return new String(this.binBuff, "KSC5601");
   	    } catch (UnsupportedEncodingException e){ 
	        return new String(this.binBuff);
        }
    }
        
	/**
	 * 공개키 필드를 사용자 공개키 객체 PublicKey로 캡슐화하여 반환한다.
	 * @return	사용자 공개키 객체 PublicKey
	 * @see com.soltato.dstoolkit.crypto.PublicKey
	 */
    public PublicKey getSubjectPublicKeyInfo() throws DSToolkitException {
        int retCode = _getSubjectPublicKeyInfo(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        // The key is built from three buffers read after this one native call: strBuff, strBuff2
        // and binBuff.
        return new PublicKey(this.strBuff, this.strBuff2,this.binBuff);
    }
    
	/**
	 * 키 사용 용도 필드를 얻는다.
	 * @return 키 사용 용도 문자열
	 */
    public String getKeyUsage()
     	throws DSToolkitException
    {
        int retCode = _getKeyUsage(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        return this.strBuff;
    }
    
	/**
	 * 정책 필드를 얻는다.
	 * @param isStrConstants 정책 값의 출력 형식 플래그
	 * @return 정책 문자열
	 */
    public String getCertPolicy(boolean isStrConstants)
     	throws DSToolkitException
    {
        // isStrConstants is passed straight to the native call; this class does not interpret it.
        int retCode = _getCertPolicy(this.cert, isStrConstants);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        try {
	        return new String(this.binBuff, "KSC5601");
   	    } catch (UnsupportedEncodingException e){ 
	        return new String(this.binBuff);
        }
    }
    
	/**
	 * 대체 주체 필드를 얻는다.
	 * @return 대체 주체 값
	 */
    public String getSubjectAltName()
    	throws DSToolkitException
    {
        int retCode = _getSubjectAltName(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
		try {
	        return new String(this.binBuff, "KSC5601");
   	    } catch (UnsupportedEncodingException e){ 
	        return new String(this.binBuff);
        }
    }
    
	/**
	 * 대체 이름이 실명 인증서인 경우 실명 값을 얻는다.
	 * @return 실명 값
	 */
    public String getRealName()
    	throws DSToolkitException
    {
        // This reads the same binBuff as getSubjectAltName and the other text getters, so each
        // call replaces the previous result.
        int retCode = _getSubjectAltName_IdentifyData_RealName(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
		try {
	        return new String(this.binBuff, "KSC5601");
   	    } catch (UnsupportedEncodingException e){ 
	        return new String(this.binBuff);
        }     
    }
    
	/**
	 * 발행자 키 식별자 필드를 얻는다.
	 * @return 발행자 키 필드 값
	 */
    public String getAuthorityKeyID()
     	throws DSToolkitException
    {
        int retCode = _getAuthorityKeyID(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        return this.strBuff;
    }

	/**
	 * 사용자 키 식별자 필드를 얻는다.
	 * @return 사용자 키 필드 값
	 */
    public String getSubjectKeyID() throws DSToolkitException {
        int retCode = _getSubjectKeyID(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        return this.strBuff;
    }
    
	/**
	 * CRL 분배 지침 필드를 위임받아 그 값을 얻는다.
	 * @return CRL 분배 지침 필드 값
	 */
    public String getCRLDP()
     	throws DSToolkitException
    {
        int retCode = _getCRLDP(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        try {
	        return new String(this.binBuff, "KSC5601");
   	    } catch (UnsupportedEncodingException e){ 
	        return new String(this.binBuff);
        }     
    }
    
	/**
	 * 권한 정보 및 접근 확장 필드를 위임받아 그 값을 얻는다.
	 * @return 본 클래스의 권한 정보 및 접근 확장 필드 값
	 */
    public String getAIA()
    	throws DSToolkitException
	{
        int retCode = _getAIA(this.cert);
        if (retCode > 0)
            throw new DSToolkitException(errBuff2String());
        try {
	        return new String(this.binBuff, "KSC5601");
   	    } catch (UnsupportedEncodingException e){ 
	        return new String(this.binBuff);
        }     
    }
    
	/**
     * 본 클래스의 생성자이다. 본 클래스를 생성하고 인증서를 설정한다.
	 * @param cert 생성할 인증서 객체
     * @see #getCert()
     */
    public X509Certificate(byte[] cert) throws DSToolkitException {
    	// The array is stored without copying, so later changes by the caller reach every getter.
    	// getCert returns this same array.
    	if (cert == null || cert.length == 0)
            throw new DSToolkitException("The cert is empty. You must input a value for it.");
        
		this.cert = cert;
    }
    
    /**
     * 본 클래스내의 사용자 인증서에 대한 식별번호 검증
     * @param IDN 식별번호
     * @param rand 검증 난수
     * @throws DSToolkitException
     */
    public void verifyVID(String IDN, byte[] rand) throws DSToolkitException
    {
    	// Both inputs are checked before the native call. Success returns nothing and is signalled
    	// only by a non-positive code.
    	if (IDN == null || IDN.length()==0)
    		throw new DSToolkitException("The idn is empty. You must input a value for it.");
    	if (rand == null || rand.length == 0)
    		throw new DSToolkitException("The random is empty. You must input a value for it.");
    	
    	int retCode = _verifyVID(this.cert, IDN, rand);
    	if (retCode > 0) 
            throw new DSToolkitException(errBuff2String());    	
    }
    
    /**
     * errBuff is not assigned in this class; it is read as the error text after a failed native
     * call.
     */
    private String errBuff2String() {
    	try {
    		return new String(this.errBuff, "KSC5601"); 
    	}catch (UnsupportedEncodingException e) {
    		return new String(this.errBuff);
    	}	
    }

    
    private int _getVersion(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "version", cert); }
    private int _getSerialNumber(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "serial", cert); }
    private int _getSigAlgName(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "sigAlg", cert); }
    private int _getIssuerDN(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "issuer", cert); }
    private int _getNotBefore(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "notBefore", cert); }
    private int _getNotAfter(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "notAfter", cert); }
    private int _getSubjectDN(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "subject", cert); }
    private int _getSubjectPublicKeyInfo(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "spki", cert); }
    private int _getKeyUsage(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "keyUsage", cert); }
    private int _getCertPolicy(byte[] cert, boolean strBool) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "policy", cert); }
    private int _getSubjectAltName(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "altName", cert); }
    private int _getSubjectAltName_IdentifyData_RealName(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "realName", cert); }
	private int _getAuthorityKeyID(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "akid", cert); }
	private int _getSubjectKeyID(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "skid", cert); }
    private int _getCRLDP(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "crldp", cert); }
    private int _getAIA(byte[] cert) { return com.soltato.dstoolkit.jni.DSToolkitJni.certField(this, "aia", cert); }
    private int _verifyVID(byte[] cert, String IDN, byte[] rand) { return com.soltato.dstoolkit.jni.DSToolkitJni.verifyVID(this, cert, IDN, rand); }
    
    /**
     * All getters share these buffer fields, and each native call replaces what the previous one
     * left, so calls on one instance must not overlap.
     */
    public byte[] cert=null;
    public int intBuff=0;
    public long longBuff=0;
    public byte[] binBuff=null;
    public String strBuff="";
    public String strBuff2="";
    public byte[] errBuff;
}
