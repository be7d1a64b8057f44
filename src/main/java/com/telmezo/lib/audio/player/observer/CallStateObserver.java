package com.telmezo.lib.audio.player.observer;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.telmezo.lib.audio.observer.EventObserver;

/**
 * Class used to observe call state events and notify listeners.
 *
 */
public class CallStateObserver extends PhoneStateListener implements EventObserver {

    /**
     * Phone manager.
     */
    private final TelephonyManager _manager;
    
    /**
     * Phone events listener.
     */
    protected final CallStateListener _listener;
    
    /**
     * Last phone state.
     */
    private int _lastState;
    
    public CallStateObserver(Context context, CallStateListener listener) {
    	_manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        _listener = listener;
        // Starting from IDLE means a first IDLE report is dropped as a non-change and never fires
        // onCallEnd.
        _lastState = TelephonyManager.CALL_STATE_IDLE;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.telmezo.lib.audio.observer.EventObserver#start()
     */
    @Override
    public void start() {
    	// Registering makes the telephony service call onCallStateChanged. stop undoes this with
    	// LISTEN_NONE on the same instance.
    	_manager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.telmezo.lib.audio.observer.EventObserver#stop()
     */
    @Override
    public void stop() {
    	_manager.listen(this, PhoneStateListener.LISTEN_NONE);
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see android.telephony.PhoneStateListener#onCallStateChanged(int, java.lang.String)
     */
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
    	// Handle only changes
    	if (_lastState == state) {
    		// Repeated reports of the same state notify nothing.
    		return;
    	}
    	
    	_lastState = state;
    	
    	// Any other state value still updates _lastState but notifies nothing.
    	switch (state) {
    		// Activity end
			case TelephonyManager.CALL_STATE_IDLE:
				_listener.onCallEnd();
				break;
				
			// Activity begin
			case TelephonyManager.CALL_STATE_OFFHOOK:
			// Ringing and off-hook both count as a call begin, so ringing followed by answering
			// fires onCallBegin twice. Listeners must tolerate this.
			case TelephonyManager.CALL_STATE_RINGING:
				_listener.onCallBegin();
				break;
		}
    }

    /**
     * List an interface to handle call events.
     *
     */
    public interface CallStateListener {
        void onCallBegin();
        void onCallEnd();
    }
}
