package com.huawei.caas.voipmgr.common;

/**
 * cloud profile info.
 *
 */
public class CloudProfileEntity {
    /**
     * Specifies whether the phone supports audio calls.
     * true - audio call is supported by the phone.
     * false - audio call is not supported by the phone.
     */
    private boolean supportAudio;

    /**
     * Specifies whether the phone supports video calls.
     * true - video call is supported by the phone.
     * false - video call is not supported by the phone.
     */
    private boolean supportVideo;

    /**
     * Specifies whether the phone supports Message transmission.
     * true - The message can be sent.
     * false - The message cannot be sent.
     */
    private boolean supportSendMessage;

    /**
     * Specifies whether the phone supports Message reception.
     * true - The message can be received.
     * false - The message cannot be received.
     */
    private boolean supportRecvMessage;

    /**
     * Specifies whether the phone supports group chat.
     * true - Group chat is supported by phone.
     * false - Group chat is not supported by phone.
     */
    private boolean supportGroupMessage;

    /**
     * Specifies whether the phone supports multiple terminal messages.
     * true - Multi-terminal messages are supported by the phone.
     * false - Multiple terminal messages are not supported by the phone.
     */
    private boolean supportMultiTerminalMessage;

    /**
     * Specifies whether the phone supports multiple party calls.
     * true - Multi-party calls are supported by the phone.
     * false - Multi-party calls are not supported by the phone.
     */
    private boolean supportMultiPartyCall;

    /**
     * All seven flags are primitive booleans, so any capability that is never set reads as false,
     * meaning unsupported. A caller cannot tell a value that was never sent from an explicit
     * false.
     */
    public boolean isSupportAudio() {
        return supportAudio;
    }

    /**
     * Setters only store the value. No flag depends on another, so video may be true while audio
     * is false.
     */
    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    public boolean isSupportSendMessage() {
        return supportSendMessage;
    }

    public void setSupportSendMessage(boolean supportSendMessage) {
        this.supportSendMessage = supportSendMessage;
    }

    public boolean isSupportRecvMessage() {
        return supportRecvMessage;
    }

    public void setSupportRecvMessage(boolean supportRecvMessage) {
        this.supportRecvMessage = supportRecvMessage;
    }

    public boolean isSupportGroupMessage() {
        return supportGroupMessage;
    }

    public void setSupportGroupMessage(boolean supportGroupMessage) {
        this.supportGroupMessage = supportGroupMessage;
    }

    public boolean isSupportMultiTerminalMessage() {
        return supportMultiTerminalMessage;
    }

    public void setSupportMultiTerminalMessage(boolean supportMultiTerminalMessage) {
        this.supportMultiTerminalMessage = supportMultiTerminalMessage;
    }

    public boolean isSupportMultiPartyCall() {
        return supportMultiPartyCall;
    }

    public void setSupportMultiPartyCall(boolean supportMultiPartyCall) {
        this.supportMultiPartyCall = supportMultiPartyCall;
    }

    /**
     * Flags print as true or false, never null, because they are primitives. Nothing is masked,
     * since no field holds an identifier. The order follows the field declarations, so a new flag
     * should be added to both lists.
     */
    @Override
    public String toString() {
        return "CloudProfileEntity{" + "supportAudio = " + supportAudio + ", supportVideo = " + supportVideo
                + ", supportSendMessage = " + supportSendMessage + ", supportRecvMessage = " + supportRecvMessage
                + ", supportGroupMessage = " + supportGroupMessage + ", supportMultiTerminalMessage = "
                + supportMultiTerminalMessage + ", supportMultiPartyCall = " + supportMultiPartyCall
                + '}';
    }
}
