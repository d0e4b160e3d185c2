package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class OnInstantMessageParam of the pjsip SIP stack, a native library that
 * is not served (see README, "Stand-ins"). An incoming SIP message; the stand-in's server sends
 * none.
 */
public class OnInstantMessageParam {
    private String fromUri, toUri, contactUri, contentType, msgBody;

    public String getFromUri() {
        return fromUri;
    }

    public String getToUri() {
        return toUri;
    }

    public String getContactUri() {
        return contactUri;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMsgBody() {
        return msgBody;
    }
}
