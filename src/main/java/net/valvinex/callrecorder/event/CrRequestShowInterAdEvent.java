/*
 * Carries no fields, so only the event's type conveys anything to its receiver.
 */
package net.valvinex.callrecorder.event;

public class CrRequestShowInterAdEvent {
}
