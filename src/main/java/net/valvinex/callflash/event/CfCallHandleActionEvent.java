/*
 * Pairs one call action from CallerEvent with an optional key character; the one-argument
 * constructor leaves inputChar at the char default of zero, which getInputChar then returns.
 */
package net.valvinex.callflash.event;

public class CfCallHandleActionEvent {
    private CallerEvent callerEvent;
    private char inputChar;

    public CfCallHandleActionEvent(CallerEvent callerEvent) {
        this.callerEvent = callerEvent;
    }

    public CfCallHandleActionEvent(CallerEvent callerEvent, char inputChar) {
        this.callerEvent = callerEvent;
        this.inputChar = inputChar;
    }

    public char getInputChar() {
        return inputChar;
    }

    public CallerEvent getEvent() {
        return callerEvent;
    }

    public enum CallerEvent {
        DISCONNECT, TOGGLE_SPEAKER_MODE, TOGGLE_MUTE, ANSWER, DECLINE, HANGUP, PLAY_DTMF_TONE, HOLD
    }
}
