/*
 * Empty event class; instances carry no data beyond their type.
 */
package net.valvinex.calllibs.event;

public class CallLibsRequestCallServiceStateEvent {
}
