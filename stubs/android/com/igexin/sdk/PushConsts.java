/*
 * Stand-in for the Getui (igexin) push SDK's constants, which can't be had here. These name the
 * broadcast the stand-in PushManager sends and the extras it carries.
 */
package com.igexin.sdk;

public class PushConsts {
    /** Action of every broadcast from the push service; sent only to the app's own package. */
    public static final String ACTION_PUSH = "com.igexin.sdk.action.PUSH";
    /** Int extra telling what the broadcast carries: CMD_MESSAGE or CMD_CLIENT_ID. */
    public static final String KEY_CMD = "action";
    /** A pushed message; its body is in KEY_PAYLOAD. */
    public static final int CMD_MESSAGE = 1;
    /** The client id given at registration; it is in KEY_CLIENT_ID. */
    public static final int CMD_CLIENT_ID = 2;
    /** String extra: this device's client id. */
    public static final String KEY_CLIENT_ID = "clientid";
    /** byte[] extra: the message body, UTF-8 JSON. */
    public static final String KEY_PAYLOAD = "payload";

    private PushConsts() {
    }
}
