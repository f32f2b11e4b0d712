package app.integrity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public class KeySchedule {

    public int[] params;
    public int blockSize;
    public int halfSize;
    public int rounds;
    public int keyLength;
    public int mode;

    public KeySchedule(int len) throws Throwable {

        if (len != 1) {
            int arraySize = MaskSource.mask() ^ 0xf5e89e92;
            if (len != arraySize) {
                if (len != (ProcessInfo.processKey() ^ (0x6ad27c2d ^ 0x9b8e0d7e))) {
                    int processKey = ProcessInfo.processKey();
                    int messageMask = ~245603698 & processKey | ~processKey & 0xea39d72;
                    int entropy = Entropy.entropy();
                    short messageKey = (short) ((entropy | messageMask) & (~entropy | ~messageMask));
                    // decode the error message character by character
                    int[] chars = new int["".length()];
                    CharIterator iterator = new CharIterator("");
                    int length = 0;
                    while (iterator.hasNext()) {
                        int current = iterator.next();
                        CharCodec codec = CharCodec.forChar(current);
                        int value = codec.toCode(current);
                        short[] keys = KeyTable.KEYS;
                        short tableKey = keys[length % keys.length];
                        int shift = messageKey + length;
                        chars[length] = codec.fromCode(value - ((tableKey | shift) & (~tableKey | ~shift)));
                        length++;
                    }
                    String message = new String(chars, 0, length);
                    throw new IllegalArgumentException(message);
                }
                int processKey = ProcessInfo.processKey();
                int blockSizeValue = ~-245599912 & processKey | ~processKey & 0xf15c7158;
                int keyLengthValue = Entropy.entropy() ^ 0x15cf858d;
                int roundsValue = (0x53127e59 | 0x53127e51) & (~1393720921 | ~1393720913);
                int counter = KeyCounter.count();
                int modeMask = ~308031955 & 0x3d51737e | ~1028748158 & 0x125c31d3;
                int modeValue = (counter | modeMask) & (~counter | ~modeMask);
                int[] paramValues = new int[arraySize];
                int previousValue = paramValues[1];
                paramValues[0] = 12;
                paramValues[1] = 16;
                int random = RandomState.randomInt();
                int classMask = ~-1517768863 & random | ~random & 0xa588af61;
                int nextRandom = RandomSource.nextRandomInt();
                short classKey = (short) (~classMask & nextRandom | ~nextRandom & classMask);
                // decode the class name character by character
                int[] chars = new int["".length()];
                CharIterator iterator = new CharIterator("");
                int length = 0;
                while (iterator.hasNext()) {
                    int current = iterator.next();
                    CharCodec codec = CharCodec.forChar(current);
                    int value = codec.toCode(current);
                    int shift = classKey + classKey + classKey + length;
                    chars[length] = codec.fromCode(shift + value);
                    length++;
                }
                Class<?> cls = Class.forName(new String(chars, 0, length));
                int sizeMask = 0x6f51011e ^ 0x3a1d7a74;
                Class<?>[] types = new Class<?>[(sizeMask | 0x554c7b6f) & (~sizeMask | ~1431075695)];
                types[0] = int.class;
                types[1] = int.class;
                int thirdMask = ~1627864769 & 0x416cf6fb | ~1097660155 & 0x61073ec1;
                types[~543934520 & thirdMask | ~thirdMask & 0x206bc838] = int.class;
                int mask = MaskSource.mask();
                types[~-169304429 & mask | ~mask & 0xf5e89e93] = int.class;
                types[~1354945877 & 0x50c2d551 | ~1354945873 & 0x50c2d555] = int[].class;
                Object[] args = new Object[0x5d4ba870 ^ 0x5d4ba875];
                args[0] = blockSizeValue;
                args[1] = keyLengthValue;
                int roundsRandom = RandomSource.nextRandomInt();
                int roundsMask = ~-1826278309 & 0x351db308 | ~891138824 & 0x9325345b;
                args[(roundsRandom | roundsMask) & (~roundsRandom | ~roundsMask)] = roundsValue;
                int offset = OffsetSource.offset();
                args[~1409600406 & offset | ~offset & 0x5404cb96] = modeValue;
                args[~1195976015 & 0x4749254b | ~1195976011 & 0x4749254f] = paramValues;
                int nameMask = ProcessInfo.processKey() ^ (~24650529 & 0xfdbf921 | ~266074401 & 0x1782321);
                short nameKey = (short) (RandomSource.nextRandomInt() ^ (0x3b054a39 | 0xc4fab496) & (~990202425 | ~-990202730));
                int nameRandom = RandomSource.nextRandomInt();
                Method setup = cls.getDeclaredMethod(BinaryUtils.decodeString("", nameKey,
                        (short) ((nameRandom | nameMask) & (~nameRandom | ~nameMask))), types);
                try {
                    setup.setAccessible(true);

                    setup.invoke(this, args);

                } catch (InvocationTargetException e) {

                    throw e.getCause();
                }
            } else {
                int blockMask = (0x8fe3bfd | 0x49db4e6d) & (~150879229 | ~1239109229);
                int blockSizeValue = (blockMask | 0x41257596) & (~blockMask | ~1092973974);
                int keyLengthValue = 0x22261465 ^ 0x22261470;
                int mask = MaskSource.mask();
                int roundsMask = 0x362856d3 ^ 0xc3c0c84b;
                int roundsValue = ~roundsMask & mask | ~mask & roundsMask;
                int modeValue = ~1938803694 & 0x738fcbed | ~1938803693 & 0x738fcbee;
                int[] paramValues = new int[arraySize];
                int previousValue = paramValues[1];
                paramValues[0] = 9;
                paramValues[1] = 12;
                int classMask = ~-2088559611 & 0x7c7ce628 | ~2088560168 & 0x83831c05;
                short classKey = (short) (RandomSource.nextRandomInt() ^ (0xe27e5fa | 0xf1d86851) & (~237495802 | ~-237475759));
                int nextRandom = RandomSource.nextRandomInt();
                Class<?> cls = Class.forName(Utils.decodeWithKey("", classKey, (short) (~classMask & nextRandom | ~nextRandom & classMask)));
                int sizeRandom = MaskSource.mask();
                int sizeMask = 0x23184fe5 ^ 0xd6f0d170;
                Class<?>[] types = new Class<?>[(sizeRandom | sizeMask) & (~sizeRandom | ~sizeMask)];
                types[0] = int.class;
                types[1] = int.class;
                types[0xcf9e58a ^ 0x27de582c ^ 0x2b27bda4] = int.class;
                types[0xbf799a8 ^ 0xbf799ab] = int.class;
                types[OffsetSource.offset() ^ (~1391573422 & 0x6f5723f | ~116748863 & 0x52f1b9ae)] = int[].class;
                Object[] args = new Object[OffsetSource.offset() ^ 0x5404cb90];
                args[0] = blockSizeValue;
                args[1] = keyLengthValue;
                args[0x7ccbee62 ^ 0x7ccbee60] = roundsValue;
                int processKey = ProcessInfo.processKey();
                args[(processKey | 0xf15c7153) & (~processKey | ~-245599917)] = modeValue;
                args[ProcessInfo.processKey() ^ (0x2ca87af6 | 0xddf40ba2) & (~749239030 | ~-571208798)] = paramValues;
                int nameRandom = MaskSource.mask();
                int nameMask = 0x6690ff38 ^ 0x93782b7e;
                int nameKey = ~nameMask & nameRandom | ~nameRandom & nameMask;
                int seed = SeedSource.seed();
                Method setup = cls.getDeclaredMethod(TextDecoder.decode("", (short) ((seed | nameKey) & (~seed | ~nameKey))), types);
                try {
                    setup.setAccessible(true);

                    setup.invoke(this, args);

                } catch (InvocationTargetException e) {

                    throw e.getCause();
                }
            }
        } else {
            int blockSizeValue = MaskSource.mask() ^ (~-1861129878 & 0x64f9f7fe | ~1694103550 & 0x9111696a);
            int keyLengthValue = 0x190802e7 ^ 0x16f18709 ^ 0xff985fa;
            int entropy = Entropy.entropy();
            int roundsValue = (entropy | 0x15cf8593) & (~entropy | ~365921683);
            int modeMask = 0x7f965e9e ^ 0x6d6ada13;
            int modeValue = (modeMask | 0x12fc848f) & (~modeMask | ~318538895);
            int[] paramValues = {8};
            int classMask = ~-1028130017 & 0x3d485cb1 | ~1028152497 & 0xc2b7fb1f;
            int seedMask = RandomState.randomInt() ^ (0x63a9087b | 0xc621e149) & (~1672022139 | ~-970858167);
            int firstRandom = RandomSource.nextRandomInt();
            int secondRandom = RandomSource.nextRandomInt();
            Class<?> cls = Class.forName(Utils.decodeWithSeed("", (short) ((firstRandom | classMask) & (~firstRandom | ~classMask)),
                    (short) ((secondRandom | seedMask) & (~secondRandom | ~seedMask))));
            Class<?>[] types = new Class<?>[MaskSource.mask() ^ 0xf5e89e95];
            types[0] = int.class;
            types[1] = int.class;
            types[0x17abb45f ^ 0x17abb45d] = int.class;
            int processKey = ProcessInfo.processKey();
            int indexMask = 0x3f0dee79 ^ 0xce519f2a;
            types[(processKey | indexMask) & (~processKey | ~indexMask)] = int.class;
            types[(0x5fa4e8f5 | 0x5fa4e8f1) & (~1604643061 | ~1604643057)] = int[].class;
            int sizeMask = 0x34d73798 ^ 0x43f2d7ad;
            Object[] args = new Object[~1998970928 & sizeMask | ~sizeMask & 0x7725e030];
            args[0] = blockSizeValue;
            args[1] = keyLengthValue;
            int nextRandom = RandomSource.nextRandomInt();
            args[(nextRandom | 0xa6388753) & (~nextRandom | ~-1506244781)] = roundsValue;
            args[SeedSource.seed() ^ (0x21d5a090 ^ 0x26f4c04e)] = modeValue;
            int paramsMask = ~1491569599 & 0x33d3edf3 | ~869527027 & 0x58e78bbf;
            args[~1798596168 & paramsMask | ~paramsMask & 0x6b346648] = paramValues;
            int nameMask = (0x6504c4b2 | 0x426662ac) & (~1694811314 | ~1114006188) ^ 0xd89d4db7;
            int nameRandom = RandomSource.nextRandomInt();
            Method setup = cls.getDeclaredMethod(CipherUtils.decodeName("", (short) ((nameRandom | nameMask) & (~nameRandom | ~nameMask))), types);
            try {
                setup.setAccessible(true);

                setup.invoke(this, args);

            } catch (InvocationTargetException e) {

                throw e.getCause();
            }
        }

    }


    private void initFields(int blockSizeFactor, int keySizeParameter, int roundsParameter, int modeParameter, int... values) {
        this.blockSize = blockSizeFactor;
        halfSize = blockSizeFactor / 2;
        this.keyLength = keySizeParameter;
        this.rounds = roundsParameter;
        this.mode = modeParameter;
        this.params = values;
    }

    public int[] getParams() {
        int count = params.length;
        return Arrays.copyOf(params, count);
    }

}
