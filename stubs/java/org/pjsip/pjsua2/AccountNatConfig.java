package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class AccountNatConfig of the pjsip SIP stack, a native library that is
 * not served (see README, "Stand-ins"). NAT traversal settings of an account.
 */
public class AccountNatConfig {
    private boolean iceEnabled;
    private boolean turnEnabled;
    /**
     * If unset, these stay null here, unlike pjsua2's default PJSUA_STUN_USE_DEFAULT; no setting
     * has any effect.
     */
    private pjsua_stun_use mediaStunUse;
    private pjsua_stun_use sipStunUse;
    private int contactRewriteUse;
    private int viaRewriteUse;

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }

    public void setTurnEnabled(boolean turnEnabled) {
        this.turnEnabled = turnEnabled;
    }

    public void setMediaStunUse(pjsua_stun_use mediaStunUse) {
        this.mediaStunUse = mediaStunUse;
    }

    public void setSipStunUse(pjsua_stun_use sipStunUse) {
        this.sipStunUse = sipStunUse;
    }

    public void setContactRewriteUse(int contactRewriteUse) {
        this.contactRewriteUse = contactRewriteUse;
    }

    public void setViaRewriteUse(int viaRewriteUse) {
        this.viaRewriteUse = viaRewriteUse;
    }
}
