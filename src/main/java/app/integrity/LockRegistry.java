package app.integrity;

import java.lang.reflect.Field;
import java.util.concurrent.locks.ReentrantLock;

public class LockRegistry {
    public static final ReentrantLock lock = null;
    public static final long retryDelay = 50;

    // The fair lock is stored through reflection under a decoded class and field name
    static {
        // Fair mode hands the lock to waiting threads in arrival order.
        ReentrantLock fairLock = new ReentrantLock(true);
        int classMix = ~-585483900 & 0x22e5d912 | ~585488658 & 0xdd1a3984;
        int classSeed = BiasProvider.value();
        short classShift = (short) (~classMix & classSeed | ~classSeed & classMix);
        int[] classCodes = new int["ZS\u0019f:".length()];
        CharCursor classCursor = new CharCursor("ZS\u0019f:");
        int classIndex = 0;
        while (classCursor.hasNext()) {
            int codePoint = classCursor.next();
            CharMapper mapper = CharMapper.of(codePoint);
            int charValue = mapper.toValue(codePoint);
            int sum = classShift;
            int carry = classShift;
            // addition spelled out with xor and carry
            while (carry != 0) {
                int partial = sum ^ carry;
                carry = (sum & carry) << 1;
                sum = partial;
            }
            // The loop doubles classShift, so offset is three times classShift.
            int offset = sum + classShift;
            // Subtracts offset plus index; with classShift 2 and index 1, 7.
            classCodes[classIndex] = mapper.toChar(charValue - ((offset & classIndex) + (offset | classIndex)));
            int step = 1;
            while (step != 0) {
                int next = classIndex ^ step;
                step = (classIndex & step) << 1;
                classIndex = next;
            }
        }
        String className = new String(classCodes, 0, classIndex);
        int fieldSeed = BiasProvider.value();
        int fieldMix = ~654802688 & 0x32c8b089 | ~852013193 & 0x27077f00;
        String fieldName = LabelDecoder.decode("-.", (short) (OffsetProvider.value() ^ (fieldSeed | fieldMix) & (~fieldSeed | ~fieldMix)));
        try {
            Class cls = Class.forName(className);
            // The constant false always picks getDeclaredField, which sees only fields declared on
            // that class.
            Field fld = false ? cls.getField(fieldName) : cls.getDeclaredField(fieldName);
            fld.setAccessible(true);
            // Static field, so no instance is passed; any Throwable is swallowed silently.
            fld.set(null, fairLock);
        } catch (Throwable t) {
        }
    }
}
