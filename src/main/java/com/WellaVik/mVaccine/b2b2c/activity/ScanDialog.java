package com.WellaVik.mVaccine.b2b2c.activity;

/** Owner of a plain scan dialog; ScanDialogDismissListener only keeps a reference to it. */
public final class ScanDialog {
}
