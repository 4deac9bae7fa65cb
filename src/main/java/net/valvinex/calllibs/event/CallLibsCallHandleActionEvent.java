/*
 * Describes a requested call action as a CallerEvent value, optionally paired with an input
 * character; the constructors are the only place either is set.
 */
package net.valvinex.calllibs.event;

public class CallLibsCallHandleActionEvent {

    public enum CallerEvent {
        DISCONNECT,
        TOGGLE_SPEAKER_MODE,
        TOGGLE_MUTE,
        ANSWER,
        DECLINE,
        HANGUP,
        PLAY_DTMF_TONE,
        HOLD
    }

    private CallerEvent callerEvent;
    /**
     * Stays the zero char when the one-argument constructor is used.
     */
    private char inputChar;

    public CallLibsCallHandleActionEvent(CallerEvent callerEvent) {
        this.callerEvent = callerEvent;
    }

    public CallLibsCallHandleActionEvent(CallerEvent callerEvent, char inputChar) {
        this.callerEvent = callerEvent;
        this.inputChar = inputChar;
    }

    public char getInputChar() {
        return inputChar;
    }

    public CallerEvent getEvent() {
        return callerEvent;
    }
}
