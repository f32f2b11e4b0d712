package app.integrity;

import android.os.Bundle;

import java.lang.reflect.Field;

public class StateHolder implements Restorable {
    public int[] counts;
    public JsonRecord state;

    @Override
    public void restoreState(Bundle bundle) {
        int keyMask = KeyProvider.value() ^ (0x761ce5a9 ^ 0x22185fed);
        int keyMix = (0x5c133302 | 0x66281144) & (~1544762114 | ~1713901892);
        int keySalt = (keyMix | 0x3a3b78f1) & (~keyMix | ~976976113);
        int keySeed = SaltProvider.value();
        int keyBase = SaltProvider.value();
        SavedSnapshot saved = (SavedSnapshot) bundle.getSerializable(Utils.decodeString("Y#G\"/\u000e", (short) (~keyMask & keySeed | ~keySeed & keyMask),
                (short) ((keyBase | keySalt) & (~keyBase | ~keySalt))));

        if (saved != null) {
            // Class and field names are decoded character by character before the reflective lookups
            int sourceSeed = MaskProvider.value();
            int sourceMix = (0x763bdb77 | 0x711aebcb) & (~1983634295 | ~1897589707);
            short sourceShift = (short) (OffsetProvider.value() ^ (~sourceMix & sourceSeed | ~sourceSeed & sourceMix));
            int[] sourceCodes = new int["MF\f7%".length()];
            CharCursor sourceCursor = new CharCursor("MF\f7%");
            int sourceIndex = 0;
            while (sourceCursor.hasNext()) {
                int codePoint = sourceCursor.next();
                CharMapper mapper = CharMapper.of(codePoint);
                int charValue = mapper.toValue(codePoint);
                int sum = sourceShift;
                int carry = sourceShift;
                // addition spelled out with xor and carry
                while (carry != 0) {
                    int partial = sum ^ carry;
                    carry = (sum & carry) << 1;
                    sum = partial;
                }
                sourceCodes[sourceIndex] = mapper.toChar(charValue - ((sum & sourceShift) + (sum | sourceShift) + sourceIndex));
                int step = 1;
                while (step != 0) {
                    int next = sourceIndex ^ step;
                    step = (sourceIndex & step) << 1;
                    sourceIndex = next;
                }
            }
            String sourceClassName = new String(sourceCodes, 0, sourceIndex);
            int arrayFieldSeed = PadProvider.value();
            int arrayFieldMix = (0x791396f | 0x5de66ed9) & (~126957935 | ~1575382745);
            int arrayFieldKey = (arrayFieldSeed | arrayFieldMix) & (~arrayFieldSeed | ~arrayFieldMix);
            int arrayFieldSalt = MaskProvider.value();
            short arrayFieldShift = (short) (~arrayFieldKey & arrayFieldSalt | ~arrayFieldSalt & arrayFieldKey);
            int[] arrayFieldCodes = new int["-\u0014".length()];
            CharCursor arrayFieldCursor = new CharCursor("-\u0014");
            int arrayFieldIndex = 0;
            while (arrayFieldCursor.hasNext()) {
                int codePoint = arrayFieldCursor.next();
                CharMapper mapper = CharMapper.of(codePoint);
                int charValue = mapper.toValue(codePoint);
                int sum = arrayFieldShift ^ arrayFieldIndex;
                while (charValue != 0) {
                    int partial = sum ^ charValue;
                    charValue = (sum & charValue) << 1;
                    sum = partial;
                }
                arrayFieldCodes[arrayFieldIndex] = mapper.toChar(sum);
                int step = 1;
                while (step != 0) {
                    int next = arrayFieldIndex ^ step;
                    step = (arrayFieldIndex & step) << 1;
                    arrayFieldIndex = next;
                }
            }
            String sourceArrayField = new String(arrayFieldCodes, 0, arrayFieldIndex);
            Object savedArray = null;
            try {
                Class cls = Class.forName(sourceClassName);
                Field fld = true ? cls.getField(sourceArrayField) : cls.getDeclaredField(sourceArrayField);
                fld.setAccessible(true);
                savedArray = fld.get(saved);
            } catch (Throwable t) {
            }
            int[] restoredCounts = (int[]) savedArray;
            short targetShift = (short) (PadProvider.value() ^ ((~2087918625 & 0x228cffc8 | ~579665864 & 0x7c731c21) ^ 0x5effef23));
            int[] targetCodes = new int["]V\u001ci-".length()];
            CharCursor targetCursor = new CharCursor("]V\u001ci-");
            int targetIndex = 0;
            while (targetCursor.hasNext()) {
                int codePoint = targetCursor.next();
                CharMapper mapper = CharMapper.of(codePoint);
                targetCodes[targetIndex] = mapper.toChar(mapper.toValue(codePoint) - (~targetIndex & targetShift | ~targetShift & targetIndex));
                targetIndex = (targetIndex & 1) + (targetIndex | 1);
            }
            String targetClassName = new String(targetCodes, 0, targetIndex);
            int targetFieldMix = 0x24753c0b ^ 0xd83606b;
            int targetFieldSalt = ~1998912392 & 0x7724a804 | ~1998891012 & 0x7724fb88;
            short targetFieldShift = (short) (MaskProvider.value() ^ (targetFieldMix | 0x29f61900) & (~targetFieldMix | ~703994112));
            int targetFieldSeed = MaskProvider.value();
            short targetFieldOffset = (short) ((targetFieldSeed | targetFieldSalt) & (~targetFieldSeed | ~targetFieldSalt));
            int[] targetFieldCodes = new int["\u001f\u0010".length()];
            CharCursor targetFieldCursor = new CharCursor("\u001f\u0010");
            int targetFieldIndex = 0;
            while (targetFieldCursor.hasNext()) {
                int codePoint = targetFieldCursor.next();
                CharMapper mapper = CharMapper.of(codePoint);
                targetFieldCodes[targetFieldIndex] = mapper.toChar(targetFieldShift + targetFieldIndex + mapper.toValue(codePoint) - targetFieldOffset);
                int step = 1;
                while (step != 0) {
                    int next = targetFieldIndex ^ step;
                    step = (targetFieldIndex & step) << 1;
                    targetFieldIndex = next;
                }
            }
            String targetArrayField = new String(targetFieldCodes, 0, targetFieldIndex);
            try {
                Class cls = Class.forName(targetClassName);
                Field fld3 = true ? cls.getField(targetArrayField) : cls.getDeclaredField(targetArrayField);
                fld3.setAccessible(true);
                fld3.set(this, restoredCounts);
            } catch (Throwable t) {
            }

            int textClassMix = (0x1b0c40d8 | 0x790781ee) & (~453787864 | ~2030535150);
            int textClassKey = ~1644938595 & textClassMix | ~textClassMix & 0x620bc563;
            int textClassSalt = (0x76029f53 | 0x7602b765) & (~1979883347 | ~1979889509);
            short textClassShift = (short) (SaltProvider.value() ^ textClassKey);
            int textClassSeed = SaltProvider.value();
            String savedKey = KeyDecoder.decode("]\u0018'\u007f@", textClassShift, (short) (~textClassSalt & textClassSeed | ~textClassSeed & textClassSalt));
            int textFieldMix = 0x1448bef1 ^ 0xebb70aae;
            int textFieldSalt = (0x730ecb09 | 0x8cf12cc7) & (~1930349321 | ~-1930351417);
            int textFieldSeed = NonceProvider.value();
            short textFieldShift = (short) ((textFieldSeed | textFieldMix) & (~textFieldSeed | ~textFieldMix));
            int textFieldBase = NonceProvider.value();
            short textFieldStep = (short) ((textFieldBase | textFieldSalt) & (~textFieldBase | ~textFieldSalt));
            int[] textFieldCodes = new int["V\u0012".length()];
            CharCursor textFieldCursor = new CharCursor("V\u0012");
            int textFieldIndex = 0;
            while (textFieldCursor.hasNext()) {
                int codePoint = textFieldCursor.next();
                CharMapper mapper = CharMapper.of(codePoint);
                textFieldCodes[textFieldIndex] = mapper.toChar((textFieldIndex * textFieldStep ^ textFieldShift) + mapper.toValue(codePoint));
                textFieldIndex = (textFieldIndex & 1) + (textFieldIndex | 1);
            }
            String sourceTextField = new String(textFieldCodes, 0, textFieldIndex);
            Object result = null;
            try {
                Class cls4 = Class.forName(savedKey);
                Field fld4 = true ? cls4.getField(sourceTextField) : cls4.getDeclaredField(sourceTextField);
                fld4.setAccessible(true);
                result = fld4.get(saved);
            } catch (Throwable t) {
            }
            String value = (String) result;

            JsonRecord record = new JsonRecord(value);

            int recordClassMix = 0x1c42c915 ^ 0x1624260a;
            int recordClassKey = (recordClassMix | 0xa66dff1) & (~recordClassMix | ~174514161);
            int recordClassSeed = PadProvider.value();
            String targetRecordClass = HashExtractor.extract("2+p>\n", (short) (~recordClassKey & recordClassSeed | ~recordClassSeed & recordClassKey));
            int recordFieldKey = (0x10215258 | 0x45e0b940) & (~270619224 | ~1172355392) ^ 0xaa3e505d;
            int recordFieldMix = (0x47b32314 | 0xd5c4e50) & (~1202922260 | ~224153168);
            int recordFieldSalt = (recordFieldMix | 0xb510a1a8) & (~recordFieldMix | ~-1257201240);
            int recordFieldSeed = TweakProvider.value();
            short recordFieldShift = (short) ((recordFieldSeed | recordFieldKey) & (~recordFieldSeed | ~recordFieldKey));
            int recordFieldBase = TweakProvider.value();
            short recordFieldOffset = (short) ((recordFieldBase | recordFieldSalt) & (~recordFieldBase | ~recordFieldSalt));
            int[] recordFieldCodes = new int["5&".length()];
            CharCursor recordFieldCursor = new CharCursor("5&");
            int recordFieldIndex = 0;
            while (recordFieldCursor.hasNext()) {
                int codePoint = recordFieldCursor.next();
                CharMapper mapper = CharMapper.of(codePoint);
                recordFieldCodes[recordFieldIndex] = mapper.toChar(mapper.toValue(codePoint) - ((recordFieldShift & recordFieldIndex) + (recordFieldShift | recordFieldIndex)) - recordFieldOffset);
                recordFieldIndex++;
            }
            String targetRecordField = new String(recordFieldCodes, 0, recordFieldIndex);
            try {
                Class cls5 = Class.forName(targetRecordClass);
                Field fld5 = true ? cls5.getField(targetRecordField) : cls5.getDeclaredField(targetRecordField);
                fld5.setAccessible(true);
                fld5.set(this, record);
            } catch (Throwable t) {
            }
        }

        int ownerMix = (0x162dd832 | 0x162df188) & (~372103218 | ~372109704);
        int ownerSeed = SaltProvider.value();
        short ownerShift = (short) ((ownerSeed | ownerMix) & (~ownerSeed | ~ownerMix));
        int[] ownerCodes = new int["\u0006|@\fU".length()];
        CharCursor ownerCursor = new CharCursor("\u0006|@\fU");
        int ownerIndex = 0;
        while (ownerCursor.hasNext()) {
            int codePoint = ownerCursor.next();
            CharMapper mapper = CharMapper.of(codePoint);
            ownerCodes[ownerIndex] = mapper.toChar((ownerShift & ownerIndex) + (ownerShift | ownerIndex) + mapper.toValue(codePoint));
            int step = 1;
            while (step != 0) {
                int next = ownerIndex ^ step;
                step = (ownerIndex & step) << 1;
                ownerIndex = next;
            }
        }
        String ownerClassName = new String(ownerCodes, 0, ownerIndex);
        int arrayReadMix = (0x5b17edf4 | 0x5b17f9da) & (~1528294900 | ~1528297946);
        int arrayReadSeed = MaskProvider.value();
        String ownerArrayField = SymbolDecoder.decode("2#", (short) ((arrayReadSeed | arrayReadMix) & (~arrayReadSeed | ~arrayReadMix)));
        Object arrayValue = null;
        try {
            Class cls6 = Class.forName(ownerClassName);
            Field fld6 = true ? cls6.getField(ownerArrayField) : cls6.getDeclaredField(ownerArrayField);
            fld6.setAccessible(true);
            arrayValue = fld6.get(this);
        } catch (Throwable t) {
        }
        int[] currentCounts = (int[]) arrayValue;
        int recordOwnerMix = (0x352feb32 | 0xcad00aee) & (~892332850 | ~-892335378);
        int recordOwnerSeed = BiasProvider.value();
        short recordOwnerShift = (short) ((recordOwnerSeed | recordOwnerMix) & (~recordOwnerSeed | ~recordOwnerMix));
        int[] recordOwnerCodes = new int[";2uA\u000b".length()];
        CharCursor recordOwnerCursor = new CharCursor(";2uA\u000b");
        int recordOwnerIndex = 0;
        while (recordOwnerCursor.hasNext()) {
            int codePoint = recordOwnerCursor.next();
            CharMapper mapper = CharMapper.of(codePoint);
            int charValue = mapper.toValue(codePoint);
            int offset = recordOwnerShift + recordOwnerShift + recordOwnerShift + recordOwnerIndex;
            recordOwnerCodes[recordOwnerIndex] = mapper.toChar((offset & charValue) + (offset | charValue));
            recordOwnerIndex++;
        }
        String recordOwnerClass = new String(recordOwnerCodes, 0, recordOwnerIndex);
        int recordReadMix = ~54654515 & 0x341fd2b | ~54656299 & 0x341f633;
        short recordReadShift = (short) (PadProvider.value() ^ (0x11299bb0 | 0x1129b322) & (~287939504 | ~287945506));
        int recordReadSeed = PadProvider.value();
        String ownerRecordField = NameDecoder.decode("%\u0014", recordReadShift, (short) ((recordReadSeed | recordReadMix) & (~recordReadSeed | ~recordReadMix)));
        Object recordValue = null;
        try {
            Class cls7 = Class.forName(recordOwnerClass);
            Field fld7 = true ? cls7.getField(ownerRecordField) : cls7.getDeclaredField(ownerRecordField);
            fld7.setAccessible(true);
            recordValue = fld7.get(this);
        } catch (Throwable t) {
        }
        StateApplier.apply(currentCounts, (JsonRecord) recordValue);
    }
}
