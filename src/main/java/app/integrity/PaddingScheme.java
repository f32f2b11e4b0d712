package app.integrity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class PaddingScheme implements Padding {

    @Override
    public byte[] pad(byte[] input, int offset, int blockSize) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            int firstMask = 0xadca7b8 ^ 0x2fd787ef;
            int secondMask = (firstMask | 0x250b2b8b) & (~firstMask | ~621489035);
            int stepMask = (0x335a0d81 | 0x348a8f3e) & (~861539713 | ~881495870);
            int random = RandomState.randomInt();
            short baseKey = (short) (~secondMask & random | ~random & secondMask);
            short stepKey = (short) (RandomState.randomInt() ^ (~131109826 & stepMask | ~stepMask & 0x7d093c2));
            // decode the class name character by character
            int[] chars = new int["".length()];
            CharIterator iterator = new CharIterator("");
            int length = 0;
            while (iterator.hasNext()) {
                int current = iterator.next();
                CharCodec codec = CharCodec.forChar(current);
                int value = codec.toCode(current);
                short[] keys = KeyTable.KEYS;
                short tableKey = keys[length % keys.length];
                int mixed = tableKey ^ (baseKey + baseKey + length * stepKey);
                chars[length] = codec.fromCode(mixed + value);
                length++;
            }

            Class<?> cls1 = Class.forName(new String(chars, 0, length));

            int nameKey1 = 0x1a5522e8 ^ 0x2eb9bdd5 ^ 0xcb1375ef;
            int nameKey2 = 0x7fdfcffd ^ 0x802051ef;
            int offset1 = OffsetSource.offset();
            int offset2 = OffsetSource.offset();
            Method setup = cls1.getDeclaredMethod(Bootstrap.decodeName("", (short) (~nameKey1 & offset1 | ~offset1 & nameKey1),

                    (short) (~nameKey2 & offset2 | ~offset2 & nameKey2)), int.class);

            try {
                setup.setAccessible(true);

                setup.invoke(null, blockSize);

            } catch (InvocationTargetException e) {

                throw e.getCause();
            }

            int code = blockSize - offset % blockSize;

            if (input.length != offset + code) {
                input = Arrays.copyOf(input, offset + code);
            }
            /* every padding byte holds the padding length */
            Arrays.fill(input, offset, input.length, (byte) code);
            return input;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }



    @Override
    public int unpad(byte[] input) {
        byte code = input[input.length - 1];
        int response = code & 0xff;
        /* check that we have the correct padding */
        for (int i = 1; i < response; i++) {
            if (input[input.length - 1 - i] != code) {
                throw new IllegalArgumentException();
            }
        }
        return input.length - response;
    }

    @Override
    public byte[] unpadByLength(byte[] input) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        try {
            Class<?> cls = Class.forName(Helpers.decodeString("", (short) (OffsetSource.offset() ^ (0x1cd853f4 ^ 0xe32798b9))));

            int methodKey = 0x68b1e0f7 ^ 0x5060e96f;
            Method unpadMethod = cls.getMethod(ReflectHelper.decodeString("", (short) (ProcessInfo.processKey() ^ (methodKey | 0x38d17093) & (~methodKey | ~953249939)),
                    (short) (ProcessInfo.processKey() ^ ((0x746f33b5 | 0x5e19c9e) & (~1953444789 | ~98671774) ^ 0x718ed701))), byte[].class);

            Object result;

            try {
                unpadMethod.setAccessible(true);

                result = unpadMethod.invoke(this, input);

            } catch (InvocationTargetException e) {

                throw e.getCause();
            }
            return Arrays.copyOf(input, Integer.class.cast(result));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // lets checked exceptions pass through methods that do not declare them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
