/*
 * Records an emulator check result, true for -30 and false for -35, then passes the code and
 * message to the wrapped listener. Any other code is neither stored nor forwarded.
 */
package com.dalleria.wellavik_anticapture.manager;

import com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs;

public class EmulatorStatusCallback implements ICallbackListener{
    public final ICallbackListener listener;
    public final AntiCaptureManager manager;
    
    public EmulatorStatusCallback(AntiCaptureManager manager, ICallbackListener listener) {
    	this.manager = manager;
        this.listener = listener;
    }
	
	@Override
	public void onCompleted(int serviceCode, String message) {
		switch (serviceCode) {
		case -35:
	    	// not an emulator: save status
	    	AntiCapturePrefs.setEmulatorStatus(AntiCaptureManager.contextOf(manager), false);

            // The status is committed before the listener runs.
            listener.onCompleted(serviceCode, message);
			break;

		case -30:
	    	// emulator: save status
	    	AntiCapturePrefs.setEmulatorStatus(AntiCaptureManager.contextOf(manager), true);
	    	
            listener.onCompleted(serviceCode, message);
			break;
		}		
	}

}
