/*
 * Encrypts and decrypts strings with the KISA SEED cipher in CBC mode, using the key and IV kept
 * by CryptoBase and read through getKey and getIv. The two encryption methods stream the input
 * through one SEEDCBC object in 128-byte chunks, then call close to add the final block. The two
 * decryption methods take Base64 text, run the same loop in decrypt mode, and cut the padding
 * using the last byte of the final block. Each method calls init on the shared mSeedCBC field at
 * its start, so its state is reset per call. Null or empty input, or a caught exception, gives
 * null.
 */
package kr.co.dorvanix.coremis.corelib.util.kisa;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;

import org.kisa.SEEDCBC;

import app.integrity.NativeLoader;

/**********************************************************************************************************************
 *
 * \brief     KISA SeedCBC(SimpleSeedCBC) 양방향 암. 복호화
 *
 **********************************************************************************************************************/

public class CKisaSeedCBC extends CryptoBase
{
    static
    {
        // native loader (absent here: org.kisa does the work in Java, so a failed load is passed over)
        try { NativeLoader.loadNative("KISACrypto"); } catch (UnsatisfiedLinkError e) { }
    }

    /**********************************************************************************************************************
     * 변수
     **********************************************************************************************************************/
    public SEEDCBC mSeedCBC = new SEEDCBC();        // SimpleSeedCBC 객체

    /**********************************************************************************************************************
     * KISA SimpleSeedCBC(SeedCBC) 생성자
     * \param  bPassword : SimpleSeedCBC(SeedCBC) 암호화 키값
     * \param  bIV : SimpleSeedCBC(SeedCBC) 암.복호화 IV 값
     **********************************************************************************************************************/
    public CKisaSeedCBC(byte[] bPassword, byte[] bIV)
    {
        // Key and IV are stored by CryptoBase and read back on every call.
        super(bPassword, bIV);
    }

    /**********************************************************************************************************************
     * \brief 암호화 ( PlainText -> Base64 encoded cipher string 변환 )
     * \param  byWord : 암호화를 수행할 대상 src string data
     * \return String : encrypt cipher string
     **********************************************************************************************************************/
    @Override
    public String encryption(String byWord)
    {
        String encWord =  null;
        // Null or empty input skips all work and returns null.
        if (byWord != null && byWord.length() > 0)
        {
            // outBuf is one 16-byte block larger than inBuf, room for a full chunk plus the block
            // that close adds.
            byte[] inBuf = new byte[128];
            byte[] outBuf = new byte[144];

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ByteArrayInputStream bais=null;
            // Recreates the cipher object if the public field was set to null.
            if (mSeedCBC == null)
            {
                mSeedCBC = new SEEDCBC();
            }

            try
            {
                // getBytes uses the platform default charset, which decryptString must share to
                // get the same text back.
                bais = new ByteArrayInputStream(byWord.getBytes());

                // 1 : 암호화 모드
                mSeedCBC.init(1,super.getKey(),super.getIv());

                int read = 0;
                int wrote = 0;
                // Each pass encrypts up to 128 bytes. wrote keeps the count from the last pass and
                // becomes the offset where close puts the final block in outBuf.
                while ((read = bais.read(inBuf)) > -1) {
                    wrote = mSeedCBC.process(inBuf, 0, read, outBuf, 0);
                    baos.write(outBuf, 0, wrote);
                }
                // close returns the length of the block it wrote after offset wrote. If wrote is
                // 16 and closed is 16, bytes 16 to 31 of outBuf are appended. A negative value
                // skips the copy.
                int closed = mSeedCBC.close(outBuf, wrote);
                if (closed > -1)
                {
                    byte[] temp = new byte[closed];
                    System.arraycopy(outBuf, wrote, temp, 0, closed);
                    baos.write(temp, 0, temp.length);
                }
                // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, which
                // Base64.decode on the decrypt side accepts.
                encWord = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                if (bais != null)
                {
                    try {
                        bais.close();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

                try {
                    baos.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }
        return encWord;
    }

    /**********************************************************************************************************************
     * \brief 암호화 ( PlainText -> byte[] cipher byte[] 변환 )
     * \param  byWord : 암호화를 수행할 대상 src string data
     * \return byte[] : encrypt cipher byte[]
     **********************************************************************************************************************/
    @Override
    public byte[] encrypt(String byWord)
    {
        // Same steps as encryption, but returns the raw ciphertext bytes instead of Base64 text.
        // They must be Base64-encoded before the decrypt methods here can read them.
        byte[] encWord = null;

        if (byWord != null && byWord.length() > 0)
        {
            byte[] inBuf = new byte[128];
            byte[] outBuf = new byte[144];

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ByteArrayInputStream bais=null;
            try
            {
                bais = new ByteArrayInputStream(byWord.getBytes());

                // 1 : 암호화 모드
                mSeedCBC.init(1,super.getKey(),super.getIv());


                int read = 0;
                int wrote = 0;

                while ((read = bais.read(inBuf)) > -1) {
                    wrote = mSeedCBC.process(inBuf, 0, read, outBuf, 0);
                    baos.write(outBuf, 0, wrote);
                }
                // Same final-block handling as in encryption: the block lands after offset wrote
                // and is appended when the result is not negative.
                int closed = mSeedCBC.close(outBuf, wrote);
                if (closed > -1)
                {
                    byte[] temp = new byte[closed];
                    System.arraycopy(outBuf, wrote, temp, 0, closed);
                    baos.write(temp, 0, temp.length);
                }
                encWord = baos.toByteArray();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                if (bais != null)
                {
                    try {
                        bais.close();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

                try {
                    baos.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        return encWord;
    }

    /**********************************************************************************************************************
     * \brief 복호화 ( Base64 encoded cipher string -> PlainText 변환 )
     * \param  encWord : 복호화를 수행할 대상 cipher string data
     * \return String : PlainText
     **********************************************************************************************************************/
    @Override
    public String decryptString(String encWord)
    {
        String plain = null;
        // Null or empty input returns null.
        if(encWord != null && encWord.length() > 0)
        {
            byte[] inBuf = new byte[144];
            byte[] outBuf = new byte[144 + 16];

            // Base64.decode runs before the try, so malformed Base64 throws
            // IllegalArgumentException to the caller instead of returning null.
            ByteArrayInputStream bais=new ByteArrayInputStream((Base64.decode(encWord, Base64.DEFAULT)));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // 0 : 복호화 모드
            mSeedCBC.init(0,super.getKey(),super.getIv());

            try
            {
                int read = 0;
                int wrote = 0;
                // inBuf is 144 bytes, a multiple of the 16-byte block; outBuf has one block more for close.
                while ((read = bais.read(inBuf)) > -1) {
                    // Decrypts each chunk. wrote from the final chunk is the offset where close
                    // places the last block.
                    wrote = mSeedCBC.process(inBuf, 0, read, outBuf, 0);
                    baos.write(outBuf, 0, wrote);
                }
                // A negative result from close skips the padding step, so only the bytes from
                // process are kept.
                if (mSeedCBC.close(outBuf, wrote) > -1)
                {
                    // 마지막 블록의 패딩 길이만큼 제외
                    int ch = outBuf[wrote + 16 - 1];
                    // ch is read from the last byte of the final block. For ch of 4, the first 12
                    // bytes of that block are copied and written, and the 4 pad bytes are dropped.
                    byte[] temp = new byte[16];
                    System.arraycopy(outBuf, wrote, temp, 0, 16-ch);
                    baos.write(temp, 0, temp.length - ch);
                }

                // Decodes with the platform default charset, matching getBytes on the encrypt
                // side.
                plain = baos.toString();
            }
            catch(Exception e)
            {
                // The failure is printed and plain stays null, since it is set only at the end of
                // the try.
                e.printStackTrace();
            }
            finally
            {
                try {
                    bais.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }

                try {
                    baos.close();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        return plain;
    }

    /**********************************************************************************************************************
     * \brief 복호화 ( Base64 encoded cipher string -> PlainText 변환 )
     * \param  encWord : 복호화를 수행할 대상 cipher string data
     * \return byte[] : PlainText
     **********************************************************************************************************************/
    @Override
    public byte[] decryptByteArray(String encWord)
    {
        // Same steps as decryptString, but returns the plaintext bytes without turning them into
        // text.
        byte[] plain = null;
        if(encWord != null && encWord.length() > 0)
        {
            byte[] inBuf = new byte[144];
            byte[] outBuf = new byte[144 + 16];

            ByteArrayInputStream bais=new ByteArrayInputStream((Base64.decode(encWord, Base64.DEFAULT)));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // 0 : 복호화 모드
            mSeedCBC.init(0,super.getKey(),super.getIv());

            try
            {
                int read = 0;
                int wrote = 0;
                while ((read = bais.read(inBuf)) > -1)
                {
                    wrote = mSeedCBC.process(inBuf, 0, read, outBuf, 0);
                    baos.write(outBuf, 0, wrote);
                }
                if (mSeedCBC.close(outBuf, wrote) > -1)
                {
                    // 마지막 블록의 패딩 길이만큼 제외
                    int ch = outBuf[wrote + 16 - 1];
                    // Only the first 16 minus ch bytes of this block are filled and written.
                    byte[] temp = new byte[16];
                    System.arraycopy(outBuf, wrote, temp, 0, 16-ch);
                    baos.write(temp, 0, temp.length - ch);
                }

                plain = baos.toByteArray();
            }
            catch(Exception e)
            {
                // The failure is printed and plain stays null.
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    bais.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                try
                {
                    baos.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return plain;
    }
}
