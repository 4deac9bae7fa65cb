/*
 * Strategy for answering the ringing call; returns whether the attempt went through.
 */
package net.valvinex.calllibs.helper.telephony;

public interface IAcceptCall {
    boolean answerCall();
}
