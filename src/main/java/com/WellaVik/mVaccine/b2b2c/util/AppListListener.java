package com.WellaVik.mVaccine.b2b2c.util;

/** Handed on with the installed-app list upload; the SDK's callers use no members of it. */
public interface AppListListener {
}
