package app.integrity;

public interface Padding {
    byte[] pad(byte[] data, int offset, int length) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    int unpad(byte[] data);

    byte[] unpadByLength(byte[] data) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;
}
