/*
 * Loads a properties resource found through the given class, reads the entry whose property name
 * is the PROJECT_KEY1 constant, and decrypts it with CryptManager in "CryptAES256" mode using the
 * KEY and IV arrays below. Any exception while loading or decrypting is printed, and the empty
 * string is returned.
 */
package kr.co.dorvanix.coremis.core.util;

import java.io.InputStream;
import java.util.Properties;

import kr.co.dorvanix.coremis.core.crypt.CryptManager;

public class ProjectProperty
{
    // 리소스 파일의 PROJECT_KEY1 값을 AES256으로 복호화하여 반환
    public static String getValue(Class<?> clazz,String resourceFile)
    {
        String valString = "";
        try
        {
            // A relative resourceFile is resolved against clazz's package; a leading '/' makes it
            // absolute on the classpath.
            InputStream is = clazz.getResourceAsStream(resourceFile);

            Properties p= new Properties();
            p.load(is);
            String sTemp = p.getProperty(PROJECT_KEY1);
            CryptManager aesMgr = new CryptManager("CryptAES256");
            valString = aesMgr.decrypt(sTemp,ProjectProperty.KEY, ProjectProperty.IV);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        return valString;
    }

    public static final String PROJECT_KEY1	= "yVpsTVp6+3OyQgy1mDrIIA11";
    /**
     * 32 bytes, the AES-256 key length; IV below is 16 bytes, one AES block.
     */
    public static final byte[] KEY =
            {	0x00 , 0x00, 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00, 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00
                    , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00
            };

    public static final byte[] IV =
            {	0x00 , 0x00, 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00,
                    0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00 , 0x00
            };

}
