/*
 * Handles push broadcasts by logging them. It logs the received intent, reads a sender extra, and
 * when the intent's action contains the app's package name, compares the sender against four
 * values in order. A match logs a generated label plus the message read from the bundle under a
 * shared key. Other outcomes log a fixed notice or nothing. onReceive and dispatch both reach the
 * work through one private switch keyed by operation code. The log strings are produced at runtime
 * by shifting code points through Transform, or by helper decoders, with keys from runtime
 * sources.
 */
package com.qualenex.onedaycar.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.integrity.Bootstrap;
import app.integrity.Counter2;
import app.integrity.DeviceProbe;
import integrity.OffsetSource;
import app.integrity.ProcessInfo;
import integrity.RandomSource;
import app.integrity.RandomState;
import app.integrity.SeededRandom;
import app.integrity.ShortTable;
import app.integrity.StringCursor;
import app.integrity.Transform;
import app.integrity.Utils;
import app.integrity.ZipSignatureUtils;

public class PushActionReceiver extends BroadcastReceiver {

	/**
	 * The logger name is computed once, at class initialization, from a key mixed with the process
	 * id.
	 */
	public static final Logger LOG = LoggerFactory.getLogger(ZipSignatureUtils.decodeShifted("",
			(short) (ProcessInfo.processId() ^ 0x4b8b)));

	// Logs the push extra for intents addressed to this package
	private Object handleReceive(int op, Object... args) {
		// The remainder against a constant XOR OffsetSource.modulus() selects the case. Any
		// unmatched code returns null.
		switch (op % (0x5404c6a6 ^ OffsetSource.modulus())) {

			case 3: {
				Context context = (Context) args[0];
				Intent intent = (Intent) args[1];

				// receivedKey is added three times plus the position. For key 10 at position 2,
				// the value rises by 32.
				short receivedKey = (short) (RandomSource.nextRandomInt() ^ 0xffffd1d2);
				int[] receivedText = new int["".length()];
				StringCursor receivedCursor = new StringCursor("");
				int receivedLength = 0;
				while (receivedCursor.hasNext()) {
					int codePoint = receivedCursor.nextCodePoint();
					Transform transform = Transform.forCodePoint(codePoint);
					receivedText[receivedLength] = transform.fromValue(receivedKey + receivedKey + receivedKey + receivedLength + transform.toValue(codePoint));
					receivedLength++;
				}
				// SLF4J substitutes the intent for a {} placeholder in the message if the pattern
				// has one.
				LOG.info(new String(receivedText, 0, receivedLength), intent);

				// Both parts of the shift come from OffsetSource.modulus(), the same source that
				// selects the switch case.
				short extraNameKey = (short) (OffsetSource.modulus() ^ 0xfffffa9c);
				short extraNameOffset = (short) (OffsetSource.modulus() ^ 0xffffac8b);
				int[] extraNameText = new int["".length()];
				StringCursor extraNameCursor = new StringCursor("");
				int extraNameLength = 0;
				while (extraNameCursor.hasNext()) {
					int codePoint = extraNameCursor.nextCodePoint();
					Transform transform = Transform.forCodePoint(codePoint);
					extraNameText[extraNameLength] = transform.fromValue(extraNameKey + extraNameLength + transform.toValue(codePoint) + extraNameOffset);
					extraNameLength++;
				}
				// getStringExtra returns null when the extra is absent, which sends control to the
				// branch below.
				String from = intent.getStringExtra(new String(extraNameText, 0, extraNameLength));
				if (from == null) {
					short labelKey = (short) (RandomState.randomInt() ^ 0x4532);
					int[] labelText = new int["".length()];
					StringCursor labelCursor = new StringCursor("");
					int labelLength = 0;
					while (labelCursor.hasNext()) {
						int codePoint = labelCursor.nextCodePoint();
						Transform transform = Transform.forCodePoint(codePoint);
						int value = transform.toValue(codePoint);
						short[] table = ShortTable.VALUES;
						// ^ binds looser than +, so the table entry is XORed with key plus
						// position before being subtracted.
						labelText[labelLength] = transform.fromValue(value - (table[labelLength % table.length] ^ labelKey + labelLength));
						labelLength++;
					}
					LOG.info(new String(labelText, 0, labelLength));
				} else {
					String action = intent.getAction();
					// The null check must come first because contains would throw on a null
					// action. The test is a substring match, so any action containing the package
					// name passes.
					if (action != null && action.contains(context.getPackageName())) {
						Bundle bundle = intent.getExtras();

						// An intent with no extras only gets a notice logged. Without this check,
						// the lookups below would dereference a null bundle.
						if (bundle == null) {
							LOG.info(DeviceProbe.decodeKey("",
									(short) (Counter2.nextValue() ^ 0x853), (short) (Counter2.nextValue() ^ 0x5f6b)));
						} else {
							// from is known to be non-null here, so equals cannot throw. The
							// sender values are tested in order, and only the first match logs.
							boolean matchesFirstType = from.equals(Utils.decode("",
									(short) (RandomSource.nextRandomInt() ^ 0xffffbdc2)));
							// The bundle key is derived once and shared by all four sender
							// branches, so each reads its message from the same extra.
							String extraKey = DeviceProbe.decodeInt("", (short) (Counter2.nextValue() ^ 0x179d), (short) (Counter2.nextValue() ^ 0x58b0));
							if (matchesFirstType) {
								// getString returns null when the key is missing, and
								// StringBuilder then appends the text null instead of failing.
								final String message = bundle.getString(extraKey);
								StringBuilder builder = new StringBuilder();
								short labelKey = (short) (ProcessInfo.processId() ^ 0x7954);
								int[] labelText = new int["".length()];
								StringCursor labelCursor = new StringCursor("");
								int labelLength = 0;
								while (labelCursor.hasNext()) {
									int codePoint = labelCursor.nextCodePoint();
									Transform transform = Transform.forCodePoint(codePoint);
									int value = transform.toValue(codePoint);
									short[] table = ShortTable.VALUES;
									// With key 3 at position 1, the table entry is XORed with 3 +
									// 3 + 1 = 7 before being added.
									labelText[labelLength] = transform.fromValue((table[labelLength % table.length] ^ labelKey + labelKey + labelLength) + value);
									labelLength++;
								}
								LOG.info(builder.append(new String(labelText, 0, labelLength)).append(message).toString());
							} else {
								short secondTypeKey = (short) (ProcessInfo.processId() ^ 0x394c);
								short secondTypeStep = (short) (ProcessInfo.processId() ^ 0x1f93);
								int[] secondTypeText = new int["".length()];
								StringCursor secondTypeCursor = new StringCursor("");
								int secondTypeLength = 0;
								while (secondTypeCursor.hasNext()) {
									int codePoint = secondTypeCursor.nextCodePoint();
									Transform transform = Transform.forCodePoint(codePoint);
									// Multiplication binds first, then the XOR. Position 2 with
									// step 3 and key 1 gives (6 ^ 1) = 7 subtracted.
									secondTypeText[secondTypeLength] = transform.fromValue(transform.toValue(codePoint) - (secondTypeLength * secondTypeStep ^ secondTypeKey));
									secondTypeLength++;
								}
								if (from.equals(new String(secondTypeText, 0, secondTypeLength))) {
									final String message = bundle.getString(extraKey);
									StringBuilder builder = new StringBuilder();
									short labelKey = (short) (Counter2.nextValue() ^ 0x54d4);
									int[] labelText = new int["".length()];
									StringCursor labelCursor = new StringCursor("");
									int labelLength = 0;
									while (labelCursor.hasNext()) {
										int codePoint = labelCursor.nextCodePoint();
										Transform transform = Transform.forCodePoint(codePoint);
										labelText[labelLength] = transform.fromValue(transform.toValue(codePoint) - (labelKey + labelKey + labelKey + labelLength));
										labelLength++;
									}
									LOG.info(builder.append(new String(labelText, 0, labelLength)).append(message).toString());
								} else {
									short thirdTypeKey = (short) (ProcessInfo.processId() ^ 0x537e);
									int[] thirdTypeText = new int["".length()];
									StringCursor thirdTypeCursor = new StringCursor("");
									int thirdTypeLength = 0;
									while (thirdTypeCursor.hasNext()) {
										int codePoint = thirdTypeCursor.nextCodePoint();
										Transform transform = Transform.forCodePoint(codePoint);
										// The third sender value shifts each code point up by the
										// key XOR the position.
										thirdTypeText[thirdTypeLength] = transform.fromValue((thirdTypeKey ^ thirdTypeLength) + transform.toValue(codePoint));
										thirdTypeLength++;
									}
									if (from.equals(new String(thirdTypeText, 0, thirdTypeLength))) {
										final String message = bundle.getString(extraKey);
										StringBuilder builder = new StringBuilder();
										short labelKey = (short) (SeededRandom.cachedInt() ^ 0xffffd674);
										int[] labelText = new int["".length()];
										StringCursor labelCursor = new StringCursor("");
										int labelLength = 0;
										while (labelCursor.hasNext()) {
											int codePoint = labelCursor.nextCodePoint();
											Transform transform = Transform.forCodePoint(codePoint);
											labelText[labelLength] = transform.fromValue(transform.toValue(codePoint) - (labelKey ^ labelLength));
											labelLength++;
										}
										LOG.info(builder.append(new String(labelText, 0, labelLength)).append(message).toString());
									} else if (from.equals(Bootstrap.decodeName("", (short) (Counter2.nextValue() ^ 0x63c8),
											(short) (Counter2.nextValue() ^ 0x563f)))) {
										final String message = bundle.getString(extraKey);
										StringBuilder builder = new StringBuilder();
										short labelKey = (short) (SeededRandom.cachedInt() ^ 0xffffe4fc);
										short labelStep = (short) (SeededRandom.cachedInt() ^ 0xffff9f3e);
										int[] labelText = new int["".length()];
										StringCursor labelCursor = new StringCursor("");
										int labelLength = 0;
										while (labelCursor.hasNext()) {
											int codePoint = labelCursor.nextCodePoint();
											Transform transform = Transform.forCodePoint(codePoint);
											int value = transform.toValue(codePoint);
											short[] table = ShortTable.VALUES;
											// The label is computed only after the match, so its
											// SeededRandom reads happen only for this sender.
											labelText[labelLength] = transform.fromValue((table[labelLength % table.length] ^ labelKey + labelKey + labelLength * labelStep) + value);
											labelLength++;
										}
										LOG.info(builder.append(new String(labelText, 0, labelLength)).append(message).toString());
									}
								}
							}
						}
					} else {
						// Reached when the action is null or does not contain the package name.
						LOG.info(Bootstrap.decodeText("", (short) (ProcessInfo.processId() ^ 0x6efc),
								(short) (ProcessInfo.processId() ^ 0x69bd)));
					}
				}
				// The case always returns null. Its only effects are log lines.
				return null;
			}
			default:
				return null;
		}

	}

@Override
	public void onReceive(Context context, Intent intent) {
        // Context and intent go in as args[0] and args[1], the order the handling case casts them
        // in.
        handleReceive(185848,context, intent);
	}

	/**
	 * Lets callers run the receive logic with their own code and arguments outside a broadcast.
	 */
	public Object dispatch(int op, Object... args) {
        return handleReceive(op,args);
	}
}
