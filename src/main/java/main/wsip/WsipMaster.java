/*
 * Wraps a pjsua2 SIP stack behind one process-wide instance. getInstance creates it lazily with a
 * WsipApp, init starts the app, and setAccount adds a SIP account. makeCall, DTMF, mute, hold,
 * speaker and Bluetooth routing then all act on the single current call. The account and call
 * fields are the shared state, and most call operations return false or do nothing while no call
 * exists. endCall hangs up and also drops the account. unregister tears down the app and clears
 * the singleton, so the next getInstance builds a fresh instance.
 */
package main.wsip;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import main.wsip.models.WsipAccount;
import main.wsip.models.WsipAccountCallback;
import main.wsip.models.WsipApp;
import main.wsip.models.WsipCall;
import main.wsip.models.WsipCallOnCallState;
import main.wsip.models.WsipLogWriter;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSendDtmfParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.LogWriter;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsua_call_flag;
import org.pjsip.pjsua2.pjsua_call_media_status;
import org.pjsip.pjsua2.pjsua_dtmf_method;
import org.pjsip.pjsua2.pjsua_stun_use;

public class WsipMaster {
	
	/**
	 * Set back to null by removeInstance, after which getInstance builds a new instance bound to
	 * the context then passed.
	 */
	private static WsipMaster SIP_MASTER;
	private Context context;
	
	private WsipApp app                     = null;
	private WsipAccount account             = null;
	private WsipCall call                   = null;
	private WsipCallOnCallState onCallState = null; 
	/**
	 * Records whether this side put the call on hold, so onHold can skip requests that would not
	 * change state.
	 */
	boolean localHold = false;
	
	private WsipMaster(Context context) {
		this.app = new WsipApp();
		this.context = context;
	}
	
	public static void removeInstance() {
		SIP_MASTER = null;
	}
	
	/**
	 * The context is stored only when the instance is first created; later calls ignore their
	 * argument.
	 */
	public static WsipMaster getInstance(Context context) {
		if (SIP_MASTER == null) {
			SIP_MASTER = new WsipMaster(context);
		}		
		return SIP_MASTER;
	}
	
	public WsipCallOnCallState getOnCallState() {
		return onCallState;
	}
	
	public WsipMaster setOnCallState(WsipCallOnCallState onCallState) {
		this.onCallState = onCallState;
		return this;
	}
	
	public WsipMaster init() {
		return this.init(50, 5061, new WsipLogWriter());
	}
	
	public WsipMaster init(long tHandlerCheckMsec, int tLogLevel, LogWriter tLogWriter) {	
		this.app.init(tHandlerCheckMsec, tLogLevel, tLogWriter);
		return this;
	}
	
	/**
	 * An empty username leaves the credential list empty, so no digest credentials are offered,
	 * and an empty proxy leaves the proxy list empty. A null username or proxy throws at length().
	 */
	public WsipMaster setAccount(String domain, String server, String proxy, String username, String password, WsipAccountCallback accountCallback) {
		AccountConfig accCfg = new AccountConfig();
		accCfg.setIdUri(domain);
		accCfg.getRegConfig().setRegistrarUri(server);
		AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
		creds.clear();
		if (username.length() != 0) {
			// The realm "*" lets these credentials answer a challenge from any realm.
			creds.add(new AuthCredInfo("Digest", "*", username, 0, password));
		}
		StringVector proxies = accCfg.getSipConfig().getProxies();
		proxies.clear();
		if (proxy.length() != 0) {
			proxies.add(proxy);
		}
		
		// ICE, TURN and STUN are off for both media and signalling, and Contact/Via rewriting is
		// disabled, so the account makes no NAT traversal attempts.
		accCfg.getNatConfig().setIceEnabled(false);
		accCfg.getNatConfig().setTurnEnabled(false);
		accCfg.getNatConfig().setMediaStunUse(pjsua_stun_use.PJSUA_STUN_USE_DISABLED);
		accCfg.getNatConfig().setSipStunUse(pjsua_stun_use.PJSUA_STUN_USE_DISABLED);
		accCfg.getVideoConfig().delete();
		accCfg.getNatConfig().setContactRewriteUse(0);
		accCfg.getNatConfig().setViaRewriteUse(0);
		
		// Session timer with a 90-second minimum and a requested 1800-second session interval.
		accCfg.getCallConfig().setTimerMinSESec(90);
		accCfg.getCallConfig().setTimerSessExpiresSec(1800);
		
		try {
			// On failure the account is cleared, so no call is placed through an older one.
			this.account = this.app.addAcc(accCfg, accountCallback);
		} 
		catch(Exception e) {
			this.account = null;
		}
		return this;
	}
	
	/**
	 * Returns false when there is no account or reading its info throws, not only when
	 * registration is inactive.
	 */
	public boolean isRegisteredAcc() {
		boolean isRegistered = false;
		try {
			if (this.account != null) {
				isRegistered = this.account.getInfo().getRegIsActive();
			}
		}
		catch(Exception ex) {
		}
		return isRegistered;
	}
	
	/**
	 * Every branch ends in app.deinit and the singleton is cleared, so the next getInstance
	 * returns a new instance.
	 */
	public void unregister() {
		if (this.account != null) {
			try {
				this.account.setRegistration(false);
				this.account = null;
				this.app.deinit();
			} 
			catch (Exception e) {
				this.app.deinit();
			}
		}
		else {
			this.app.deinit();
		}
		WsipMaster.removeInstance();
	}
	
	public boolean sendDTMF(String code) {
		if (this.call == null) {
			return false;
		}
		try {
			CallSendDtmfParam cprm = new CallSendDtmfParam();
			cprm.setDigits(code);
			// Each digit lasts 1000 ms and is sent as RFC 2833 events; the overload below lets
			// callers choose both.
			cprm.setDuration(1000);
			cprm.setMethod(pjsua_dtmf_method.PJSUA_DTMF_METHOD_RFC2833);
			this.call.sendDtmf(cprm);
		}
		catch(Exception ex) {
			Log.e("DTMF", ex.toString());
			return false;
		}
		return true;
	}
	
	public boolean sendDTMF(String code, long duration, pjsua_dtmf_method method) {
		if (this.call == null) {
			return false;
		}
		try {
			CallSendDtmfParam cprm = new CallSendDtmfParam();
			cprm.setDigits(code);
			cprm.setDuration(duration);
			cprm.setMethod(method);
			this.call.sendDtmf(cprm);
		}
		catch(Exception ex) {
			Log.e("DTMF", ex.toString());
			return false;
		}
		return true;
	}
	
	/**
	 * Besides hanging up and freeing the native call, this also unregisters and deletes the
	 * account, so setAccount must run again before the next makeCall.
	 */
	public void endCall() {
		if (this.call == null) {
			return;
		}
		
		try {
			CallOpParam prm = new CallOpParam();
			this.call.hangup(prm);
			this.call.delete();
			this.call = null;
			
			this.account.setRegistration(false);
			this.account.delete();
			this.account = null;
		} 
		catch(Exception e) {
		}
	}
	
	/**
	 * Replaces any current call with a new one on the current account. On failure the call is
	 * deleted, cleared and null is returned.
	 */
	public WsipCall makeCall(String endPoint) {
		this.call = new WsipCall(this.account, -1, this.onCallState);
		CallOpParam prm = new CallOpParam(true);
		// call is already assigned here, so bt passes its null check.
		this.bt(true);
		try {
			this.call.makeCall(endPoint, prm);
			// Turning the speaker off also routes audio back to Bluetooth through bt(true).
			this.speaker(false);
		} 
		catch(Exception e) {
			this.call.delete();
			this.call = null;
			return null;
		}
		return call;
	}
	
	/**
	 * SCO is started on each call whatever the flag, and then SCO routing is switched on or off.
	 */
	public boolean bt(boolean enabled) {
		if (this.call == null) {
			return false;
		}
		AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.startBluetoothSco(); 
        audioManager.setBluetoothScoOn(enabled);
        return true;
	}
	
	public boolean speaker(boolean enabled) {
		if (this.call == null) {
			return false;
		}
		AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(enabled);
		// Speaker and Bluetooth are kept opposite: speaker on means Bluetooth off, and the
		// reverse.
		this.bt(!enabled);
		return true;
	}
	
	public boolean mute(boolean mute) {
		if (this.call == null) {
			return false;
		}
		CallInfo ci;
		try {
			ci = this.call.getInfo();
		} 
		catch (Exception e) {
			return false;
		}

		// For each active audio stream, the capture device's transmission to it is stopped to mute
		// or restarted to unmute. The first failure returns false, and streams already handled
		// stay changed.
		for (int i = 0; i < ci.getMedia().size(); ++i) {
			Media m = this.call.getMedia(i);
			CallMediaInfo cmi = ci.getMedia().get(i);
			if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && m != null && cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
				AudioMedia audioMedia = AudioMedia.typecastFromMedia(m);
				try {
					// The device manager comes from the static endpoint shared through WsipApp.
					AudDevManager mgr = WsipApp.ep.audDevManager();
					if (mute) {
						mgr.getCaptureDevMedia().stopTransmit(audioMedia);
					}
					else {
						mgr.getCaptureDevMedia().startTransmit(audioMedia);
					}
				}
				catch(Exception ex) {
					return false;
				}
			} 
		}
		return true;
	}
	
	public boolean isInCall() {
		return this.call != null;
	}
	
	/**
	 * Null when there is no call or the info query throws.
	 */
	public CallInfo getCallInfo() {
		CallInfo response = null;
		try {
			if (this.call != null) {
				response = this.call.getInfo();
			}
		}
		catch(Exception ex) {
		}
		return response;
	}
	
	private void onHold(boolean hold) {
		Log.e("RECEIVER", "holding");
		// Requests matching the current local hold state are dropped; for example, onHold(true)
		// twice runs setHold only once.
		if ((this.localHold && hold) || (!this.localHold && !hold)) {
			return;
		}
		if (this.call == null) {
			return;
		}
		
		CallOpParam prm = new CallOpParam(true);
		try {
			if (hold) {
				this.call.setHold(prm);
				this.localHold = true;
				this.call.soundVol(0);
			} 
			else {
				// Unhold re-invites with one audio stream, no video and the unhold flag, then sets
				// the call volume back to 1.
				CallSetting opt = prm.getOpt();
				opt.setAudioCount(1);
				opt.setVideoCount(0);
				opt.setFlag(pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue());
				this.call.reinvite(prm);
				this.localHold = false;
				this.call.soundVol(1f);
			}
		} 
		catch(Exception e) {
		}
	}

	public void onDestroy(Context context) {
	
	}
}
