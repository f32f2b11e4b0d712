/*
 * Holds a private key's algorithm name, length string and key bytes for Cipher, which reads them
 * through getKeyAlg and getKey. It also asks the native side for a value derived from the key
 * bytes, read back from the random field, with error text from errBuff.
 */
package com.soltato.dstoolkit.crypto;

import com.soltato.dstoolkit.exception.DSToolkitException;

import java.io.UnsupportedEncodingException;

/**
 * <pre>
 * 개인키
 * </pre>
 * 
 **/
public class PrivateKey implements Key
{
    public String keyAlg;
    public String keyLen;
    public byte[] prikey;
    public byte[] random;
    public byte[] errBuff;
    
    /**
     * PrivateKey 생성자
     * @param keyAlg
     * @param keyLen
     * @param prikey
     * @throws DSToolkitException 
     */
    public PrivateKey(String keyAlg, String keyLen, byte[] prikey) throws DSToolkitException
    {
        this.keyAlg = "";
        this.keyLen = "";
        this.prikey = null;
        this.random = null;
        
        // Unlike PublicKey, no argument is checked here; an empty key is only rejected later by
        // Cipher.init.
        this.keyAlg = keyAlg;
        this.keyLen = keyLen;
        this.prikey = prikey;
        
    }
    
    /**
     * PrivateKey의 알고리즘을 반환한다.
     */
    public String getKeyAlg()
    {
        return this.keyAlg;
    }
    
    /**
     * PrivateKey의 길이를 반환한다.
     */
    public String getKeyLen()
    {
        return this.keyLen;
    }
    
    /**
     * PrivateKey의 값을  byte[] 배열로 반환한다.
     */
    public byte[] getKey()
    {
        return this.prikey;
    }
    
    /**
     * 메모리상의 PrivateKey정보를 삭제한다.
     */
    public void clear()
    {
        this.keyAlg = "";
        this.keyLen = "";
        // Zeroes the caller's array in place. getKey returns this same array, so a Cipher
        // initialised with this key sees the zeroed bytes.
        for (int i = 0; i < this.prikey.length; i++)
            this.prikey[i] = 0;
    }
    
    public byte[] getRandomForVID() throws DSToolkitException
    {
        int ret = 0;
        // A positive code means failure; otherwise the random field, as it stands after the call,
        // is returned.
        ret = this._getRandomForVID(this.prikey);
        if (ret > 0)
            throw new DSToolkitException (errBuff2String());
        
        return this.random;
    }
    
    public String toString() {
        // Only the algorithm and length are printed, never the key bytes.
        return "Algorithm = "+keyAlg+"("+keyLen+")";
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
    
    
    private int _getRandomForVID(byte[] inbuf) { return com.soltato.dstoolkit.jni.DSToolkitJni.randomForVID(this, inbuf); }
}
