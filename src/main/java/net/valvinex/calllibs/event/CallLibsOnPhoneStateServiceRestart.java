/*
 * Stateless marker event; an instance differs from others only by type.
 */
package net.valvinex.calllibs.event;

public class CallLibsOnPhoneStateServiceRestart {
}
