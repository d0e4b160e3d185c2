/*
 * Wraps a pjsua2 call, passing state changes to an optional listener and wiring active audio
 * between the call and the sound devices of the static WsipApp.ep, which must be initialised.
 * soundVol later rescales those streams and the playback device.
 */
package main.wsip.models;

import android.util.Log;

import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallMediaInfoVector;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsua_call_media_status;

public class WsipCall extends Call {
  private WsipCallOnCallState onCallState = null;

  public WsipCall(WsipAccount acc, int call_id, WsipCallOnCallState ocs) {
    super(acc, call_id);
    onCallState = ocs;
  }

  @Override
  public void onCallState(OnCallStateParam prm) {
    if(onCallState != null) {
      onCallState.onCallState();
    }
  }

  @Override
  public void onCallMediaState(OnCallMediaStateParam prm) {
    CallInfo ci;
            
    try {
      // If call info cannot be read, no media is connected for this event.
      ci = getInfo();
    } catch(Exception e) {
      return;
    }
            
    CallMediaInfoVector cmiv = ci.getMedia();

    for(int mi = 0; mi < cmiv.size(); mi ++) {
      Log.e("CALLAM", String.valueOf(mi));
      CallMediaInfo cmi = cmiv.get(mi);
      // Only audio slots whose status is active are bridged; other statuses and media types are
      // skipped.
      if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO &&
          (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE
           )) {
        Media m = getMedia(mi);
        AudioMedia am = AudioMedia.typecastFromMedia(m);
        Log.e("CALLAM", "got here");
        // connect ports
        try {
          // Microphone capture feeds the call and the call feeds the speaker; a level of 1 leaves
          // the signal unchanged. An error is logged and the loop goes on to the next slot.
          WsipApp.ep.audDevManager().
            getCaptureDevMedia().startTransmit(am);
          am.startTransmit(WsipApp.ep.audDevManager().
                           getPlaybackDevMedia());
          am.adjustRxLevel(1);
          am.adjustTxLevel(1);
          WsipApp.ep.audDevManager().getPlaybackDevMedia().adjustRxLevel(1);
          WsipApp.ep.audDevManager().getPlaybackDevMedia().adjustTxLevel(1);
        } catch (Exception e) {
          Log.e("CALLAM", e.toString());
        }
      }
    }
  }

  public void soundVol(float volume) {
    try {
      CallInfo ci = getInfo();
      CallMediaInfoVector cmiv = ci.getMedia();
      // Every media index is adjusted with no type or status check, and the first exception ends
      // the loop silently. The shared playback device is set once per index, e.g. twice for two
      // slots, always to the same volume.
      for(int mi = 0; mi < cmiv.size(); mi ++) {
        Media m = getMedia(mi);
        AudioMedia am = AudioMedia.typecastFromMedia(m);
        am.adjustRxLevel(volume);
        am.adjustTxLevel(volume);
        WsipApp.ep.audDevManager().getPlaybackDevMedia().adjustRxLevel(volume);
        WsipApp.ep.audDevManager().getPlaybackDevMedia().adjustTxLevel(volume);
      }
    } catch(Exception e) {}
  }
}
