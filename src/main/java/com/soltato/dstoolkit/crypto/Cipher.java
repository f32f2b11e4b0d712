/*
 * Wraps native symmetric (SEED, 3DES, ARIA in CBC) and RSA encryption behind three calls in order.
 * getInstance parses the algorithm name into algCode, padType, isRSAV20 and hashAlg. init checks
 * the mode and that the key suits algCode. doFinal picks the native call from the key's class.
 * Results and error text come back through the public outBuff and errBuff fields, which no Java
 * code in the class writes. After each successful symmetric call, keyBuff and ivBuff are pushed
 * into the SecretKey, so the next doFinal on the same key starts from them.
 */
package com.soltato.dstoolkit.crypto;

import com.soltato.dstoolkit.exception.DSToolkitException;

import java.io.UnsupportedEncodingException;

/**
 * <pre>
 *     
 *  대칭키 암복호화 및 비대칭키 암복호화를 담당하는 클래스.
 *
 * 생성법 : Cipher.getInstance("{알고리즘명}") or Cipher.getInstance("{알고리즘명}/{PAD타입}")
 * 예) Cipher cipher = Cipher.getInstance("SEED/CBC/NONE");
 * 예) Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5"); 
 * 예) Cipher cipher = Cipher.getInstance("RSA");
 * 예) Cipher cipher = Cipher.getInstance("RSAV20");
 * 예) Cipher cipher = Cipher.getInstance("RSAV20/SHA256");
 * 
 * 사용법 : 
 *    1. Cipher cipher = Cipher.getInstance("SEED/CBC");
 *    2-1. 복호시
 *          cipher.init(Cipher.DECRYPT_MODE, key);
 *    2-2. 암호시
 *          cipher.init(Cipher.ENCRYPT_MODE, key);
 *    3. byte[] outdata = cipher.doFinal(inputData);
 *
 * About PAD_TYPE
 *  PAD_NONE, PAD_PKCS5
 *  패드타입 정보가 없을 경우 PKCS5로 세팅.
 * 
 * About RSAV20, RSAV20/{hash 알고리즘}
 *  hash 알고리즘이 없을 경우 SHA1로 세팅.
 * </pre>
 */
public class Cipher
{
    public final static int ENCRYPT_MODE = 1;
    public final static int DECRYPT_MODE = 2;
 
    public final static int PAD_PKCS5  = 1; // default
    public final static int PAD_SSL    = 2;
    public final static int PAD_NONE   = 3;  
    
    /**
     * Holds ENCRYPT_MODE or DECRYPT_MODE once init has run. Before that it is 0, and doFinal then
     * runs neither branch and just returns the current outBuff.
     */
    public int mode;
    public int algCode;
    /**
     * Holds an Algorithm hash value such as ALG_SHA1, not a native id; doFinal converts it with
     * Algorithm.code2id, so SHA1 (0x0100) becomes 1. It stays 0 for names not starting with
     * RSAV20, and code2id(0) gives 0.
     */
    public int hashAlg;
    public Key keySpec;
    public byte[] outBuff;
    public byte[] errBuff;
    public byte[] keyBuff;
    public byte[] ivBuff;
    
    /**
     * getInstance only ever sets PAD_PKCS5 or PAD_NONE here; RSAV20 names and names under four
     * characters, such as "RSA", leave it 0.
     */
    public int padType;
    
    public boolean isRSAV20 = false;
    
    /**
     * 알고리즘에 해당하는 Cipher 인스턴스를 생성한다.
     * 
     * @param algo 알고리즘
     * @return Cipher Cipher 객체
     * @throws DSToolkitException
     **/    
    public final static Cipher getInstance(String algo) throws DSToolkitException
    {
        Cipher co = new Cipher();
        
        if (algo == null || algo.length() == 0)
            throw new DSToolkitException ("The algorithm is empty. You must input a value for it.");
        
        String aString;
        int i = algo.length();
        // The prefix check is case-sensitive, so "rsav20" falls through to the general path below.
        if (algo.startsWith("RSAV20"))
        {
        	co.isRSAV20 = true;
        	// substring(7) skips the six letters and one separator character, so "RSAV20/SHA256"
        	// asks getHashAlg for "SHA256", which throws for an unknown hash name.
        	if(algo.length() > 6){
        		//"RSAV20" 6byte 와 구분자 이후가 hash알고리즘일 경우
        		//params = "RSAV20/SHA1", or "RSAV20/SHA256",....
        		co.hashAlg = Algorithm.getHashAlg(algo.substring(7));
        	}else {
        		//"SHA1" 을 디폴트 hash 알고리즘으로 사용한다.
        		co.hashAlg = Algorithm.getHashAlg("SHA1");
        	}
        	aString = "RSAV20";
        }
        else if (i >= 4)
        {
            // Walks i back to just after the last '/', or to 0 if there is none. For
            // "SEED/CBC/PKCS5", i ends at 9, so aString is "PKCS5" and algo.substring(0, 8) is
            // "SEED/CBC".
            while (i > 0 && algo.charAt(i-1) != '/')
                i--;
            aString = algo.substring(i);
            
            // The pad suffix is matched exactly, while getCipherAlg upper-cases its input, so
            // "SEED/CBC/pkcs5" keeps the whole string as the name and that lookup throws.
            if (aString.equals("PKCS5"))// PKCS5
            {
                co.padType = PAD_PKCS5;
                aString = algo.substring(0, i-1);
            }
            else if (aString.equals("NONE")) // NONE
            {
                co.padType = PAD_NONE;
                aString = algo.substring(0, i-1);
            }
            else
            {
                // PAD타입 생략시 PKCS5로 간주
                co.padType = PAD_PKCS5;
                // With no recognised suffix, the whole input is the name, as in "SEED/CBC", whose
                // last segment "CBC" belongs to the algorithm.
                aString = algo;
            }
        }
        else
            aString = algo;
        
        // getCipherAlg throws for unknown names, so an unmatched name surfaces with its message.
        if ((co.algCode=Algorithm.getCipherAlg(aString)) == 0)
            throw new DSToolkitException ("Unknown algorithm. (input :"+algo+")");
        
        return co;
    }
    
    /**                         
     * Cipher 인스턴스를 초기화한다.
     * @param mode ENCRYPT_MODE 또는 DECRYPT_MODE
     * @param key
     * @throws DSToolkitException
     **/    
    public final void init(int mode, Key key) throws DSToolkitException
    {
        if (key == null)
            throw new DSToolkitException ("The key is empty. You must input a value for it.");
        
        if (mode != ENCRYPT_MODE && mode != DECRYPT_MODE)
            throw new DSToolkitException ("The given opmode is unknown mode.");
        this.mode = mode;
        
        
        // isSame also accepts a base key for its CBC or RSAV20 variant, so a "SEED" key fits a
        // "SEED/CBC" cipher and an "RSA" key fits "RSAV20".
        if (!Algorithm.isSame(key.getKeyAlg(), algCode))
            throw new DSToolkitException ("The given key is inappropriate for initializing this cipher");
        
        if (key.getKey() == null || key.getKey().length == 0)
            throw new DSToolkitException ("The key is empty.");
        
        // Only symmetric keys need an IV. getIv returns any chained IV from an earlier doFinal
        // first.
        if (key instanceof SecretKey)
        {
            SecretKey sk = (SecretKey)key;
            if ( sk.getIv() == null || sk.getIv().length == 0)
                throw new DSToolkitException ("The iv is empty.");
        }
        // The key object itself is kept, so chained key and IV values set on it later are seen by
        // the next doFinal.
        this.keySpec = key;
    }

    /**
     * 암복호화를 진행한다. ENCRYPT_MODE/DECRYPT_MODE
     * 
     * @return byte[]
     * @param indata 입력 byte[]
     * @throws DSToolkitException
     **/    
    public final byte[] doFinal(byte[] indata) throws DSToolkitException
    {
        int ret = 0;
      
        if (indata == null)
            throw new DSToolkitException ("The input is null. You must input a value for it.");
        
        if (mode == ENCRYPT_MODE)
        {
            // Symmetric ciphers pass the native id from Algorithm.code2id (ALG_SEED_CBC maps to
            // 48) with isEnd false. The RSA calls differ only in whether the key is a PrivateKey;
            // any other Key type goes through as a public key.
            if ( keySpec instanceof SecretKey)
                ret = this._encrypt(Algorithm.code2id(algCode), keySpec.getKey(), ((SecretKey)keySpec).getIv(), indata, false, this.padType);
            else if (keySpec instanceof PrivateKey)
                ret = this._encrypt(keySpec.getKey(), indata, true, this.isRSAV20, Algorithm.code2id(hashAlg));
            else
                ret = this._encrypt(keySpec.getKey(), indata, false, this.isRSAV20, Algorithm.code2id(hashAlg));
        }
        else if (mode == DECRYPT_MODE)
        {
        	if (keySpec instanceof SecretKey)
        		ret = this._decrypt(Algorithm.code2id(algCode), keySpec.getKey(), ((SecretKey)keySpec).getIv(), indata, false, padType);
            else if (keySpec instanceof PrivateKey)
                ret = this._decrypt(keySpec.getKey(), indata, true, this.isRSAV20, Algorithm.code2id(hashAlg));
            else
                ret = this._decrypt(keySpec.getKey(), indata, false, this.isRSAV20, Algorithm.code2id(hashAlg));
        }
        
        // Only a positive return counts as failure, and the message is read from errBuff.
        if (ret > 0)
            throw new DSToolkitException (errBuff2String());
        
        // On success, the native key and IV outputs replace the chained values, so two doFinal
        // calls on one key continue from the first call's state. A negative return skips this.
        if (keySpec instanceof SecretKey && ret == 0) 
            ((SecretKey)keySpec).setChangedKeyAndIV(keyBuff, ivBuff);
        
        return this.outBuff;
    }
    
    private String errBuff2String()
    {
        // errBuff is decoded as KSC5601 and, if the runtime lacks that charset, with the platform
        // default.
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

    /**
     * Each wrapper passes this, so the native call receives the object whose buffers doFinal reads
     * afterwards.
     */
    private int _encrypt(int algo, byte[] key, byte[] iv, byte[] indata, boolean isEnd, int padTp) { return com.soltato.dstoolkit.jni.DSToolkitJni.symmetric(this, true, algo, key, iv, indata, isEnd, padTp); }
    private int _decrypt(int algo, byte[] key, byte[] iv, byte[] indata, boolean isEnd, int padTp) { return com.soltato.dstoolkit.jni.DSToolkitJni.symmetric(this, false, algo, key, iv, indata, isEnd, padTp); }
    
 
    private int _encrypt(byte[] key, byte[] indata, boolean isPrivateKey, boolean isRSAV20, int hashAlg) { return com.soltato.dstoolkit.jni.DSToolkitJni.rsa(this, true, key, indata, isPrivateKey, isRSAV20, hashAlg); }
    private int _decrypt(byte[] key, byte[] indata, boolean isPrivateKey, boolean isRSAV20, int hashAlg) { return com.soltato.dstoolkit.jni.DSToolkitJni.rsa(this, false, key, indata, isPrivateKey, isRSAV20, hashAlg); }
}
