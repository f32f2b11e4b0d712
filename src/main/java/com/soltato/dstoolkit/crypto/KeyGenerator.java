/*
 * Creates symmetric keys through a native call. getInstance checks the name against the SEED, 3DES
 * and ARIA table and keeps it. generateKey maps algCode to a native id and wraps the keyBuff and
 * ivBuff held after the call in a new SecretKey.
 */
package com.soltato.dstoolkit.crypto;

import com.soltato.dstoolkit.exception.DSToolkitException;

import java.io.UnsupportedEncodingException;

/**
 * <pre>
 *     
 *  대칭키를 생성해주는 클래스
 *  (SEED, 3DES, ARIA)
 *   
 * </pre>
 * 
 **/
public class KeyGenerator
{
    public int algCode;
    public byte[] errBuff;
    public byte[] keyBuff;
    public byte[] ivBuff;
    
    /**
     * Stored as the caller typed it; lookups upper-case it, so "seed" is accepted and kept in
     * lower case.
     */
    public String algName;
    
    public KeyGenerator()
    {
        this.algCode = 0;
        this.algName = "";
        this.keyBuff = null;
        this.ivBuff = null;
    }
    
    /**
     * 알고리즘에 해당하는 KeyGenerator 인스턴스를 생성한다.
     * 
     * @param algo 알고리즘
     * @return KeyGenerator KeyGenerator 객체
     * @throws DSToolkitException
     **/    
    public final static KeyGenerator getInstance(String algo) throws DSToolkitException
    {
        KeyGenerator kg = new KeyGenerator();
        
        if (algo == null || algo.length() == 0)
            throw new DSToolkitException ("The algorithm is empty. You must input a value for it.");
        
        // getSecretKeyAlg throws for names outside the table, so cipher-only names such as
        // "SEED/CBC" are refused here.
        if ((kg.algCode=Algorithm.getSecretKeyAlg(algo)) == 0)
            throw new DSToolkitException ("Unknown algorithm. (input :"+algo+")");
        
        kg.algName = algo;
        
        return kg;
    }

    /**
     * 대칭키를 생성한다.
     * 
     * @return SecretKey
     * @throws DSToolkitException
     **/    
    public final SecretKey generateKey() throws DSToolkitException
    {
        int ret;
        
        // Algorithm.code2id turns ALG_SEED into 48, ALG_3DES into 32 and ALG_ARIA into 64.
        ret = _generateKey(Algorithm.code2id(algCode));
        if (ret > 0)
            throw new DSToolkitException (errBuff2String());
        
        // The SecretKey constructor throws if keyBuff or ivBuff is null or empty.
        return new SecretKey(algName, keyBuff, ivBuff);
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
    private int _generateKey(int algo) { return com.soltato.dstoolkit.jni.DSToolkitJni.generateKey(this, algo); }
}
