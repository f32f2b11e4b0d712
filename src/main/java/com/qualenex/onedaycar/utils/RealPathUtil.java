/*
 * Turns an Android Uri into a file-system path, or returns null when it cannot. Every public
 * static method passes a fixed code and its arguments to resolveUri, one switch whose branches
 * call back through those methods. Document Uris on API 19+ are sorted by the authority checks.
 * They are split by a separator decoded at run time, then resolved either by joining onto the
 * external storage directory or by querying a ContentResolver through getDataColumn. Other Uris
 * are matched by scheme, and the result is either queried or the Uri's own path. Each literal is
 * rebuilt per character with Transform and keys from the integrity sources.
 */
package com.qualenex.onedaycar.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import app.integrity.Bootstrap;
import app.integrity.Counter2;
import app.integrity.Entropy;
import integrity.OffsetSource;
import app.integrity.ProcessInfo;
import integrity.RandomSource;
import app.integrity.RandomState;
import integrity.SeedSource;
import app.integrity.SeededRandom;
import app.integrity.ShortTable;
import app.integrity.StringCursor;
import app.integrity.Transform;

public class RealPathUtil {
    // Selects the operation from the call code; the loops decode obfuscated strings.
    public static Object resolveUri(int op, Object... args) {
        // The remainder of the code modulo (0x5404c6a6 XOR OffsetSource.value()) selects the case,
        // and any remainder with no case reaches default and returns null.
        switch (op % (0x5404c6a6 ^ OffsetSource.value())) {
            case 2: {
                Context context = (Context) args[0];
                Uri uri = (Uri) args[1];
                String selection = (String) args[2];
                String[] selectionArgs = (String[]) args[3];
                // The key comes from SeedSource XOR 22206 and is truncated to a short for the
                // per-character formula.
                int key = 22206 ^ SeedSource.value();
                short key2 = (short) key;
                int[] chars = new int["".length()];
                StringCursor source = new StringCursor("");
                int idx1 = 0;
                while (source.hasMore()) {
                    int codePoint = source.nextChar();
                    Transform transform = Transform.forCode(codePoint);
                    int offset = transform.offset(codePoint);
                    short[] sArr = ShortTable.values;
                    // Because + binds tighter than ^, this is table entry XOR (2*key2 + idx1),
                    // plus offset; with key2 = 3 at idx1 = 1, the entry is XORed with 7.
                    chars[idx1] = transform.decode((sArr[idx1 % sArr.length] ^ key2 + key2 + idx1) + offset);
                    idx1++;
                }
                // A one-column projection; the same decoded name is used again to look up the
                // column index in the result.
                String[] projection = {new String(chars, 0, idx1)};
                Cursor cursor = null;
                try {
                    // A null sort order is passed; selection and selectionArgs go through
                    // unchanged and may be null.
                    cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                    // Only the first row is read; a null cursor or an empty result gives null.
                    if (cursor != null && cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException if the column is
                        // absent; the finally block still closes the cursor.
                        return cursor.getString(cursor.getColumnIndexOrThrow(projection[0x0]));
                    }
                } finally {
                    // The finally block runs on every exit, including the return inside try, so
                    // the cursor is always closed once opened.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return null;
            }
            case 3: {
                // Re-enters resolveUri through the API-19 wrapper with that method's own code.
                return getRealPathFromURI_API19((Context) args[0], (Uri) args[1]);
            }
            case 4: {
                Context context = (Context) args[0];
                Uri uri = (Uri) args[1];
                // The SDK check guards DocumentsContract.isDocumentUri, which exists from API 19;
                // older platforms and non-document Uris take the scheme branch.
                if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
                    boolean externalStorageDocument = isExternalStorageDocument(uri);
                    short key = (short) (ProcessInfo.value() ^ 0x51ed);
                    short key2 = (short) (ProcessInfo.value() ^ 0x15ff);
                    int[] chars2 = new int["".length()];
                    StringCursor source = new StringCursor("");
                    int idx2 = 0;
                    while (source.hasMore()) {
                        int codePoint2 = source.nextChar();
                        Transform transform2 = Transform.forCode(codePoint2);
                        // * binds before ^, so the subtracted term is (idx2*key2) XOR key.
                        chars2[idx2] = transform2.decode(transform2.offset(codePoint2) - (idx2 * key2 ^ key));
                        idx2++;
                    }
                    // String.split treats this separator as a regular expression.
                    String separator = new String(chars2, 0, idx2);
                    if (externalStorageDocument) {
                        // The document ID is split into a type before the separator and a
                        // remainder after it; the later split[1] throws
                        // ArrayIndexOutOfBoundsException if the ID has no separator.
                        String[] split = DocumentsContract.getDocumentId(uri).split(separator);
                        String type = split[0];
                        short key4 = (short) (SeededRandom.cachedInt() ^ 0xffffa96d);
                        int[] chars3 = new int["".length()];
                        StringCursor source2 = new StringCursor("");
                        int idx3 = 0;
                        while (source2.hasMore()) {
                            int codePoint3 = source2.nextChar();
                            Transform transform3 = Transform.forCode(codePoint3);
                            // Three times key4 plus the index is subtracted from each offset.
                            chars3[idx3] = transform3.decode(transform3.offset(codePoint3) - (key4 + key4 + key4 + idx3));
                            idx3++;
                        }
                        // The comparison ignores case; on a mismatch no other branch is tried and
                        // the method reaches the final return null.
                        if (new String(chars3, 0, idx3).equalsIgnoreCase(type)) {
                            StringBuilder append = new StringBuilder().append(Environment.getExternalStorageDirectory());
                            short key5 = (short) (RandomSource.nextRandomInt() ^ 0xffffeada);
                            int[] chars4 = new int["".length()];
                            StringCursor source3 = new StringCursor("");
                            int idx4 = 0;
                            while (source3.hasMore()) {
                                int codePoint4 = source3.nextChar();
                                Transform transform4 = Transform.forCode(codePoint4);
                                chars4[idx4] = transform4.decode((key5 ^ idx4) + transform4.offset(codePoint4));
                                idx4++;
                            }
                            // Joins the external storage directory, a decoded segment and
                            // split[1]; any parts after a second separator are dropped.
                            return append.append(new String(chars4, 0, idx4)).append(split[0x1]).toString();
                        }
                    } else if (isDownloadsDocument(uri)) {
                        String id = DocumentsContract.getDocumentId(uri);
                        // The key comes from RandomState.randomInt() XOR 0x2eed; the subtracted
                        // term is key4 XOR index.
                        short key4 = (short) (RandomState.randomInt() ^ 0x2eed);
                        int[] chars5 = new int["".length()];
                        StringCursor source4 = new StringCursor("");
                        int idx4 = 0;
                        while (source4.hasMore()) {
                            int codePoint5 = source4.nextChar();
                            Transform transform5 = Transform.forCode(codePoint5);
                            chars5[idx4] = transform5.decode(transform5.offset(codePoint5) - (key4 ^ idx4));
                            idx4++;
                        }
                        Uri contentUri;
                        try {
                            // The document ID must parse as a long; otherwise
                            // NumberFormatException is caught and null is returned before any
                            // query.
                            contentUri = ContentUris.withAppendedId(Uri.parse(new String(chars5, 0, idx4)), Long.valueOf(id).longValue());
                        } catch (NumberFormatException e) {
                            return null;
                        }
                        // Queries the built Uri with no selection, so the first row's decoded
                        // column is the result.
                        return getDataColumn(context, contentUri, null, null);
                    } else if (isMediaDocument(uri)) {
                        String[] split2 = DocumentsContract.getDocumentId(uri).split(separator);
                        String type2 = split2[0];
                        Uri contentUri = null;
                        // Three decoded type names are tried in order with case-sensitive equals,
                        // mapping to the images, video and audio collections; contentUri stays
                        // null if none match.
                        if (Bootstrap.decodeText("", (short) (RandomState.randomInt() ^ 0x58dc), (short) (RandomState.randomInt() ^ 0x7345)).equals(type2)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else {
                            short key6 = (short) (RandomSource.nextRandomInt() ^ 0xfffff3cf);
                            short key7 = (short) (RandomSource.nextRandomInt() ^ 0xffff82bb);
                            int[] chars6 = new int["".length()];
                            StringCursor source5 = new StringCursor("");
                            int idx11 = 0;
                            while (source5.hasMore()) {
                                int codePoint6 = source5.nextChar();
                                Transform transform6 = Transform.forCode(codePoint6);
                                int offset2 = transform6.offset(codePoint6);
                                short[] sArr2 = ShortTable.values;
                                // As in the projection decode, + binds first, so this is table
                                // entry XOR (2*key6 + idx11*key7), plus offset2.
                                chars6[idx11] = transform6.decode((sArr2[idx11 % sArr2.length] ^ key6 + key6 + idx11 * key7) + offset2);
                                idx11++;
                            }
                            if (new String(chars6, 0, idx11).equals(type2)) {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else {
                                short key9 = (short) (RandomState.randomInt() ^ 0x450);
                                short key10 = (short) (RandomState.randomInt() ^ 0x59ee);
                                int[] chars7 = new int["".length()];
                                StringCursor source6 = new StringCursor("");
                                int idx14 = 0;
                                while (source6.hasMore()) {
                                    int codePoint7 = source6.nextChar();
                                    Transform transform7 = Transform.forCode(codePoint7);
                                    // (idx14*key10) XOR key9, added to the offset rather than
                                    // subtracted.
                                    int idx15 = idx14 * key10 ^ key9;
                                    chars7[idx14] = transform7.decode(idx15 + transform7.offset(codePoint7));
                                    idx14++;
                                }
                                if (new String(chars7, 0, idx14).equals(type2)) {
                                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                }
                            }
                        }
                        // The part after the separator becomes the only selection argument for the
                        // decoded selection clause.
                        String[] mediaSelectionArgs = {split2[0x1]};
                        short key11 = (short) (SeedSource.value() ^ 0xe0e);
                        int[] chars8 = new int["".length()];
                        StringCursor source7 = new StringCursor("");
                        int idx17 = 0;
                        while (source7.hasMore()) {
                            int codePoint8 = source7.nextChar();
                            Transform transform8 = Transform.forCode(codePoint8);
                            int idx18 = key11 + idx17;
                            chars8[idx17] = transform8.decode(transform8.offset(codePoint8) - idx18);
                            idx17++;
                        }
                        // An unrecognised media type returns null without querying.
                        return contentUri == null ? null : getDataColumn(context, contentUri, new String(chars8, 0, idx17), mediaSelectionArgs);
                    }
                } else {
                    // A non-document Uri is compared, ignoring case, against two decoded scheme
                    // strings in turn; a null scheme matches neither, since equalsIgnoreCase(null)
                    // is false.
                    String scheme = uri.getScheme();
                    short key12 = (short) (SeedSource.value() ^ 0x5291);
                    short key13 = (short) (SeedSource.value() ^ 0x331b);
                    int[] chars9 = new int["".length()];
                    StringCursor source8 = new StringCursor("");
                    int idx20 = 0;
                    while (source8.hasMore()) {
                        int codePoint9 = source8.nextChar();
                        Transform transform9 = Transform.forCode(codePoint9);
                        int idx21 = key12 + idx20;
                        // Subtracts (key12 + idx20) and then key13 from each offset.
                        chars9[idx20] = transform9.decode(transform9.offset(codePoint9) - idx21 - key13);
                        idx20++;
                    }
                    if (new String(chars9, 0, idx20).equalsIgnoreCase(scheme)) {
                        // On the first scheme match, a Uri whose authority passes
                        // isGooglePhotosUri yields its last path segment directly; any other is
                        // queried.
                        return isGooglePhotosUri(uri) ? uri.getLastPathSegment() : getDataColumn(context, uri, null, null);
                    }
                    String scheme2 = uri.getScheme();
                    short key14 = (short) (SeedSource.value() ^ 0x3097);
                    int[] chars10 = new int["".length()];
                    StringCursor source9 = new StringCursor("");
                    int idx23 = 0;
                    while (source9.hasMore()) {
                        int codePoint10 = source9.nextChar();
                        Transform transform10 = Transform.forCode(codePoint10);
                        chars10[idx23] = transform10.decode(key14 + idx23 + transform10.offset(codePoint10));
                        idx23++;
                    }
                    if (new String(chars10, 0, idx23).equalsIgnoreCase(scheme2)) {
                        // On the second scheme match, the Uri's own path is returned; matching
                        // neither scheme falls to null.
                        return uri.getPath();
                    }
                }
                return null;
            }
            case 5: {
                // Cases 5 to 8 each compare the authority with a different decoded string using
                // case-sensitive equals; a null authority gives false, and the result is returned
                // boxed.
                String authority = ((Uri) args[0]).getAuthority();
                short key15 = (short) (Entropy.value() ^ 0xffffe010);
                int[] chars11 = new int["".length()];
                StringCursor source10 = new StringCursor("");
                int idx25 = 0;
                while (source10.hasMore()) {
                    int codePoint11 = source10.nextChar();
                    Transform transform11 = Transform.forCode(codePoint11);
                    // Adds twice key15 plus the index to each offset.
                    chars11[idx25] = transform11.decode(key15 + key15 + idx25 + transform11.offset(codePoint11));
                    idx25++;
                }
                return new String(chars11, 0, idx25).equals(authority);
            }
            case 6: {
                String authority2 = ((Uri) args[0]).getAuthority();
                short key16 = (short) (OffsetSource.value() ^ 0xffff8ef5);
                int[] chars12 = new int["".length()];
                StringCursor source11 = new StringCursor("");
                int idx26 = 0;
                while (source11.hasMore()) {
                    int codePoint12 = source11.nextChar();
                    Transform transform12 = Transform.forCode(codePoint12);
                    // Adds three times key16 plus the index.
                    chars12[idx26] = transform12.decode(key16 + key16 + key16 + idx26 + transform12.offset(codePoint12));
                    idx26++;
                }
                return new String(chars12, 0, idx26).equals(authority2);
            }
            case 7: {
                String authority3 = ((Uri) args[0]).getAuthority();
                short key17 = (short) (OffsetSource.value() ^ 0xffffba0a);
                short key18 = (short) (OffsetSource.value() ^ 0xffffdb15);
                int[] chars13 = new int["".length()];
                StringCursor source12 = new StringCursor("");
                int idx27 = 0;
                while (source12.hasMore()) {
                    int codePoint13 = source12.nextChar();
                    Transform transform13 = Transform.forCode(codePoint13);
                    // Adds key17, the index and key18 around the offset.
                    chars13[idx27] = transform13.decode(key17 + idx27 + transform13.offset(codePoint13) + key18);
                    idx27++;
                }
                return new String(chars13, 0, idx27).equals(authority3);
            }
            case 8: {
                String authority4 = ((Uri) args[0]).getAuthority();
                short key19 = (short) (Counter2.value() ^ 0x7282);
                int[] chars14 = new int["".length()];
                StringCursor source13 = new StringCursor("");
                int idx29 = 0;
                while (source13.hasMore()) {
                    int codePoint14 = source13.nextChar();
                    Transform transform14 = Transform.forCode(codePoint14);
                    int offset3 = transform14.offset(codePoint14);
                    short[] sArr3 = ShortTable.values;
                    // Subtracts table entry XOR (key19 + idx29), with + again binding before ^.
                    chars14[idx29] = transform14.decode(offset3 - (sArr3[idx29 % sArr3.length] ^ key19 + idx29));
                    idx29++;
                }
                return new String(chars14, 0, idx29).equals(authority4);
            }
            default:
                return null;
        }
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Passes the four arguments in the order the query branch reads them from args.
        return (String) resolveUri(114888, context, uri, selection, selectionArgs);
    }

    public static String getRealPath(Context context, Uri fileUri) {
        return (String) resolveUri(94615, context, fileUri);
    }

    public static String getRealPathFromURI_API19(final Context context, final Uri uri) {
        return (String) resolveUri(324388, context, uri);
    }

    public static boolean isDownloadsDocument(Uri uri) {
        // The Boolean from resolveUri is unboxed here; the other three authority checks do the
        // same.
        return ((Boolean) resolveUri(293978, uri)).booleanValue();
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return ((Boolean) resolveUri(57449, uri)).booleanValue();
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return ((Boolean) resolveUri(114893, uri)).booleanValue();
    }

    public static boolean isMediaDocument(Uri uri) {
        return ((Boolean) resolveUri(243296, uri)).booleanValue();
    }

}
