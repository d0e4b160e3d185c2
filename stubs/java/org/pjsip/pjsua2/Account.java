package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class Account of the pjsip SIP stack, a native library that is not served
 * (see README, "Stand-ins"). An account registers with its registrar once the library has started;
 * the stand-in's registrar accepts it, and onRegState hears status 200 on the event thread.
 * Subclasses override the on... callbacks.
 */
public class Account {
    private AccountConfig config;
    private volatile boolean registrationActive;
    private volatile boolean deleted;

    public void create(AccountConfig config) {
        if (!Endpoint.isRunning()) {
            // Unchecked here; pjsua2's Java methods throw java.lang.Exception.
            throw new IllegalStateException("The SIP library is not started");
        }
        this.config = config;
        setRegistration(true);
    }

    /**
     * Registers (renew) or unregisters. An account without a registrar doesn't register.
     */
    public void setRegistration(boolean renew) {
        if (config == null) {
            throw new IllegalStateException("The account is not created");
        }
        if (!renew) {
            // Immediate and silent here; pjsua2 reports unregistration through onRegState.
            registrationActive = false;
            return;
        }
        if (config.getRegConfig().getRegistrarUri().length() == 0) {
            return;
        }
        Endpoint.post(new Runnable() {
            @Override
            public void run() {
                if (!deleted) {
                    registrationActive = true;
                    onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK));
                }
            }
        });
    }

    public AccountInfo getInfo() {
        return new AccountInfo(registrationActive);
    }

    boolean isCreated() {
        return config != null && !deleted;
    }

    public void delete() {
        deleted = true;
        registrationActive = false;
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    public void onInstantMessage(OnInstantMessageParam prm) {
    }
}
