/*
 * Holds a public key's algorithm name, length string and key bytes. The constructor rejects an
 * empty name or key, and Cipher treats any non-private key, such as this one, as a public key in
 * its RSA calls.
 */
package com.soltato.dstoolkit.crypto;

import com.soltato.dstoolkit.exception.DSToolkitException;

/**
 * <p>Title: 공개키</p>
 */
public class PublicKey implements Key
{
    public String keyAlg;
    public String keyLen;
    public byte[] pubKey;
    
    /**
     * PublicKey 생성자
     * @param keyAlg
     * @param keyLen
     * @param publickey
     * @throws DSToolkitException 
     */
    public PublicKey(String keyAlg, String keyLen, byte[] publickey) throws DSToolkitException
    {
        this.keyAlg = "";
        this.keyLen = "";
        this.pubKey = null;
        
        if (keyAlg == null || keyAlg.length() == 0)
            throw new DSToolkitException("The algorithm is empty. You must input a value for it."); 
        
        if (publickey == null || publickey.length == 0)
            throw new DSToolkitException("The pubKey is empty. You must input a value for it."); 
        
        this.keyAlg = keyAlg;
        // keyLen is not checked and may be null or empty.
        this.keyLen = keyLen;
        // The array is stored, not copied, and getKey hands back the same reference.
        this.pubKey = publickey;
    }
    
    /**
     * PublicKey의 알고리즘을 반환한다.
     */
    public String getKeyAlg()
    {
        return this.keyAlg;
    }
    
    /**
     * PublicKey의 길이를 반환한다.
     */
    public String getKeyLen()
    {
        return this.keyLen;
    }
    
    /**
     * PublicKey의 값을  byte[] 배열로 반환한다.
     */
    public byte[] getKey()
    {
        return this.pubKey;
    }
}
