package com.soltato.dstoolkit.crypto;

import com.soltato.dstoolkit.exception.DSToolkitException;

import java.io.UnsupportedEncodingException;

/**
 * <p>Title: random value를 생성해주는 class</p>
 */
public class Random
{
    public byte[] errBuff;
    public byte[] outBuff;
    
    public Random()
    {
        this.outBuff = null;
    }
    
    /**
     * Random 값을 생성해준다.
     * 실패시 DSToolkitException Throw
     * @param cbBuff 요구하는 random 값의 길이(bytes)
     * @return byte[] 원하는 random 값
     * @throws DSToolkitException
     */
    public final byte[] generateRandom(int cbBuff) throws DSToolkitException
    {
        int ret = 0;
        // Zero and negative lengths are rejected before the native call.
        if (cbBuff <= 0)
            throw new DSToolkitException("The length value is more than 0.");
        
        // The bytes come back through outBuff. A positive return is an error, and errBuff then
        // holds its text.
        ret = _random(cbBuff);
        if (ret > 0)
            throw new DSToolkitException (errBuff2String());

        return this.outBuff;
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
   
   private int _random(int len) { return com.soltato.dstoolkit.jni.DSToolkitJni.random(this, len); }
}
