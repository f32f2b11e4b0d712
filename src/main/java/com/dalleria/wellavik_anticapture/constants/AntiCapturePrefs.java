/*
 * Persists the anti-capture switches in app-private SharedPreferences: one start flag, a detection
 * status per check, and a per-check flag saying whether a detection should block. Each setter
 * opens a named preference file, writes one boolean and commits it; its getter opens the same file
 * and reads the same key with a fixed default. A setter and its getter only agree while both name
 * the same file and key. Statuses read false until first written, and block flags read true until
 * written, except rooting, which reads false. A separate XOR helper turns encoded strings into
 * plain ones for callers such as AntiCaptureActivity.
 */
package com.dalleria.wellavik_anticapture.constants;

import android.content.Context;
import android.content.SharedPreferences;

public class AntiCapturePrefs {

    // SharedPreferences
    public static final String basicPrefName           = "PREF_BASIC";
    /**
     * Preference file names. The basic file holds the start flag and the basic block flag. The
     * mirroring, emulator and rooting files each hold one status and one block flag. The
     * remote-control file also holds the remote-control mirroring status. The
     * remote-control-mirroring file holds only its block flag.
     */
    public static final String mirroringPrefName       = "PREF_MIRRORING";
    public static final String remoteControlPrefName   = "PREF_REMOTECONTROL";
    public static final String emulatorPrefName        = "PREF_EMULATOR";
    public static final String rootingPrefName         = "PREF_ROOTING";
    public static final String remoteControlMirroringPrefName = "PREF_REMOTECONTROL_MIRRORING";

    // SharedPreferences Key
    public static final String mirroringStatusKey      = "PREF_KEY_MIRRORING_STATUS";
    /**
     * Status keys. Each is written and read only by the accessor pair below that names it, and
     * always against the same preference file, so moving a key to another file needs both methods
     * changed together.
     */
    public static final String remoteControlStatusKey  = "PREF_KEY_REMOTECONTROL_STATUS";
    public static final String emulatorStatusKey       = "PREF_KEY_EMULATOR_STATUS";
    public static final String rootingStatusKey        = "PREF_KEY_ROOTING_STATUS";
    public static final String remoteControlMirroringStatusKey = "PREF_KEY_REMOTECONTROL_MIRRORING_STATUS";
    public static final String anticaptureStartKey    = "PREF_KEY_ANTICAPTURE_START";

    /**
     * Block-flag keys. Their getters return true when nothing is stored, except the rooting one,
     * which returns false.
     */
    public static final String whenMirroringBlockKey = "PREF_KEY_WHEN_MIRRORING_BLOCK";
    public static final String whenRemoteControlBlockKey = "PREF_KEY_WHEN_REMOTECONTROL_BLOCK";
    public static final String whenEmulatorBlockKey = "PREF_KEY_WHEN_EMULATOR_BLOCK";
    public static final String whenRootingBlockKey = "PREF_KEY_WHEN_ROOTING_BLOCK";
    public static final String whenBasicBlockKey = "PREF_KEY_WHEN_BASIC_BLOCK";
    public static final String whenRemoteControlMirroringBlockKey = "PREF_KEY_WHEN_REMOTECONTROL_MIRRORING_BLOCK";


    /**
     * Decodes a string by XOR-ing its characters, from the end, alternately with 0x3b and 0x44.
     */
    public static String xorDecode(String encoded) {
        // Fills the output from the last index downward, two characters per pass. The final
        // character is therefore always XORed with 0x3b and the one before it with 0x44, whatever
        // the length. For a three-character input, indexes 2 and 0 use 0x3b and index 1 uses 0x44;
        // for four characters, indexes 3 and 1 use 0x3b. XOR with the same key undoes itself, so
        // running the output through again gives back the input. A null argument throws
        // NullPointerException here.
        int i = encoded.length();
        char[] c = new char[i];
        char a = 0x44;
        char b = 0x3b;
        while (--i >= 0) {
            c[i] = (char) (encoded.charAt(i)^ b);
            // Ends an odd-length input after index 0, so the second XOR never reads index -1.
            if (--i < 0) break;
            c[i] = (char) (encoded.charAt(i) ^ a);
        }
        return new String(c);
    }

    /**
     * Saves whether anti-capture has been started.
     */
    public static void setAnticaptureStart(Context context, boolean start) {
        SharedPreferences prefs = context.getSharedPreferences(basicPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(anticaptureStartKey, start);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here as in every setter below.
        editor.commit();
    }

    /**
     * Returns whether anti-capture has been started.
     */
    public static boolean getAnticaptureStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(basicPrefName, Context.MODE_PRIVATE);
        // Reads false until setAnticaptureStart has stored a value.
        return prefs.getBoolean(anticaptureStartKey, false);
    }

    /**
     * Save mirroring status
     */
    public static void setMirroringStatus(Context context, boolean status) {
        // Shares the mirroring file with the mirroring block flag, under a different key.
        SharedPreferences prefs = context.getSharedPreferences(mirroringPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(mirroringStatusKey, status);
        editor.commit();
    }

    /**
     * Return mirroring status
     */
    public static boolean getMirroringStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(mirroringPrefName, Context.MODE_PRIVATE);
        // With the false default, no mirroring is reported before any value is stored.
        return prefs.getBoolean(mirroringStatusKey, false);
    }

    /**
     * Save remote control status
     */
    public static void setRemoteControlStatus(Context context, boolean status) {
        // RemoteControlStatusCallback writes true here on code -50 and false on -55.
        SharedPreferences prefs = context.getSharedPreferences(remoteControlPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(remoteControlStatusKey, status);
        editor.commit();
    }

    /**
     * Return remote control status
     */
    public static boolean getRemoteControlStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(remoteControlPrefName, Context.MODE_PRIVATE);
        // Reads false until the remote-control check has stored a result.
        return prefs.getBoolean(remoteControlStatusKey, false);
    }

    /**
     * Save emulator status
     */
    public static void setEmulatorStatus(Context context, boolean status) {
        // EmulatorStatusCallback writes true here on code -30 and false on -35.
        SharedPreferences prefs = context.getSharedPreferences(emulatorPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(emulatorStatusKey, status);
        editor.commit();
    }

    /**
     * Return emulator status
     */
    public static boolean getEmulatorStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(emulatorPrefName, Context.MODE_PRIVATE);
        // EmulatorStatusCallback commits this before notifying its listener, so a read made from
        // inside that listener already sees the new result.
        return prefs.getBoolean(emulatorStatusKey, false);
    }

    /**
     * Save rooting status
     */
    public static void setRootingStatus(Context context, boolean status) {
        // Stored in the rooting file, beside the rooting block flag.
        SharedPreferences prefs = context.getSharedPreferences(rootingPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(rootingStatusKey, status);
        editor.commit();
    }

    /**
     * Return rooting status
     */
    public static boolean getRootingStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(rootingPrefName, Context.MODE_PRIVATE);
        // Reads false until a rooting result has been stored.
        return prefs.getBoolean(rootingStatusKey, false);
    }

    /**
     * Save remote control mirroring status
     */
    public static void setRemoteControlMirroringStatus(Context context, boolean status) {
        // Writes to the remote-control file under its own key, not to the remote-control-mirroring
        // file that holds its block flag. The getter below reads the same remote-control file, so
        // the pair stays consistent.
        SharedPreferences prefs = context.getSharedPreferences(remoteControlPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(remoteControlMirroringStatusKey, status);
        editor.commit();
    }

    /**
     * Return remote control mirroring status
     */
    public static boolean getRemoteControlMirroringStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(remoteControlPrefName, Context.MODE_PRIVATE);
        // Reads false until setRemoteControlMirroringStatus has stored a value.
        return prefs.getBoolean(remoteControlMirroringStatusKey, false);
    }


    /**
     * Saves whether to block when mirroring is detected.
     */
    public static void setWhenMirroringBlock(Context context, boolean whenDetectedMirroring) {
        SharedPreferences prefs = context.getSharedPreferences(mirroringPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(whenMirroringBlockKey, whenDetectedMirroring);
        editor.commit();
    }

    public static boolean getWhenMirroringBlock(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(mirroringPrefName, Context.MODE_PRIVATE);
        // With the default true, blocking on mirroring stays on until it is switched off.
        return prefs.getBoolean(whenMirroringBlockKey, true);
    }


    /**
     * Saves whether to block when remote control is detected.
     */
    public static void setWhenRemoteControlBlock(Context context, boolean whenDetectedRemoteControl) {
        // Shares the remote-control file with both remote-control statuses.
        SharedPreferences prefs = context.getSharedPreferences(remoteControlPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(whenRemoteControlBlockKey, whenDetectedRemoteControl);
        editor.commit();
    }

    public static boolean getWhenRemoteControlBlock(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(remoteControlPrefName, Context.MODE_PRIVATE);
        // RemoteControlBlockHandler reads this on every result before it looks at the code. With
        // the default true, it acts on both -50 and -55.
        return prefs.getBoolean(whenRemoteControlBlockKey, true);
    }


    public static void setWhenEmulatorBlock(Context context, boolean whenDetectedEmulator) {
        SharedPreferences prefs = context.getSharedPreferences(emulatorPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(whenEmulatorBlockKey, whenDetectedEmulator);
        editor.commit();
    }

    public static boolean getWhenEmulatorBlock(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(emulatorPrefName, Context.MODE_PRIVATE);
        // EmulatorBlockHandler reads this only on code -30. With the default true, an emulator
        // result shows the overlay whenever overlay permission is granted.
        return prefs.getBoolean(whenEmulatorBlockKey, true);
    }


    public static void setWhenRootingBlock(Context context, boolean whenDetectedRooting) {
        SharedPreferences prefs = context.getSharedPreferences(rootingPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(whenRootingBlockKey, whenDetectedRooting);
        editor.commit();
    }

    public static boolean getWhenRootingBlock(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(rootingPrefName, Context.MODE_PRIVATE);
        // Unlike the other block flags, this returns false when nothing is stored, so rooting
        // blocks only after it is set to true.
        return prefs.getBoolean(whenRootingBlockKey, false);
    }


    /**
     * Kept in the basic file beside the start flag.
     */
    public static void setWhenBasicBlock(Context context, boolean whenDetectedEmptyMarkView) {
        SharedPreferences prefs = context.getSharedPreferences(basicPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(whenBasicBlockKey, whenDetectedEmptyMarkView);
        editor.commit();
    }

    public static boolean getWhenBasicBlock(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(basicPrefName, Context.MODE_PRIVATE);
        // Returns true when nothing is stored.
        return prefs.getBoolean(whenBasicBlockKey, true);
    }


    /**
     * The only value kept in the remote-control-mirroring file.
     */
    public static void setWhenRemoteControlMirroringBlock(Context context, boolean whenDetectedRemoteControlMirroring) {
        SharedPreferences prefs = context.getSharedPreferences(remoteControlMirroringPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(whenRemoteControlMirroringBlockKey, whenDetectedRemoteControlMirroring);
        editor.commit();
    }

    public static boolean getWhenRemoteControlMirroringBlock(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(remoteControlMirroringPrefName, Context.MODE_PRIVATE);
        // Returns true when nothing is stored, like most block flags.
        return prefs.getBoolean(whenRemoteControlMirroringBlockKey, true);
    }

}
