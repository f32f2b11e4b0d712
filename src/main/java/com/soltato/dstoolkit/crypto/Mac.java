package com.soltato.dstoolkit.crypto;

import com.soltato.dstoolkit.exception.DSToolkitException;

import java.io.UnsupportedEncodingException;

/**
 * <p>Title: Message Authentication Code(MAC)를 생성해주는 클래스</p>
 * <p>Description: 메시지를 대상으로 MAC 생성을 요청할 때 MAC 값을 돌려받을 수 있으며,<br>
 * 생성된 MAC 값을 verify에 사용하여 메시지 무결성을 검증할 수 있다.</p>
 */
public class Mac
{
    /**
     * outBuff and errBuff are never assigned in this class. They are read only after a native call
     * returns.
     */
    public int algCode;
    public byte[] errBuff;
    public byte[] macKey;
    public byte[] outBuff;
    
    public Mac()
    {
        this.algCode = 0;
        this.macKey = null;
        this.outBuff = null;
    }

    /**
     * 알고리즘에 해당하는 MAC 인스턴스를 생성한다.
     * 
     * @param algo 알고리즘
     * @return Mac MAC 객체
     */
    public final static Mac getInstance(String algo) throws DSToolkitException
    {
        Mac mo = new Mac();
        
        if (algo == null || algo.length() == 0)
            throw new DSToolkitException ("The algorithm is empty. You must input a value for it.");
        
        // Accepts SHA1HMAC or SHA256HMAC in any case. getMacAlg throws for anything else, so the
        // zero check is never reached with a known name.
        if ((mo.algCode=Algorithm.getMacAlg(algo)) == 0)
            throw new DSToolkitException ("Unknown algorithm. (input :"+algo+")");
        
        return mo;
    }

    /**                         
     * MAC 인스턴스를 초기화한다.
     * @param key
     */
    public final void init(byte[] key) throws DSToolkitException
    {
        if (key == null || key.length == 0)
            throw new DSToolkitException ("The key is empty. You must input a value for it.");
        
        // The array is stored by reference, so later changes to it by the caller change the MAC
        // key.
        this.macKey = key;
    }

    /**
     * MAC을 생성한다.
     * 
     * @param indata 입력 byte[]
     * @return byte[] 생성된 MAC
     */
    public final byte[] generate(byte[] indata) throws DSToolkitException
    {
        int ret = 0;
        
        // Only null is rejected; an empty array is passed on to the native call.
        if (indata == null)
            throw new DSToolkitException ("The data is empty. You must input a value for it.");
    
        // The HMAC code is mapped to its hash's native ID, so SHA256HMAC is sent as 4.
        ret = this._generate(Algorithm.code2id(algCode), this.macKey, indata);
        
        if (ret > 0)
            throw new DSToolkitException (errBuff2String());
        
        return this.outBuff;
    }
    
    /**
     * MAC을 검증한다. 검증 실패시 DSToolkitException을 던진다.
     * 
     * @param data 입력 byte[]
     * @param mac 생성된 MAC
     */
    public final void verify(byte[] data, byte[] mac) throws DSToolkitException
    {
        int ret = 0;
        
        if (data == null)
            throw new DSToolkitException ("The data is empty. You must input a value for it.");

        if (mac == null)
            throw new DSToolkitException ("The mac is empty. You must input a value for it.");
        
        // Any non-positive return means the MAC verified. A mismatch is reported only through the
        // exception, because there is no boolean result.
        ret = this._verify(Algorithm.code2id(algCode), this.macKey, data, mac);
        if (ret > 0)
            throw new DSToolkitException (errBuff2String());
    }
    
    
    
   private String errBuff2String()
    {
        String temp;
        try 
        {
            temp = new String(errBuff, "KSC5601");
        } 
        catch (UnsupportedEncodingException e) 
        {
            temp = new String(errBuff); 
        }
        return temp;
    }
    
    
   private int _generate(int algo, byte[] key, byte[] indata) { return com.soltato.dstoolkit.jni.DSToolkitJni.macGenerate(this, algo, key, indata); }
   private int _verify(int algo, byte[] key, byte[] indata, byte[] mac) { return com.soltato.dstoolkit.jni.DSToolkitJni.macVerify(this, algo, key, indata, mac); }
}
