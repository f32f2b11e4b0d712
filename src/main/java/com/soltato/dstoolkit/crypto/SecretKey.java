/*
 * Holds a symmetric key and IV, plus a chained pair that Cipher sets after each successful
 * doFinal. getKey and getIv return the chained values when present, so consecutive operations on
 * one key continue from the last state. setKeyAndIv replaces the base pair and drops the chain.
 */
package com.soltato.dstoolkit.crypto;

import com.soltato.dstoolkit.exception.DSToolkitException;

/**
 * <p>Title: 대칭키</p>
 */
public class SecretKey implements Key
{
    public String keyAlg;
    public byte[] key;
    public byte[] iv;
    
    public byte[] changedKey;
    public byte[] changedIv;
    
    public SecretKey(String keyAlg, byte[] key, byte[] iv) throws DSToolkitException
    {
        this.keyAlg = "";
        this.key = null;
        this.iv = null;
        this.changedKey = null;
        this.changedIv = null;
        
        if (keyAlg == null || keyAlg.length() == 0)
            throw new DSToolkitException("The algorithm is empty. You must input a value for it.");
        
        if (key == null || key.length == 0)
            throw new DSToolkitException("The key is empty. You must input a value for it.");
        
        if (iv == null || iv.length == 0)
            throw new DSToolkitException("The iv is empty. You must input a value for it."); 
        
        this.keyAlg = keyAlg;
        this.key = key;
        this.iv = iv;
    }
    
    public void setKeyAndIv(byte[] key, byte[] iv) throws DSToolkitException
    {
        if (key == null || key.length == 0)
            throw new DSToolkitException("The key is empty. You must input a value for it.");
        
        if (iv == null || iv.length == 0)
            throw new DSToolkitException("The iv is empty. You must input a value for it."); 
        
        this.iv = iv;
        this.key = key;
        // Clearing the chained values makes the new key and IV take effect at once instead of
        // being shadowed by the old chain.
        this.changedKey = null;
        this.changedIv = null;
    }
    
    /**
     * SecretKey의 알고리즘을 반환한다.
     */
    public String getKeyAlg()
    {
        return this.keyAlg;
    }
    
    /**
     * SecretKey의 값을 byte[] 배열로 반환한다.
     */
    public byte[] getKey()
    {
        // Key and IV fall back separately, so a set changedKey with a null changedIv yields the
        // chained key with the original IV.
        if(changedKey != null)
            return this.changedKey;
        
        return this.key;
    }
    
    /**
     * SecretKey의 iv값을 byte[] 배열로 반환한다.
     */
    public byte[] getIv()
    {
        if(changedIv != null)
            return this.changedIv;
            
        return this.iv;
    }
    
    /**
     * 이전 암복호 연산에서 변경된 값을 설정하기 위해 Cipher에서 사용한다.
     */
    public void setChangedKeyAndIV(byte[] key, byte[] iv)
    {
        // Nothing is checked here: a null argument just makes that half fall back to its base
        // value.
        this.changedKey = key;
        this.changedIv = iv;
    }
}
