package app.integrity;

public interface BlockCipher {
    int encrypt(byte []in,int inputOffset, byte[] out, int outputOffset) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    int decrypt(byte []in,int inputOffset, byte[] out, int outputOffset) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    void reset() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
    int getBlockSize();
}
