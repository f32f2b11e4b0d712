/*
 * Builds the text of a function call from a name and an ordered list of argument texts. Chained
 * builder methods append to the argument list, and toString joins everything into one string.
 * Static factories and instance builders all route through two dispatchers. Each dispatcher picks
 * its case from the selector modulo a divisor computed at run time. The fixed texts placed around
 * the name and between arguments are produced at run time by loops that shift each code point by
 * keys read from runtime sources. The argument list is the only mutable state and keeps the order
 * of the calls.
 */
package com.qualenex.onedaycar.webkit;

import com.qualenex.onedaycar.parse.Json;

import java.util.ArrayList;
import java.util.List;

import app.integrity.Bootstrap;
import integrity.CharCodec;
import app.integrity.DeviceProbe;
import integrity.OffsetSource;
import integrity.PairDecoder;
import app.integrity.ProcessInfo;
import integrity.RandomSource;
import app.integrity.RandomState;
import app.integrity.SeededRandom;
import app.integrity.ShortTable;
import app.integrity.StringCursor;
import integrity.XorDecoder;
import app.integrity.ZipSignatureUtils;

public class Script {

    /**
     * Both constants are computed once, when the class is loaded, by the static block below.
     */
    public static final String FUNC_PROMISE_RESOLVE;
    public static final String FUNC_PROMISE_REJECT;
    public final String functionName;
    /**
     * Holds argument texts in the order they were added; the builder methods append here and
     * return this, so calls can be chained.
     */
    public final List<String> args;

    static {
        // The 16-bit key comes from a runtime probe value mixed with a constant, so the decoded
        // text depends on what that probe returns.
        short key = (short) (DeviceProbe.keyA() ^ 0x4d45);
        // One output code point is written per input character, so the source length bounds the
        // array and index records how many entries were filled.
        int[] codes = new int["".length()];
        StringCursor cursor = new StringCursor("");
        int index = 0;
        while (cursor.hasNext()) {
            int c = cursor.next();
            CharCodec codec = CharCodec.of(c);
            // The shift changes per position: with key 10, the character at index 3 is lowered by
            // 10 ^ 3 = 9.
            codes[index] = codec.charOf(codec.codeOf(c) - (key ^ index));
            index++;
        }
        FUNC_PROMISE_RESOLVE = new String(codes, 0, index);
        int randomKey = RandomSource.nextKey() ^ 0xa638ff6f;
        int offsetKey = OffsetSource.offset() ^ 0x5404e326;
        int first = DeviceProbe.keyA();
        int second = DeviceProbe.keyA();
        // The second constant uses a separate two-key decoder; each key mixes one probe read with
        // a value from a different runtime source.
        FUNC_PROMISE_REJECT = Bootstrap.decodeText("", (short) (first ^ randomKey), (short) (second ^ offsetKey));
    }

    /**
     * Starts with an empty, mutable argument list that the builder methods fill.
     */
    public Script(String functionName) {
        this.functionName = functionName;
        this.args = new ArrayList<>();
    }

    /**
     * Static entry point: the selector modulo a runtime value picks the factory to run.
     */
    public static Object dispatchStatic(int selector, Object... params) {
        Script script;
        // The case runs only when the selector's remainder equals its label; any other remainder
        // returns null, so a caller's cast yields a null Script.
        switch (selector % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 7:
                {
                    String name = (String) params[0];
                    // Case 7 uses the caller's name unchanged. Any other type in params[0] fails
                    // with ClassCastException.
                    script = new Script(name);
                    break;
                }
            case 8:
                {
                    short key = (short) (RandomSource.nextKey() ^ 0xffffd6f5);
                    short step = (short) (RandomSource.nextKey() ^ 0xffff8c1c);
                    int[] codes = new int["".length()];
                    StringCursor cursor = new StringCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int c = cursor.next();
                        CharCodec codec = CharCodec.of(c);
                        int code = codec.codeOf(c);
                        short[] table = ShortTable.VALUES;
                        // Because + binds tighter than ^, the table entry is XORed with the whole
                        // sum: for key 1, step 4 and index 3, table[3 % length] ^ (1 + 1 + 12) =
                        // table entry ^ 14 is added to the code.
                        codes[index] = codec.charOf((table[index % table.length] ^ key + key + index * step) + code);
                        index++;
                    }
                    script = new Script(new String(codes, 0, index));
                    break;
                }
            case 9:
                {
                    String promiseId = (String) params[0];
                    // The decoded name gets the caller's id appended through stringArgs, so the id
                    // is quoted like any other string argument.
                    script = new Script(Bootstrap.decodeName("", (short) (DeviceProbe.keyA() ^ 0x3ff0),
                            (short) (DeviceProbe.keyA() ^ 0x3566))).stringArgs(promiseId);
                    break;
                }
            case 10:
                {
                    short key = (short) (SeededRandom.cachedInt() ^ 0xffffa7af);
                    int[] codes = new int["".length()];
                    StringCursor cursor = new StringCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int c = cursor.next();
                        CharCodec codec = CharCodec.of(c);
                        // Each position lowers the code by key + index, so with key 5 the
                        // character at index 2 drops by 7.
                        codes[index] = codec.charOf(codec.codeOf(c) - (key + index));
                        index++;
                    }
                    script = new Script(new String(codes, 0, index));
                    break;
                }
            case 11:
                {
                    String promiseId = (String) params[0];
                    short key = (short) (OffsetSource.offset() ^ 0xffffdbbf);
                    short shift = (short) (OffsetSource.offset() ^ 0xffffa5b8);
                    int[] codes = new int["".length()];
                    StringCursor cursor = new StringCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int c = cursor.next();
                        CharCodec codec = CharCodec.of(c);
                        // Subtracts both the position-dependent key and a second fixed shift; for
                        // key 4, shift 2 and index 1, the code drops by 7.
                        codes[index] = codec.charOf(codec.codeOf(c) - (key + index) - shift);
                        index++;
                    }
                    script = new Script(new String(codes, 0, index)).stringArgs(promiseId);
                    break;
                }
            default:
                return null;
        }
        return script;
    }

    /**
     * Instance entry point: the selector modulo a runtime value picks the operation to run.
     */
    private Object dispatch(int selector, Object... params) {
        Object result;
        switch (selector % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 1:
                {
                    Object value = params[0];
                    // The value is first turned into JSON text and then passed to stringArgs, so
                    // the JSON ends up wrapped and escaped as a quoted string argument.
                    result = stringArgs(((Json) Json.staticCall(77725)).toJson(value));
                    break;
                }
            case 2:
                {
                    // Unboxing fails with NullPointerException on a null param and with
                    // ClassCastException on a non-Double param.
                    double doubleValue = (Double) params[0];
                    result = this;
                    this.args.add(String.valueOf(doubleValue));
                    break;
                }
            case 3:
                {
                    int intValue = (Integer) params[0];
                    result = this;
                    this.args.add(String.valueOf(intValue));
                    break;
                }
            case 4:
                {
                    String value = (String) params[0];
                    result = this;
                    // A null value adds nothing, and the builder is still returned so chaining
                    // continues.
                    if (value == null) {
                        break;
                    }
                    List<String> args = this.args;
                    StringBuilder builder = new StringBuilder();
                    short key = (short) (OffsetSource.offset() ^ 0xffff84d2);
                    int[] codes = new int["".length()];
                    StringCursor cursor = new StringCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int c = cursor.next();
                        CharCodec codec = CharCodec.of(c);
                        codes[index] = codec.charOf(key + index + codec.codeOf(c));
                        index++;
                    }
                    // The decoded quote text is both the wrapper and the pattern given to
                    // replaceAll. replaceAll treats it as a regular expression, so any occurrence
                    // in the value is replaced before wrapping.
                    String quote = new String(codes, 0, index);
                    // Wrap the value in quotes, escaping any quote it contains
                    args.add(builder.append(quote)
                            .append(value.replaceAll(quote, ZipSignatureUtils.decodeShifted("", (short) (DeviceProbe.keyA() ^ 0x66a2))))
                            .append(quote).toString());
                    break;
                }
            case 3378:
                {
                    StringBuilder scriptBuilder = new StringBuilder();
                    short key = (short) (RandomSource.nextKey() ^ 0xffffd21b);
                    int[] codes = new int["".length()];
                    StringCursor cursor = new StringCursor("");
                    int index = 0;
                    while (cursor.hasNext()) {
                        int c = cursor.next();
                        CharCodec codec = CharCodec.of(c);
                        // The key is added three times plus the position: for key 2 at index 1,
                        // the code rises by 7.
                        codes[index] = codec.charOf(key + key + key + index + codec.codeOf(c));
                        index++;
                    }
                    scriptBuilder.append(new String(codes, 0, index));
                    // The output order is: decoded prefix, function name, decoded opening text,
                    // arguments, decoded closing text.
                    scriptBuilder.append(this.functionName);
                    short openKey = (short) (ProcessInfo.key() ^ 0x5f2d);
                    short openShift = (short) (ProcessInfo.key() ^ 0x4b9c);
                    int[] openCodes = new int["".length()];
                    StringCursor openCursor = new StringCursor("");
                    int openIndex = 0;
                    while (openCursor.hasNext()) {
                        int c = openCursor.next();
                        CharCodec codec = CharCodec.of(c);
                        openCodes[openIndex] = codec.charOf(openKey + openIndex + codec.codeOf(c) + openShift);
                        openIndex++;
                    }
                    scriptBuilder.append(new String(openCodes, 0, openIndex));
                    int size = this.args.size();
                    // A separator goes only before the second and later arguments. With args a and
                    // b the middle reads a, separator, b; with no args nothing is emitted between
                    // opening and closing.
                    for (int i = 0; i < size; i++) {
                        if (i > 0) {
                            scriptBuilder.append(XorDecoder.decode("", (short) (RandomState.current() ^ 0x1355)));
                        }
                        scriptBuilder.append(this.args.get(i));
                    }
                    // The closing text is decoded from two keys taken from the same runtime offset
                    // source.
                    result = scriptBuilder.append(PairDecoder.decode("", (short) (OffsetSource.offset() ^ 0xffffb8f0),
                            (short) (OffsetSource.offset() ^ 0xffff82aa))).toString();
                    break;
                }
            default:
                return null;
        }
        return result;
    }

    public static Script function(String name) {
        // Each public wrapper passes a fixed selector. Which case runs depends on that selector
        // modulo the runtime divisor.
        return (Script) dispatchStatic(91240, name);
    }

    public static Script reject(String promiseId) {
        return (Script) dispatchStatic(317635, promiseId);
    }

    public static Script resolve(String promiseId) {
        return (Script) dispatchStatic(216267, promiseId);
    }

    /**
     * Exposes the instance dispatcher directly, so callers can reach any case with their own
     * selector and parameters.
     */
    public Object invoke(int selector, Object... params) {
        return dispatch(selector, params);
    }

    /**
     * Returns null, not this, if the selector's remainder matches no case.
     */
    public Script jsonArgs(Object obj) {
        return (Script) dispatch(256805, obj);
    }

    public Script numberArgs(double value) {
        return (Script) dispatch(229774, value);
    }

    public Script numberArgs(int value) {
        return (Script) dispatch(70962, value);
    }

    public Script stringArgs(String value) {
        return (Script) dispatch(266945, value);
    }

    @Override
    public String toString() {
        // Builds the string from the current arguments on every call without changing them, so
        // calling it again after adding arguments reflects the additions.
        return (String) dispatch(331141);
    }
}
