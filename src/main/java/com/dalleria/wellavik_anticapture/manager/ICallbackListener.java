package com.dalleria.wellavik_anticapture.manager;

/** Result of one anti-capture check: -50/-55 display or remote control, -30/-35 emulator. */
public interface ICallbackListener {
    void onCompleted(int serviceCode, String message);
}
