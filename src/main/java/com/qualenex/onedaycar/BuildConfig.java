package com.qualenex.onedaycar;

import app.integrity.Counter2;
import integrity.KeyMixer;
import integrity.KeyProvider;
import integrity.KeySource;
import integrity.KeyTable;
import integrity.KeyedDecoder;
import app.integrity.ProcessInfo;
import integrity.SeedSource;
import app.integrity.StringCursor;
import integrity.TextDecoder;
import app.integrity.Transform;

public final class BuildConfig {
    public static final boolean USE_VACCINE = true;

    /**
     * boolean value for debug build
     */
    public static final boolean DEBUG = false;

    /**
     * string value for application id
     */
    public static final String APPLICATION_ID;

    /**
     * string value for build type
     */
    public static final String BUILD_TYPE;

    /**
     * String value for flavor
     */
    public static final String FLAVOR;

    /**
     * int value for build version code
     */
    public static final int VERSION_CODE = 174;

    /**
     * String value for build version name
     */
    public static final String VERSION_NAME;

    public static final boolean USE_ANTI_CAPTURE = true;
    public static final boolean USE_ARS_AS_PRODUCT = true;

    public static final boolean USE_NAVI = false;

    public static final boolean USE_MIS = true;

    static {
        int versionMask = (0x410392cd | 0x4103e976) & (~1090753229 | ~1090775414);
        int entropyKey = KeySource.next();
        int entropyMask = 0x7148691e ^ 0x648782ec;
        int mixerKey = KeyMixer.next();
        short versionShift = (short) (~versionMask & mixerKey | ~mixerKey & versionMask);
        short versionOffset = (short) (KeyMixer.next() ^ (entropyKey | entropyMask) & (~entropyKey | ~entropyMask));
        int[] versionChars = new int["".length()];
        StringCursor versionCursor = new StringCursor("");
        int versionLength = 0;
        while (versionCursor.hasNext()) {
            int codePoint = versionCursor.next();
            Transform transform = Transform.of(codePoint);
            int value = transform.decode(codePoint);
            int shift = versionShift;
            int carry = versionLength;
            // bitwise addition
            while (carry != 0) {
                int sum = shift ^ carry;
                carry = (shift & carry) << 1;
                shift = sum;
            }
            int result = value - shift;
            int offsetCarry = versionOffset;
            while (offsetCarry != 0) {
                int sum = result ^ offsetCarry;
                offsetCarry = (result & offsetCarry) << 1;
                result = sum;
            }
            versionChars[versionLength] = transform.encode(result);
            versionLength++;
        }
        VERSION_NAME = new String(versionChars, 0, versionLength);

        int flavorKey = KeySource.next() ^ (~1491787371 & 0x4d2573fa | ~1294300154 & 0x58eade6b);
        FLAVOR = KeyedDecoder.decodeWithKey("", (short) (SeedSource.seed() ^ flavorKey));

        int processId = ProcessInfo.id();
        int buildTypeKey = ~245610213 & processId | ~processId & 0xea3b6e5;
        int buildTypeMask = (0x73f37b22 | 0x8c0cf0dc) & (~1945336610 | ~-1945308964);
        int firstKey = KeyProvider.next();
        int secondKey = KeyProvider.next();
        BUILD_TYPE = TextDecoder.decodeText("", (short) ((firstKey | buildTypeKey) & (~firstKey | ~buildTypeKey)),
                (short) (~buildTypeMask & secondKey | ~secondKey & buildTypeMask));

        int counter = Counter2.current();
        int idMask = (0x6647b5e1 | 0xb6b57358) & (~1715975649 | ~-1229622440);
        short idKey = (short) (KeyProvider.next() ^ (~idMask & counter | ~counter & idMask));
        int[] idChars = new int["".length()];
        StringCursor idCursor = new StringCursor("");
        int idLength = 0;
        while (idCursor.hasNext()) {
            int codePoint = idCursor.next();
            Transform transform = Transform.of(codePoint);
            int value = transform.decode(codePoint);
            short[] table = KeyTable.values;
            short tableKey = table[idLength % table.length];
            int shift = idKey + idKey;
            int carry = idLength;
            while (carry != 0) {
                int sum = shift ^ carry;
                carry = (shift & carry) << 1;
                shift = sum;
            }
            int result = ~shift & tableKey | ~tableKey & shift;
            while (value != 0) {
                int sum = result ^ value;
                value = (result & value) << 1;
                result = sum;
            }
            idChars[idLength] = transform.encode(result);
            idLength = (idLength & 1) + (idLength | 1);
        }
        APPLICATION_ID = new String(idChars, 0, idLength);
    }
}
