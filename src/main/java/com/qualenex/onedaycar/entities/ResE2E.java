/*
 * Holds one response: a success flag and five strings. Field access is routed by operation code
 * through a single private switch. The public setters and toString call that switch with fixed
 * codes, and dispatch lets outside code reach any case directly, including read cases that have no
 * public getter here. The text case joins a generated label before each of the six field values.
 * Each label is built by shifting code points with keys drawn from runtime sources such as
 * counters, the process id and random generators.
 */
package com.qualenex.onedaycar.entities;

import app.integrity.Counter2;
import app.integrity.Bootstrap;
import app.integrity.Entropy;
import integrity.OffsetSource;
import app.integrity.ProcessInfo;
import integrity.RandomSource;
import app.integrity.RandomState;
import app.integrity.ShortTable;
import app.integrity.StringCursor;
import app.integrity.Transform;

public class ResE2E {

    public boolean success;
    public String message;
    public String wsKey;
    public String ssn;
    public String name;
    public String cellPhone;

    // Reads and writes the fields by operation code; 3378 builds the text form
    private  Object accessField(int op, Object... args) {
        // The remainder against a constant XOR OffsetSource.modulus() picks the case, so the fixed
        // codes passed in only mean something together with that runtime value.
        switch (op % (0x5404c6a6 ^ OffsetSource.modulus())) {

            // Remainders 1 to 6 each return one field unchanged, with success boxed as a Boolean.
            case 1:
                return cellPhone;
            case 2:
                return message;
            case 3:
                return name;
            case 4:
                return ssn;
            case 5:
                return wsKey;
            case 6:
                return success;
            // Builds the text form by appending, for each field in turn, a label and then the
            // field's value. The quote characters close the string values.
            case 3378: {
                StringBuilder builder = new StringBuilder();
                // The key is a short, so the XOR result is cut to 16 bits before it is used in the
                // shift below.
                short successKey = (short) (Counter2.nextValue() ^ 0x2cb2);
                // The buffer is sized to the source's length in chars, and code points never
                // outnumber chars, so the loop cannot write past its end.
                int[] successLabel = new int["".length()];
                StringCursor successCursor = new StringCursor("");
                int successLength = 0;
                while (successCursor.hasNext()) {
                    int codePoint = successCursor.nextCodePoint();
                    Transform transform = Transform.forCodePoint(codePoint);
                    // Each code point is turned into a value by its Transform, shifted by the key
                    // XOR the position, and mapped back. For key 6 at position 3, the shift is 6 ^
                    // 3 = 5.
                    successLabel[successLength] = transform.fromValue((successKey ^ successLength) + transform.toValue(codePoint));
                    successLength++;
                }
                // Only the first successLength entries are used to build the String, so the label
                // holds exactly the code points produced.
                builder.append(new String(successLabel, 0, successLength)).append(success);
                short messageKey = (short) (ProcessInfo.processId() ^ 0x4c1a);
                int[] messageLabel = new int["".length()];
                StringCursor messageCursor = new StringCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext()) {
                    int codePoint = messageCursor.nextCodePoint();
                    Transform transform = Transform.forCodePoint(codePoint);
                    // The message label subtracts the shift instead of adding it. For key 4 at
                    // position 1, the value drops by 4 ^ 1 = 5.
                    messageLabel[messageLength] = transform.fromValue(transform.toValue(codePoint) - (messageKey ^ messageLength));
                    messageLength++;
                }
                builder.append(new String(messageLabel, 0, messageLength)).append(message).append('\'');
                // Two separate Entropy calls give independent key and offset values. The shift is
                // key plus position minus offset.
                short ssnKey = (short) (Entropy.nextEntropy() ^ 0xffff8878);
                short ssnOffset = (short) (Entropy.nextEntropy() ^ 0xffffabaa);
                int[] ssnLabel = new int["".length()];
                StringCursor ssnCursor = new StringCursor("");
                int ssnLength = 0;
                while (ssnCursor.hasNext()) {
                    int codePoint = ssnCursor.nextCodePoint();
                    Transform transform = Transform.forCodePoint(codePoint);
                    ssnLabel[ssnLength] = transform.fromValue(ssnKey + ssnLength + transform.toValue(codePoint) - ssnOffset);
                    ssnLength++;
                }
                builder.append(new String(ssnLabel, 0, ssnLength)).append(ssn).append('\'');
                short wsKeyMask = (short) (RandomState.randomInt() ^ 0x4141);
                short wsKeyStep = (short) (RandomState.randomInt() ^ 0xb68);
                int[] wsKeyLabel = new int["".length()];
                StringCursor wsKeyCursor = new StringCursor("");
                int wsKeyLength = 0;
                while (wsKeyCursor.hasNext()) {
                    int codePoint = wsKeyCursor.nextCodePoint();
                    Transform transform = Transform.forCodePoint(codePoint);
                    int value = transform.toValue(codePoint);
                    short[] table = ShortTable.VALUES;
                    // The table index wraps with modulo, so positions past the table's end reuse
                    // its entries. The ^ operator binds looser than +, so the table entry is XORed
                    // with the whole sum. With mask 5, step 2 and position 3, the shift is table[3
                    // % n] ^ (5 + 5 + 6) = table[3 % n] ^ 16.
                    wsKeyLabel[wsKeyLength] = transform.fromValue((table[wsKeyLength % table.length] ^ wsKeyMask + wsKeyMask + wsKeyLength * wsKeyStep) + value);
                    wsKeyLength++;
                }
                // The label before name comes from Bootstrap.decodeText rather than a local loop,
                // keyed by two separate RandomSource values.
                builder.append(new String(wsKeyLabel, 0, wsKeyLength)).append(wsKey).append('\'')
                        .append(Bootstrap.decodeText("", (short) (RandomSource.nextRandomInt() ^ 0xffffbecf),
                        (short) (RandomSource.nextRandomInt() ^ 0xffff8bf8))).append(name).append('\'');
                short cellPhoneKey = (short) (RandomSource.nextRandomInt() ^ 0xffffd680);
                int[] cellPhoneLabel = new int["".length()];
                StringCursor cellPhoneCursor = new StringCursor("");
                int cellPhoneLength = 0;
                while (cellPhoneCursor.hasNext()) {
                    int codePoint = cellPhoneCursor.nextCodePoint();
                    Transform transform = Transform.forCodePoint(codePoint);
                    // The shift here is key plus position, subtracted. For key 10 at position 2,
                    // the value drops by 12.
                    cellPhoneLabel[cellPhoneLength] = transform.fromValue(transform.toValue(codePoint) - (cellPhoneKey + cellPhoneLength));
                    cellPhoneLength++;
                }
                // The closing brace ends the text after the last field.
                return builder.append(new String(cellPhoneLabel, 0, cellPhoneLength)).append(cellPhone).append('\'').append('}').toString();
            }
            // Remainders 7 to 12 each store args[0] into one field and return null. A wrongly
            // typed argument makes its cast throw ClassCastException.
            case 7:
                cellPhone = (java.lang.String) args[0];
                return  null;
            case 10:
                ssn = (java.lang.String) args[0];
                return  null;
            case 9:
                name = (java.lang.String) args[0];
                return  null;
            case 11:
                // Unboxing a null Boolean here throws NullPointerException, so success can never
                // be set to null.
                success = (java.lang.Boolean) args[0];
                return  null;
            case 8:
                message = (java.lang.String) args[0];
                return  null;
            case 12:
                wsKey = (java.lang.String) args[0];
                return null;
        }
        // Remainders matched by no case fall out of the switch and yield null.
        return  null;
    }

        /**
         * Exposes the same switch as the members below, so outside callers can read or write any
         * field by code.
         */
        public Object dispatch(int op, Object... args) {
            return  accessField(op,args);
    }



	/**
	 * Each setter passes a fixed code and its value. Which field is written depends on that code's
	 * remainder at runtime.
	 */
	public void setSuccess(boolean success) {
		// The boolean is autoboxed into the varargs array before the switch reads it back as a
		// Boolean.
		accessField(327774,success);
	}



	public void setMessage(String message) {
	accessField(47314,message);
	}



	public void setWsKey(String wsKey) {
		accessField(67592,wsKey);
	}



	public void setSsn(String ssn) {
		accessField(253435,ssn);
	}



	public void setName(String name) {
		accessField(277087,name);
	}



	public void setCellPhone(String cellPhone) {
		accessField(280464,cellPhone);
	}



	@Override
	public String toString() {
        // No arguments are passed. The cast expects the text case to be reached; a case returning
        // null yields a null String.
        return (String) accessField(57442);
	}
}
