package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class Call of the pjsip SIP stack, a native library that is not served
 * (see README, "Stand-ins"). An outgoing call to a SIP URI of a created account: the stand-in's far
 * end answers, so the call goes through CALLING, EARLY, CONNECTING to CONFIRMED, each state told
 * through onCallState on the event thread, and then has one active audio stream (onCallMediaState).
 * Hanging up makes it DISCONNECTED, told at once. DTMF digits are accepted in a confirmed call.
 * Subclasses override the on... callbacks.
 */
public class Call {
    private static final pjsip_inv_state[] ANSWERED = {
            pjsip_inv_state.PJSIP_INV_STATE_CALLING, pjsip_inv_state.PJSIP_INV_STATE_EARLY,
            pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED};

    private final Account account;
    private volatile pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private volatile pjsua_call_media_status mediaStatus;
    /**
     * The call's port in the conference bridge.
     */
    private final AudioMedia audio = new AudioMedia();
    private volatile boolean deleted;

    public Call(Account account, int callId) {
        // callId is ignored; in pjsua2 a valid id binds the object to that existing call.
        this.account = account;
    }

    public void makeCall(String dstUri, CallOpParam prm) {
        if (account == null || !account.isCreated()) {
            throw new IllegalStateException("The call has no account");
        }
        // Only sip: or sips: URIs with user@host pass here; pjsua2 also accepts forms such as
        // sip:host.
        if (dstUri == null || !dstUri.matches("sips?:[^@\\s]+@[^@\\s]+")) {
            throw new IllegalArgumentException("Invalid SIP URI: " + dstUri);
        }
        if (state != pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw new IllegalStateException("The call is already made");
        }
        Endpoint.post(new Runnable() {
            private int next;

            @Override
            public void run() {
                if (deleted || state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                    return;
                }
                changeState(ANSWERED[next++]);
                if (next < ANSWERED.length) {
                    Endpoint.post(this);
                } else {
                    changeMedia(pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
                }
            }
        });
    }

    public void hangup(CallOpParam prm) {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            mediaStatus = null;
            changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
        }
    }

    public void setHold(CallOpParam prm) {
        requireConfirmed();
        // Immediate here; pjsua2 changes the media state only once the re-INVITE is answered.
        changeMedia(pjsua_call_media_status.PJSUA_CALL_MEDIA_LOCAL_HOLD);
    }

    public void reinvite(CallOpParam prm) {
        requireConfirmed();
        if ((prm.getOpt().getFlag() & pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue()) != 0) {
            changeMedia(pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
        }
    }

    /**
     * Digits 0-9, *, # and A-D.
     */
    public void sendDtmf(CallSendDtmfParam prm) {
        requireConfirmed();
        // Digits are only checked; nothing is sent to the far end.
        if (!prm.getDigits().matches("[0-9*#A-Da-d]+")) {
            throw new IllegalArgumentException("Invalid DTMF digits: " + prm.getDigits());
        }
    }

    public CallInfo getInfo() {
        if (deleted) {
            throw new IllegalStateException("The call is deleted");
        }
        CallMediaInfoVector media = new CallMediaInfoVector();
        pjsua_call_media_status status = mediaStatus;
        if (status != null) {
            media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, status));
        }
        return new CallInfo(state, media);
    }

    /**
     * The port of the media stream at that index, or null.
     */
    public Media getMedia(int index) {
        return index == 0 && mediaStatus != null ? audio : null;
    }

    public void delete() {
        deleted = true;
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    private void requireConfirmed() {
        if (state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            throw new IllegalStateException("The call is not confirmed");
        }
    }

    private void changeState(pjsip_inv_state newState) {
        state = newState;
        onCallState(new OnCallStateParam());
    }

    private void changeMedia(pjsua_call_media_status status) {
        mediaStatus = status;
        onCallMediaState(new OnCallMediaStateParam());
    }
}
