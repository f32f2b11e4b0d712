package kr.co.dorvanix.coremis.corelib.util.kisa;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import org.kisa.CTRDRBG;

import app.integrity.NativeLoader;

/**********************************************************************************************************************
 *
 * \brief     KISA CTR DRBG
 *
 **********************************************************************************************************************/

public class CKisaCTRDRBG
{
    /**
     * The native library loads at class initialization, before the field initializer below
     * constructs CTRDRBG.
     */
    static
    {
        // native loader (absent here: org.kisa does the work in Java, so a failed load is passed over)
        try { NativeLoader.loadNative("KISACrypto"); } catch (UnsatisfiedLinkError e) { }
    }

    /**********************************************************************************************************************
     * 변수
     **********************************************************************************************************************/
    public CTRDRBG mCtrdrbg = new CTRDRBG();                 // CTRDRBG 알고리즘 객체

    /**********************************************************************************************************************
     * 생성자
     **********************************************************************************************************************/
    public CKisaCTRDRBG()
    {
        byte[] entropy = null;
        byte[] nonce = null;

        // getByte returns decimal text, so the lengths vary: 16 numbers of 0..254 give 16 to 48
        // bytes, and the nonce gives 8 to 24. Lengths are therefore taken from the arrays.
        entropy = getByte(255,16);
        nonce = getByte(255,8);
        mCtrdrbg.instantiate((byte)1, entropy, entropy.length, nonce, nonce.length,null, 0, (byte)-1);
    }

    /**********************************************************************************************************************
     * 난수 생성 ( 번호(index) 추출 )
     * \param  max : 난수 최대 크기
     * \param  length : 생성될 난수 개수
     * \return ArrayList<Integer> : 생성된 난수 값 배열
     **********************************************************************************************************************/
    public ArrayList<Integer> getRandom(int max, int length)
    {
        // Values come from a 32-byte draw and only distinct ones are kept; a duplicate makes a
        // new draw. The loop ends only if length is at most max. A max of 0 throws
        // ArithmeticException.
        int returnby=0;
        ArrayList<Integer> list = new ArrayList<>();
        byte[] trand = getGenerate();
        int len = trand.length;

        Random r = new Random();
        while (list.size() != length)
        {
            // Prefixing "0" and keeping the last two hex digits yields the unsigned byte: 0x0a
            // gives "0a" = 10, and 0xff gives "ff" = 255.
            String tmp = "0" + Integer.toHexString(trand[r.nextInt(len)] & 0xff);
            tmp =tmp.substring(tmp.length()-2,tmp.length());
            returnby = Integer.parseInt(tmp,16);
            // Results fall in 0..max-1; for example, 200 % 45 = 20.
            returnby = returnby%max;

            if(!list.contains(returnby))
                list.add(returnby);
            else
                trand = getGenerate();
        }

        return list;
    }

    /**********************************************************************************************************************/
    /*-- Private Methods ------------------------------------------------------------------------------------------------*/
    /**********************************************************************************************************************/

    /**********************************************************************************************************************
     * \brief 난수 생성 ( 난수 추출 )
     * \return byte
     **********************************************************************************************************************/
    private byte[] getGenerate()
    {
        // 32 bytes × 8 = 256, the count passed to generate, so change both together.
        byte[] random = new byte[32];

        mCtrdrbg.generate(random, 256, null, 0);

        return random;
    }

    /**********************************************************************************************************************
     * \brief 난수 생성 byte[] 생성
     * \param  maxValue : 난수의 최대크기
     * \param  byteLength : 난수의 자릿수 ( 길이 )
     * \return byte
     **********************************************************************************************************************/
    private byte[] getByte(int maxValue, int byteLength)
    {
        Random rand = new SecureRandom();
        StringBuilder entropy_String = new StringBuilder();
        for (int i = 0; i < byteLength; i++)
        {
            // nextInt(255) gives 0..254. For example, 7 then 254 append to "7254", which is 4
            // bytes.
            entropy_String.append(rand.nextInt(maxValue));
        }

        return entropy_String.toString().getBytes();
    }
}
