package com.soltato.dstoolkit.crypto;

import com.soltato.dstoolkit.exception.DSToolkitException;

import java.util.Hashtable;

/**
 * <pre>
 *     
 *  DSTK에서 사용되는 알고리즘들과 ID 관련 public static class로
 *  
 *  Cipher, MessageDigest, Mac, KeyGenerator 등에 사용되는
 *  알고리즘과 ID를 유지하고 있습니다.
 *  
 * </pre>
 **/
public class Algorithm
{
    // Asymmetric Key의 Alg값
    public final static int ALG_RSA      = 1;
    public final static int ALG_RSAV20   = 2;
    public final static int ALG_KCDSA    = 3;
    public final static int ALG_ECC      = 4; 
    
    // symmetric KEY의 Alg값
    public final static int ALG_SEED     = 0x0010;
    /**
     * Each CBC value is its base value plus one (SEED 0x0010, SEED/CBC 0x0011). isSame and code2id
     * both depend on these pairs staying together.
     */
    public final static int ALG_SEED_CBC = 0x0011;
    public final static int ALG_3DES     = 0x0020;
    public final static int ALG_3DES_CBC = 0x0021;
    public final static int ALG_ARIA     = 0x0080;
    public final static int ALG_ARIA_CBC = 0x0081;
    
    // HASH Alg값    
    public final static int ALG_SHA1    = 0x0100;
    public final static int ALG_MD5     = 0x0200;
    public final static int ALG_SHA256  = 0x0400;

    // MAC Alg값
    public final static int ALG_SHA1_HMAC    = 0x01000;
    public final static int ALG_SHA256_HMAC  = 0x04000;
    
    // 알고리즘 이름별 Alg값
    public static Hashtable<String,Integer> cipherAlg = new Hashtable<>();
    /**
     * Lookup tables keyed by upper-case names. The get* methods upper-case their input before the
     * lookup, so a key added here in lower case would never match. Hashtable synchronizes each
     * single get and put.
     */
    public static Hashtable<String,Integer> keyPairAlg = new Hashtable<>();
    public static Hashtable<String,Integer> secretKeyAlg = new Hashtable<>();
    public static  Hashtable<String,Integer> hashAlg = new Hashtable<>();
    public static Hashtable<String,Integer> macAlg = new Hashtable<>();

    static {
        // cipherAlg holds only the CBC names and the two RSA variants. Cipher.getInstance strips a
        // pad suffix before looking names up here, so "SEED/CBC/PKCS5" is found as "SEED/CBC".
        cipherAlg.put("RSA", new Integer(ALG_RSA));
        cipherAlg.put("RSAV20", new Integer(ALG_RSAV20));
        cipherAlg.put("SEED/CBC", new Integer(ALG_SEED_CBC));
        cipherAlg.put("3DES/CBC", new Integer(ALG_3DES_CBC));
        cipherAlg.put("ARIA/CBC", new Integer(ALG_ARIA_CBC));

        //key pair
        keyPairAlg.put("RSA", new Integer(ALG_RSA));
        keyPairAlg.put("ECC", new Integer(ALG_ECC));
        keyPairAlg.put("KCDSA", new Integer(ALG_KCDSA));
            
        // secret key
        secretKeyAlg.put("SEED", new Integer(ALG_SEED));
        secretKeyAlg.put("3DES", new Integer(ALG_3DES));
        secretKeyAlg.put("ARIA", new Integer(ALG_ARIA));
        
        // hash
        hashAlg.put("SHA1", new Integer(ALG_SHA1)); 
        hashAlg.put("MD5", new Integer(ALG_MD5)); 
        hashAlg.put("SHA256", new Integer(ALG_SHA256)); 
                       
        // mac
        macAlg.put("SHA1HMAC", new Integer(ALG_SHA1_HMAC));
        macAlg.put("SHA256HMAC", new Integer(ALG_SHA256_HMAC));
        
    }
    
    /**
     * 입력한 알고리즘 값(String)으로 알고리즘 값(int)을 out해준다. 
     * 
     * @param algo 알고리즘값(String)
     * @return int 암호알고리즘의 아이디(int)
     * @throws DSToolkitException
     **/
    public final static int getCipherAlg(String algo) throws DSToolkitException
    {
        // A null name, an empty name and an unknown name all throw, so callers never receive 0.
        // The lookup ignores case: "seed/cbc" gives ALG_SEED_CBC.
        Integer id;
        if (algo == null || algo.length() == 0)
            throw new DSToolkitException ("The algo is empty. You must input a value for it.");

        id = cipherAlg.get(algo.toUpperCase());
        if (id == null)
            throw new DSToolkitException ("Unknown ciher algorithm ("+algo+").");
        
        return id.intValue();
    }
    
    /**
     * 입력한 알고리즘 값(String)으로 알고리즘 값(int)을 out해준다. 
     * 
     * @param algo 알고리즘값(String)
     * @return int 알고리즘의 아이디(int)
     * @throws DSToolkitException
     **/
    public final static int getSecretKeyAlg(String algo) throws DSToolkitException
    {
        Integer      id;
        
        if (algo == null || algo.length() == 0)
            throw new DSToolkitException ("The algo is empty. You must input a value for it.");
        
        // secret key
        id = secretKeyAlg.get(algo.toUpperCase());
        if (id == null)
            throw new DSToolkitException ("Unknown secret key algorkthm ("+algo+").");
        
        return id.intValue();
    }
    
    /**
     * 입력한 알고리즘 값(String)으로 알고리즘 값(int)을 out해준다.
     * 
     * @param algo 알고리즘값(String)
     * @return int 알고리즘의 아이디(int)
     * @throws DSToolkitException
     **/
    public final static int getKeyPairAlg(String algo) throws DSToolkitException
    {
        Integer      id;
        
        if (algo == null || algo.length() == 0)
            throw new DSToolkitException ("The algo is empty. You must input a value for it.");
        
        // key pair
        id = keyPairAlg.get(algo.toUpperCase());
        if (id == null)
            throw new DSToolkitException ("Unknown key pair algorkthm ("+algo+").");
        
        return id.intValue();
    }
    
    
    
    /**
     * 입력한 알고리즘 값(String)으로 알고리즘 값(int)을 out해준다.
     * 
     * @param algo 알고리즘값(String)
     * @return int 알고리즘의 아이디(int)
     * @throws DSToolkitException
     **/
    public final static int getMacAlg(String algo) throws DSToolkitException
    {
        Integer      id;
        
        if (algo == null || algo.length() == 0)
            throw new DSToolkitException ("The algo is empty. You must input a value for it.");

        // mac key
        id = macAlg.get(algo.toUpperCase());
        if (id == null)
            throw new DSToolkitException ("Unknown mac algorithm ("+algo+").");

        return id.intValue();
    }
    
    /**
     * 입력한 알고리즘 값(String)으로 알고리즘 값(int)을 out해준다. 
     * 
     * @param algo 알고리즘값(String)
     * @return int 알고리즘의 아이디(int)
     * @throws DSToolkitException
     **/
    public final static int getHashAlg(String algo) throws DSToolkitException
    {
        Integer      id;
        
        if (algo == null || algo.length() == 0)
            throw new DSToolkitException ("The algo is empty. You must input a value for it.");

        id = hashAlg.get(algo.toUpperCase());
        if (id == null)
            throw new DSToolkitException ("Unknown hash algorkthm ("+algo+").");
        
        
        return id.intValue();
    }
    
    
    /**
     * 
     * keyPairAlg or  SecretKeyAlg 로부터 얻어낸 keyAlgo와
     *  알고리즘 ID값(int)를  체크하여 boolean값을 out해준다. 
     *      
     * @param keyAlgo 알고리즘값(String)
     * @param algId 알고리즘아이디
     * @return boolean
     * @throws DSToolkitException
     **/
    public final static boolean isSame(String keyAlgo, int algId) throws DSToolkitException
    {
        // Secret-key names are tried first, then key-pair names. A name found in neither table
        // returns false rather than throwing. Besides exact equality, a base symmetric key matches
        // its CBC cipher and an RSA key matches an RSAV20 cipher. For example, key "seed" with
        // ALG_SEED_CBC is true, but key "ARIA" with ALG_SEED_CBC is false.
        Integer id;
        
        if (keyAlgo == null || keyAlgo.length() == 0)
            throw new DSToolkitException ("The keyAlgo is empty. You must input a value for it.");
        
        // secret key
        id = secretKeyAlg.get(keyAlgo.toUpperCase());
        if (id == null)
        {
            // asymmetric key
            id = keyPairAlg.get(keyAlgo.toUpperCase());
            if (id == null)
                return false;
        }
        
        int tmp = id.intValue();
        if (tmp == algId)
            return true;
        if (tmp == ALG_SEED && algId == ALG_SEED_CBC)
            return true;
        if (tmp == ALG_3DES && algId == ALG_3DES_CBC)
            return true;
        if (tmp == ALG_ARIA && algId == ALG_ARIA_CBC)
            return true;
        if (tmp == ALG_RSA && algId == ALG_RSAV20)
            return true;
        
        return false;
    }

    
    /**
     * 
     * 입력한 키쌍 알고리즘 값(int)과 key길이(String)로 
     * native 모듈에서 사용하는 ID값(int)을 out해준다. 지원하지 않는 조합이면 0.
     * 
     * @param algCode 키쌍 알고리즘 값(int)
     * @param keyLen key길이(String)
     * @return int native 모듈의 ID(int)
     **/
    public final static int code2id(int algCode, String keyLen)
    {
        // Returns 0 for any other algorithm or key length. An empty keyLen counts as the default
        // length. keyLen must not be null, because length() is called on it.
        int code2id = 0;
        switch(algCode)
        {
            case ALG_RSA :
                if (keyLen.length()==0 || keyLen.equals("1024"))
                    code2id = ALG_SEED;
                break;
            case ALG_KCDSA :
                if (keyLen.length()==0 || keyLen.equals("1024"))
                    code2id = ALG_3DES;
                break;
            case ALG_ECC :
                if (keyLen.length()==0 || keyLen.equals("5"))
                    code2id = 48;
                break;
        }
        
        return code2id;
    }
    
    /**
     * ALG 값(DSToolkit에서 사용하는 ID값)으로 native 모듈에서 사용하는 ID값을 out해준다. 
     * 지원하지 않는 값이면 0.
     * 
     * @param code2id ALG 값(int)
     * @return int native 모듈의 ID(int)
     **/

    public final static int code2id(int code2id)
    {
        // A base algorithm and its CBC form share one native ID, and each HMAC shares the ID of
        // its hash (ALG_SHA1_HMAC and ALG_SHA1 both give 1). Unlisted values, including every
        // asymmetric code and 0, return 0.
        int algo = 0;
        switch (code2id)
        {
            case ALG_SEED:
            case ALG_SEED_CBC:
                algo = 48;
                break;
            case ALG_3DES:
            case ALG_3DES_CBC:
                algo = 32;
                break;
            case ALG_ARIA:
            case ALG_ARIA_CBC:
                algo = 64;
                break;
            case ALG_SHA1:
                algo = 1;
                break;
            case ALG_MD5:
                algo = 2;
                break;
            case ALG_SHA256:
                algo = 4;
                break;
            case ALG_SHA1_HMAC:
                algo = 1;
                break;
            case ALG_SHA256_HMAC:
                algo = 4;
                break;
        }
        
        return algo;
    }
}
