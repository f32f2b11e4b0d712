/*
 * Computes a hash in one call. getInstance resolves SHA1, MD5 or SHA256 to an Algorithm value.
 * digest converts that value to a native id, makes the native call, and returns outBuff unless a
 * positive code reports an error taken from errBuff.
 */
package com.soltato.dstoolkit.crypto;

import com.soltato.dstoolkit.exception.DSToolkitException;

import java.io.UnsupportedEncodingException;

/**
 * <pre> 
 *    해쉬를 계산해주는 클래스
 * </pre>
 **/
public class MessageDigest
{
    public int algCode;
    public byte[] errBuff;
    public byte[] outBuff;
    
    
    public MessageDigest()
    {
        this.algCode = 0;
        this.outBuff = null;
    }

    /**
     * 알고리즘에 해당하는 MessageDigest 인스턴스를 생성한다.
     * 
     * @param algo 알고리즘
     * @return MessageDigest MessageDigest 객체
     * @throws DSToolkitException
     **/    
    public final static MessageDigest getInstance(String algo) throws DSToolkitException
    {
        MessageDigest mdo = new MessageDigest();
        
        if (algo == null || algo.length() == 0)
            throw new DSToolkitException ("The algorithm is empty. You must input a value for it.");
        
        // getHashAlg upper-cases the name and throws for unknown ones, so "sha256" works and
        // "SHA512" fails there.
        if ((mdo.algCode=Algorithm.getHashAlg(algo)) == 0)
            throw new DSToolkitException ("Unknown algorithm. (input :"+algo+")");
        
        return mdo;
    }

    /**
     * 해쉬를 구한다
     * 
     * @param indata 입력 byte[]
     * @return byte[] 해쉬 value
     * @throws DSToolkitException
     **/    
    public final byte[] digest(byte[] indata) throws DSToolkitException
    {
        int ret = 0;
        
        if (indata == null)
            throw new DSToolkitException ("The input is empty. You must input a value for it.");

        // code2id maps ALG_SHA1 to 1, ALG_MD5 to 2 and ALG_SHA256 to 4. An empty array passes the
        // null check above and is handed on.
        ret = this._digest(Algorithm.code2id(algCode), indata);
        
        if (ret > 0)
            throw new DSToolkitException (errBuff2String());
        
        return this.outBuff;
    }
    
    
    
   private String errBuff2String()
    {
        String temp;
        try 
        {
            // Decoded as KSC5601, falling back to the platform charset if the runtime lacks it.
            temp = new String(errBuff, "KSC5601");
        } 
        catch (UnsupportedEncodingException e) 
        {
            temp = new String(errBuff); 
        }
        return temp;
    }

 

   private int _digest(int algo, byte[] indata) { return com.soltato.dstoolkit.jni.DSToolkitJni.digest(this, algo, indata); }
}
