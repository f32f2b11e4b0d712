package com.dalleria.wellavik_anticapture.manager;

import com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs;

public class RemoteControlStatusCallback implements ICallbackListener{
    public final ICallbackListener listener;
    public final AntiCaptureManager manager;
    
    public RemoteControlStatusCallback(AntiCaptureManager manager, ICallbackListener listener) {
    	this.manager = manager;
        this.listener = listener;
    }
	
	@Override
	public void onCompleted(int serviceCode, String message) {
		switch (serviceCode) {
	    case -55:
	    	// remote control not detected: save status
	    	AntiCapturePrefs.setRemoteControlStatus(AntiCaptureManager.contextOf(manager), false);

	    	// pass the result on to the listener
            listener.onCompleted(serviceCode, message);
	    	break;
	    	
	    case -50:
	    	// remote control detected: save status
	    	AntiCapturePrefs.setRemoteControlStatus(AntiCaptureManager.contextOf(manager), true);

            // pass the result on to the listener
            listener.onCompleted(serviceCode, message);
	    	break;
		}		
	}

}
