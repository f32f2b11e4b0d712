/*
 * Carries one batch of inputs into a worker thread and computes an int from them on that thread.
 * The constructor stores its five arguments in public fields. run reads five values back, hands
 * them to BinaryUtils.collectFilteredIds and stores the int it returns, and readCount reads one
 * field back as an Integer. No field is touched by name: each access first rebuilds a class name
 * and a field name at run time from key values and per-character arithmetic, then goes through
 * Class.forName and Field.get or Field.set on this object. Construct first and then start the
 * thread; writes made in the constructor before start are visible to run.
 */
package qi;

import java.lang.reflect.Field;

/**
 * Worker thread whose inputs and result live in public fields that are only
 * reached through reflection, so their names must stay as they are.
 */
@SuppressWarnings("unused")
public class zi extends Thread {
    public int WD;
    public int oD;
    public JsonStore2 qD;
    public int vD;
    public int[] zD;

    /**
     * Writes the arguments in the order first, store, second, third, values. Each write is a
     * separate block with its own try, so one failed lookup does not stop the later writes, and a
     * field whose write fails keeps its default of 0 or null.
     */
    public zi(int first, JsonStore2 store, int second, int third, int[] values) {
        // The form (a|b)&(~a|~b) equals a^b, so mixed1 is hashSeed XOR nameMask1, and key1 is
        // Entropy.key() XOR mixed1, cut to 16 bits by the short cast and sign-extended again when
        // used as an int.
        int hashSeed = HashSeed.key();
        int nameMask1 = ~157121140 & 0x34a300c | ~55193612 & 0x95d7a74;
        int mixed1 = (hashSeed | nameMask1) & (~hashSeed | ~nameMask1);
        int entropy1 = Entropy.key();
        short key1 = (short) ((entropy1 | mixed1) & (~entropy1 | ~mixed1));
        // The array is sized by the string's UTF-16 length. Each code point takes one slot and a
        // surrogate pair is two chars but one code point, so the slot count never exceeds the
        // length and the array cannot overflow.
        int[] chars1 = new int["".length()];
        CodePointReader reader1 = new CodePointReader("");
        int index1 = 0;
        while (reader1.hasNext()) {
            int codePoint = reader1.next();
            CharCodec codec = CharCodec.of(codePoint);
            int value = codec.decode(codePoint);
            // This carry loop adds key1 to itself without using +: XOR gives the sum bits and the
            // shifted AND gives the carries, repeating until no carry is left. For key1 = 3 it
            // goes sum 3, carry 3, then sum 0, carry 6, then sum 6, carry 0, so the result is 6.
            int sum = key1;
            int carry = key1;
            while (carry != 0) {
                int partial = sum ^ carry;
                carry = (sum & carry) << 1;
                sum = partial;
            }
            // Each decoded value is lowered by twice the key plus its position, so for key1 = 3 at
            // index 2 the value drops by 8 before it is encoded again.
            chars1[index1] = codec.encode(value - (sum + index1));
            // The same carry loop with step 1 is index1 + 1.
            int step = 1;
            while (step != 0) {
                int partial = index1 ^ step;
                step = (index1 & step) << 1;
                index1 = partial;
            }
        }
        // new String(int[], offset, count) reads the ints as code points. index1 ends equal to the
        // number of code points read, so only filled slots are used. An out-of-range code point
        // makes this constructor throw IllegalArgumentException, and this line sits outside the
        // try.
        String className1 = new String(chars1, 0, index1);
        int fieldMask1 = (~1664201827 & 0x4b690bd | ~79073469 & 0x6331b463) ^ 0x678734d2;
        int counter1 = Counter2.key();
        // Both 16-bit keys are Counter2.key() XOR a constant, since ~m&c|~c&m is another form of
        // XOR.
        String fieldName1 = ShiftDecoder.decode("", (short) (~fieldMask1 & counter1 | ~counter1 & fieldMask1), (short) (Counter2.key() ^ (0x11f855ea ^ 0x11f80765)));
        // The catch takes every Throwable, including ClassNotFoundException, NoSuchFieldException
        // and the IllegalArgumentException thrown on a type mismatch, and does nothing, so on any
        // failure construction simply goes on to the next write.
        try {
            Class<?> cls = Class.forName(className1);
            // 1 != 0 is constant true, so getField is always the branch taken: it finds public
            // fields only, inherited ones included, and the getDeclaredField branch never runs.
            Field field = 1 != 0 ? cls.getField(fieldName1) : cls.getDeclaredField(fieldName1);
            field.setAccessible(true);
            // The argument is boxed here, and Field.set unboxes it again when the target field is
            // a primitive int.
            field.set(this, Integer.valueOf(first));
        } catch (Throwable th) {
        }

        int classBase2 = 0x77ceca5 ^ 0x421fb6b2;
        int classMask2 = ~1164119016 & classBase2 | ~classBase2 & 0x45630be8;
        int build2 = BuildSeed.key();
        // The class name comes from XorDecoder, keyed with BuildSeed.key() XOR classMask2 in the
        // (a|b)&(~a|~b) form.
        String className2 = XorDecoder.decode("", (short) ((build2 | classMask2) & (~build2 | ~classMask2)));
        int baseMask2 = ~1127550086 & 0x43353045 | ~1127559237 & 0x43350c86;
        int stepMask2 = ~221976055 & 0xd3b2195 | ~221979029 & 0xd3b15f7;
        int buildBase2 = BuildSeed.key();
        short baseKey2 = (short) ((buildBase2 | baseMask2) & (~buildBase2 | ~baseMask2));
        int buildStep2 = BuildSeed.key();
        short stepKey2 = (short) (~stepMask2 & buildStep2 | ~buildStep2 & stepMask2);
        int[] chars2 = new int["".length()];
        CodePointReader reader2 = new CodePointReader("");
        int index2 = 0;
        while (reader2.hasNext()) {
            int codePoint = reader2.next();
            CharCodec codec = CharCodec.of(codePoint);
            // Multiplication binds tighter than ^, so the amount subtracted is (index2 * stepKey2)
            // XOR baseKey2. For stepKey2 = 4 and baseKey2 = 1 at index 3 this is 12 ^ 1 = 13.
            chars2[index2] = codec.encode(codec.decode(codePoint) - (index2 * stepKey2 ^ baseKey2));
            // The sum of (a&b) and (a|b) equals a + b, so this is index2 + 1. For index2 = 2 it
            // gives 0 + 3 = 3.
            index2 = (index2 & 1) + (index2 | 1);
        }
        String fieldName2 = new String(chars2, 0, index2);
        try {
            Class<?> cls = Class.forName(className2);
            Field field = 1 != 0 ? cls.getField(fieldName2) : cls.getDeclaredField(fieldName2);
            field.setAccessible(true);
            // The JsonStore2 reference is stored as is.
            field.set(this, store);
        } catch (Throwable th) {
        }

        int classMask3 = (0xf26dae3 | 0xf0d9706b) & (~254204643 | ~-254185365);
        short classKey3 = (short) (OriginSeed.key() ^ classMask3);
        int[] chars3 = new int["".length()];
        CodePointReader reader3 = new CodePointReader("");
        int index3 = 0;
        while (reader3.hasNext()) {
            int codePoint = reader3.next();
            CharCodec codec = CharCodec.of(codePoint);
            // Subtracts three times the key plus the position. For classKey3 = 5 at index 1 that
            // is 16.
            chars3[index3] = codec.encode(codec.decode(codePoint) - (classKey3 + classKey3 + classKey3 + index3));
            index3++;
        }
        String className3 = new String(chars3, 0, index3);
        short fieldKey3 = (short) (Entropy.key() ^ (~-919175280 & 0x36c99405 | ~919180293 & 0xc9367f90));
        int[] fieldChars3 = new int["".length()];
        CodePointReader fieldReader3 = new CodePointReader("");
        int fieldIndex3 = 0;
        while (fieldReader3.hasNext()) {
            int codePoint = fieldReader3.next();
            CharCodec codec = CharCodec.of(codePoint);
            int value = codec.decode(codePoint);
            // The carry loop adds value onto fieldKey3 XOR index, so the code point is raised by
            // that amount. For key 6 at index 1 the amount is 7.
            int sum = fieldKey3 ^ fieldIndex3;
            while (value != 0) {
                int partial = sum ^ value;
                value = (sum & value) << 1;
                sum = partial;
            }
            fieldChars3[fieldIndex3] = codec.encode(sum);
            fieldIndex3++;
        }
        String fieldName3 = new String(fieldChars3, 0, fieldIndex3);
        try {
            Class<?> cls = Class.forName(className3);
            Field field = 1 != 0 ? cls.getField(fieldName3) : cls.getDeclaredField(fieldName3);
            field.setAccessible(true);
            field.set(this, Integer.valueOf(second));
        } catch (Throwable th) {
        }

        int classMask4 = ~-100797267 & 0x6020dbc | ~100797884 & 0xf9fdf4ad;
        // The class name is decoded by OffsetDecoder.decodeShifted, keyed with ExtraSeed.key() XOR
        // classMask4.
        String className4 = OffsetDecoder.decodeShifted("", (short) (ExtraSeed.key() ^ classMask4));
        int fieldMask4 = 0x1b66782 ^ 0x7c56ff99 ^ 0x7de09cf1;
        short fieldKey4 = (short) (BuildSeed.key() ^ (~1468021943 & 0x57801ac7 | ~1468013255 & 0x57803cb7));
        int build4 = BuildSeed.key();
        // Both PairDecoder keys are BuildSeed.key() XOR a constant.
        String fieldName4 = PairDecoder.decode("", fieldKey4, (short) (~fieldMask4 & build4 | ~build4 & fieldMask4));
        try {
            Class<?> cls = Class.forName(className4);
            Field field = 1 != 0 ? cls.getField(fieldName4) : cls.getDeclaredField(fieldName4);
            field.setAccessible(true);
            field.set(this, Integer.valueOf(third));
        } catch (Throwable th) {
        }

        int classBase5 = (0x15f887f3 | 0x5a18a1dc) & (~368609267 | ~1511563740);
        int classMask5 = ~1340092330 & classBase5 | ~classBase5 & 0x4fe02faa;
        int classStepMask5 = 0x469324f ^ 0x4694e30;
        int seed5 = SeedSource.key();
        int stepSeed5 = SeedSource.key();
        // MixDecoder.decodePair takes two keys, each built from its own SeedSource.key() call
        // XORed with a mask.
        String className5 = MixDecoder.decodePair("", (short) (~classMask5 & seed5 | ~seed5 & classMask5),
                (short) ((stepSeed5 | classStepMask5) & (~stepSeed5 | ~classStepMask5)));
        int baseMask5 = ~463430042 & 0x569a04a3 | ~1452934307 & 0x1b9f619a;
        int stepMask5 = ~445360460 & 0x54615f35 | ~1415667509 & 0x1a8ba94c;
        short baseKey5 = (short) (SeedSource.key() ^ (baseMask5 | 0x4d057067) & (~baseMask5 | ~1292202087));
        short stepKey5 = (short) (SeedSource.key() ^ (stepMask5 | 0x4eeae644) & (~stepMask5 | ~1324017220));
        int[] chars5 = new int["".length()];
        CodePointReader reader5 = new CodePointReader("");
        int index5 = 0;
        while (reader5.hasNext()) {
            int codePoint = reader5.next();
            CharCodec codec = CharCodec.of(codePoint);
            int value = codec.decode(codePoint);
            int product = index5 * stepKey5;
            // offset is baseKey5 XOR (index5 * stepKey5). The next line adds it to value through
            // (a&b)+(a|b), which equals a + b. For base 2, step 3 and index 1 the offset is 3 ^ 2
            // = 1.
            int offset = ~baseKey5 & product | ~product & baseKey5;
            chars5[index5] = codec.encode((offset & value) + (offset | value));
            index5++;
        }
        String fieldName5 = new String(chars5, 0, index5);
        try {
            Class<?> cls = Class.forName(className5);
            Field field = 1 != 0 ? cls.getField(fieldName5) : cls.getDeclaredField(fieldName5);
            field.setAccessible(true);
            // Field.set stores the array reference itself, so later changes the caller makes to
            // the array are seen by run.
            field.set(this, values);
        } catch (Throwable th) {
        }
    }

    /**
     * Reads one field back through the same lookup scheme. If the lookup fails, obj stays null and
     * unboxing it for the int return throws NullPointerException. For a value written by run to be
     * seen from another thread, the caller needs a happens-before edge such as join.
     */
    public int readCount() {
        int classMask = (0x4fad2bcf | 0xb052d498) & (~1336749007 | ~-1336748904);
        int hashSeed = HashSeed.key();
        String className = OffsetDecoder.decodeMixed("", (short) (~classMask & hashSeed | ~hashSeed & classMask));
        int seed = SeedSource.key();
        // baseMask is seed XOR a constant. baseKey is ProcessInfo.key() XOR baseMask, and
        // offsetKey is ProcessInfo.key() XOR entropy XOR offsetMask.
        int baseMask = (seed | 0x721012e) & (~seed | ~119603502);
        int entropy = Entropy.key();
        int offsetMask = (0x32e814a6 | 0x2727f69f) & (~854070438 | ~656930463);
        int process = ProcessInfo.key();
        short baseKey = (short) (~baseMask & process | ~process & baseMask);
        short offsetKey = (short) (ProcessInfo.key() ^ (~offsetMask & entropy | ~entropy & offsetMask));
        int[] chars = new int["".length()];
        CodePointReader reader = new CodePointReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.next();
            CharCodec codec = CharCodec.of(codePoint);
            // Subtracts baseKey + index, written as (a&b)+(a|b), and then offsetKey. For base 4 at
            // index 2 with offset 1 the drop is 7.
            chars[index] = codec.encode(codec.decode(codePoint) - ((baseKey & index) + (baseKey | index)) - offsetKey);
            int step = 1;
            while (step != 0) {
                int partial = index ^ step;
                step = (index & step) << 1;
                index = partial;
            }
        }
        String fieldName = new String(chars, 0, index);
        Object obj = null;
        try {
            Class<?> cls = Class.forName(className);
            Field field = 1 != 0 ? cls.getField(fieldName) : cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            obj = field.get(this);
        } catch (Throwable th) {
        }
        return (Integer) obj;
    }

    /**
     * Runs on the new thread only when started through start; calling run directly executes it on
     * the caller's thread. Each int read unboxes its result, so a failed lookup leaves null and
     * throws NullPointerException, which ends run before collectFilteredIds is called and before
     * anything is written.
     */
    @Override
    public void run() {
        int classBase1 = 0x7c68c836 ^ 0x61851595;
        int classMask1 = ~502104758 & classBase1 | ~classBase1 & 0x1ded82b6;
        int seed1 = SeedSource.key();
        short classKey1 = (short) (~classMask1 & seed1 | ~seed1 & classMask1);
        int[] chars1 = new int["".length()];
        CodePointReader reader1 = new CodePointReader("");
        int index1 = 0;
        while (reader1.hasNext()) {
            int codePoint = reader1.next();
            CharCodec codec = CharCodec.of(codePoint);
            int value = codec.decode(codePoint);
            // The carry loop adds value onto classKey1 + index1, so each code point is raised by
            // the key plus its position.
            int sum = classKey1 + index1;
            while (value != 0) {
                int partial = sum ^ value;
                value = (sum & value) << 1;
                sum = partial;
            }
            chars1[index1] = codec.encode(sum);
            // Same (a&b)+(a|b) identity, giving index1 + 1.
            index1 = (index1 & 1) + (index1 | 1);
        }
        String className1 = new String(chars1, 0, index1);
        int entropy1 = Entropy.key();
        // fieldKey1 works out to OriginSeed.key() XOR Entropy.key() XOR a constant, cut to 16
        // bits.
        int fieldMask1 = ~-365945353 & entropy1 | ~entropy1 & 0xea301df7;
        int origin1 = OriginSeed.key();
        short fieldKey1 = (short) (~fieldMask1 & origin1 | ~origin1 & fieldMask1);
        int[] fieldChars1 = new int["".length()];
        CodePointReader fieldReader1 = new CodePointReader("");
        int fieldIndex1 = 0;
        while (fieldReader1.hasNext()) {
            int codePoint = fieldReader1.next();
            CharCodec codec = CharCodec.of(codePoint);
            int value = codec.decode(codePoint);
            // These loops build 2 * fieldKey1 + fieldIndex1, and the encode line adds value. For
            // key 3 at index 1 with value 100 the result is 107.
            int sum = fieldKey1;
            int carry = fieldKey1;
            while (carry != 0) {
                int partial = sum ^ carry;
                carry = (sum & carry) << 1;
                sum = partial;
            }
            int addend = fieldIndex1;
            while (addend != 0) {
                int partial = sum ^ addend;
                addend = (sum & addend) << 1;
                sum = partial;
            }
            fieldChars1[fieldIndex1] = codec.encode((sum & value) + (sum | value));
            fieldIndex1 = (fieldIndex1 & 1) + (fieldIndex1 | 1);
        }
        String fieldName1 = new String(fieldChars1, 0, fieldIndex1);
        Object obj = null;
        try {
            Class<?> cls = Class.forName(className1);
            Field field = 1 != 0 ? cls.getField(fieldName1) : cls.getDeclaredField(fieldName1);
            field.setAccessible(true);
            obj = field.get(this);
        } catch (Throwable th) {
        }
        int intValue = (Integer) obj;

        int classMask2 = (0x756ee6d6 | 0xdaadb79) & (~1970202326 | ~229301113);
        // MixDecoder.decodeSingle is keyed with Counter2.key() XOR a constant.
        String className2 = MixDecoder.decodeSingle("", (short) (Counter2.key() ^ (~2026128016 & classMask2 | ~classMask2 & 0x78c44290)));
        int baseMask2 = 0x54513871 ^ 0x54514923;
        int offsetMask2 = 0x5f873c88 ^ 0x20edd4c7 ^ 0x7f6a89e4;
        int buildBase2 = BuildSeed.key();
        short baseKey2 = (short) (~baseMask2 & buildBase2 | ~buildBase2 & baseMask2);
        int buildOffset2 = BuildSeed.key();
        short offsetKey2 = (short) ((buildOffset2 | offsetMask2) & (~buildOffset2 | ~offsetMask2));
        int[] chars2 = new int["".length()];
        CodePointReader reader2 = new CodePointReader("");
        int index2 = 0;
        while (reader2.hasNext()) {
            int codePoint = reader2.next();
            CharCodec codec = CharCodec.of(codePoint);
            int value = codec.decode(codePoint);
            // sum becomes baseKey2 + index2, and the encode line adds value and offsetKey2. For
            // base 2 at index 3 with offset 1, value rises by 6.
            int sum = baseKey2;
            int addend = index2;
            while (addend != 0) {
                int partial = sum ^ addend;
                addend = (sum & addend) << 1;
                sum = partial;
            }
            chars2[index2] = codec.encode(sum + value + offsetKey2);
            int step = 1;
            while (step != 0) {
                int partial = index2 ^ step;
                step = (index2 & step) << 1;
                index2 = partial;
            }
        }
        String fieldName2 = new String(chars2, 0, index2);
        Object obj1 = null;
        try {
            Class<?> cls = Class.forName(className2);
            Field field = 1 != 0 ? cls.getField(fieldName2) : cls.getDeclaredField(fieldName2);
            field.setAccessible(true);
            obj1 = field.get(this);
        } catch (Throwable th) {
        }
        // A null passes this cast, so a failed lookup here hands null to collectFilteredIds
        // instead of throwing.
        JsonStore2 jsonStore2 = (JsonStore2) obj1;

        int classMask3 = (0x1c728f01 | 0xd729cc) & (~477269761 | ~14100940);
        short classKey3 = (short) (SeedSource.key() ^ (~480621990 & classMask3 | ~classMask3 & 0x1ca5b5a6));
        int[] chars3 = new int["".length()];
        CodePointReader reader3 = new CodePointReader("");
        int index3 = 0;
        while (reader3.hasNext()) {
            int codePoint = reader3.next();
            CharCodec codec = CharCodec.of(codePoint);
            int value = codec.decode(codePoint);
            // The modulo makes positions cycle through the table. With 4 entries, index 5 uses
            // entry 1.
            short[] table = KeyTable.VALUES;
            short tableKey = table[index3 % table.length];
            int offset = classKey3 + index3;
            // Subtracts the table entry XOR (classKey3 + index3).
            chars3[index3] = codec.encode(value - ((tableKey | offset) & (~tableKey | ~offset)));
            index3++;
        }
        String className3 = new String(chars3, 0, index3);
        int baseMask3 = (0x7758eae | 0x3b070f3) & (~125144750 | ~61894899) ^ 0x4c5bfa8;
        int offsetMask3 = 0x3c9156dd ^ 0x78f1d0e2 ^ 0x4460fc32;
        int seedBase3 = SeedSource.key();
        short baseKey3 = (short) ((seedBase3 | baseMask3) & (~seedBase3 | ~baseMask3));
        int seedOffset3 = SeedSource.key();
        short offsetKey3 = (short) ((seedOffset3 | offsetMask3) & (~seedOffset3 | ~offsetMask3));
        int[] fieldChars3 = new int["".length()];
        CodePointReader fieldReader3 = new CodePointReader("");
        int fieldIndex3 = 0;
        while (fieldReader3.hasNext()) {
            int codePoint = fieldReader3.next();
            CharCodec codec = CharCodec.of(codePoint);
            // Lowers the value by baseKey3 + position, then the next line adds offsetKey3 through
            // the (a&b)+(a|b) sum.
            int shifted = codec.decode(codePoint) - ((baseKey3 & fieldIndex3) + (baseKey3 | fieldIndex3));
            fieldChars3[fieldIndex3] = codec.encode((shifted & offsetKey3) + (shifted | offsetKey3));
            int step = 1;
            while (step != 0) {
                int partial = fieldIndex3 ^ step;
                step = (fieldIndex3 & step) << 1;
                fieldIndex3 = partial;
            }
        }
        String fieldName3 = new String(fieldChars3, 0, fieldIndex3);
        Object obj2 = null;
        try {
            Class<?> cls = Class.forName(className3);
            Field field = 1 != 0 ? cls.getField(fieldName3) : cls.getDeclaredField(fieldName3);
            field.setAccessible(true);
            obj2 = field.get(this);
        } catch (Throwable th) {
        }
        int intValue1 = (Integer) obj2;

        int classMask4 = ~1987686971 & 0x63145293 | ~1662276243 & 0x7679b23b;
        // TableDecoder and ShiftDecoder below are keyed with Entropy.key() XOR constants.
        String className4 = TableDecoder.decode("", (short) (Entropy.key() ^ (classMask4 | 0xea922584) & (~classMask4 | ~-359520892)));
        int fieldMask4 = 0x53263451 ^ 0xacd9c5de;
        int entropy4 = Entropy.key();
        String fieldName4 = ShiftDecoder.decode("", (short) (~fieldMask4 & entropy4 | ~entropy4 & fieldMask4), (short) (Entropy.key() ^ (0x77e7329f ^ 0x88189a39)));
        Object obj3 = null;
        try {
            Class<?> cls = Class.forName(className4);
            Field field = 1 != 0 ? cls.getField(fieldName4) : cls.getDeclaredField(fieldName4);
            field.setAccessible(true);
            obj3 = field.get(this);
        } catch (Throwable th) {
        }
        int intValue2 = (Integer) obj3;

        int classMask5 = ~2146768392 & 0x7ff50691 | ~2146764433 & 0x7ff51608;
        int process5 = ProcessInfo.key();
        short classKey5 = (short) (~classMask5 & process5 | ~process5 & classMask5);
        int[] chars5 = new int["".length()];
        CodePointReader reader5 = new CodePointReader("");
        int index5 = 0;
        while (reader5.hasNext()) {
            int codePoint = reader5.next();
            CharCodec codec = CharCodec.of(codePoint);
            int value = codec.decode(codePoint);
            short[] table = KeyTable.VALUES;
            short tableKey = table[index5 % table.length];
            // (k&k)+(k|k) equals 2k, so offset is twice classKey5 plus the position. For k = 3 at
            // index 1 it is 7, which is XORed with the table entry and added to value.
            int offset = (classKey5 & classKey5) + (classKey5 | classKey5) + index5;
            chars5[index5] = codec.encode(((tableKey | offset) & (~tableKey | ~offset)) + value);
            index5++;
        }
        String className5 = new String(chars5, 0, index5);
        int stepBase5 = ~1913313496 & 0x17dd6b4c | ~400386892 & 0x720ad8d8;
        int stepMask5 = ~1708650666 & stepBase5 | ~stepBase5 & 0x65d7f0aa;
        short baseKey5 = (short) (BuildSeed.key() ^ (~1028023852 & 0x3d465ac2 | ~1028020930 & 0x3d46662c));
        int buildStep5 = BuildSeed.key();
        short stepKey5 = (short) ((buildStep5 | stepMask5) & (~buildStep5 | ~stepMask5));
        int[] fieldChars5 = new int["".length()];
        CodePointReader fieldReader5 = new CodePointReader("");
        int fieldIndex5 = 0;
        while (fieldReader5.hasNext()) {
            int codePoint = fieldReader5.next();
            CharCodec codec = CharCodec.of(codePoint);
            int value = codec.decode(codePoint);
            int product = fieldIndex5 * stepKey5;
            // Subtracts baseKey5 XOR (fieldIndex5 * stepKey5), the reverse of the constructor's
            // addition in its last block.
            fieldChars5[fieldIndex5] = codec.encode(value - (~baseKey5 & product | ~product & baseKey5));
            fieldIndex5++;
        }
        String fieldName5 = new String(fieldChars5, 0, fieldIndex5);
        Object obj4 = null;
        try {
            Class<?> cls = Class.forName(className5);
            Field field = 1 != 0 ? cls.getField(fieldName5) : cls.getDeclaredField(fieldName5);
            field.setAccessible(true);
            obj4 = field.get(this);
        } catch (Throwable th) {
        }
        // The five values just read are passed in this order, and the int returned is kept for the
        // write below. A null obj4 passes the int[] cast.
        int result = BinaryUtils.collectFilteredIds(intValue, jsonStore2, intValue1, intValue2, (int[]) obj4);

        int classMask6 = 0x646d3440 ^ 0x646d3bc4;
        int counter6 = Counter2.key();
        short classKey6 = (short) ((counter6 | classMask6) & (~counter6 | ~classMask6));
        int[] chars6 = new int["".length()];
        CodePointReader reader6 = new CodePointReader("");
        int index6 = 0;
        while (reader6.hasNext()) {
            int codePoint = reader6.next();
            CharCodec codec = CharCodec.of(codePoint);
            // The class name uses the same scheme as the constructor's third block: the value is
            // lowered by three times the key plus the position.
            chars6[index6] = codec.encode(codec.decode(codePoint) - (classKey6 + classKey6 + classKey6 + index6));
            index6++;
        }
        String className6 = new String(chars6, 0, index6);
        int fieldMask6 = (0x59d57bac | 0xa62af645) & (~1507163052 | ~-1507133883);
        int origin6 = OriginSeed.key();
        // RotateDecoder is keyed with OriginSeed.key() XOR fieldMask6.
        String fieldName6 = RotateDecoder.decode("", (short) ((origin6 | fieldMask6) & (~origin6 | ~fieldMask6)));
        try {
            Class<?> cls = Class.forName(className6);
            Field field = 1 != 0 ? cls.getField(fieldName6) : cls.getDeclaredField(fieldName6);
            field.setAccessible(true);
            // The result is boxed and written through reflection. If this lookup fails, the catch
            // drops the result and run ends normally.
            field.set(this, Integer.valueOf(result));
        } catch (Throwable th) {
        }
    }
}
