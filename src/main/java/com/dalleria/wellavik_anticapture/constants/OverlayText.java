package com.dalleria.wellavik_anticapture.constants;

/** Texts of the black overlay; when left empty OverlayManager shows its own defaults. */
public final class OverlayText {
    public static String title = "";
    public static String message = "";
}
