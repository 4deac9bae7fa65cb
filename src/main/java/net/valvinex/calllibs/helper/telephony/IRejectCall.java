/*
 * Strategy for ending the current call; returns whether the attempt succeeded.
 */
package net.valvinex.calllibs.helper.telephony;

public interface IRejectCall {
    boolean endCall();
}
