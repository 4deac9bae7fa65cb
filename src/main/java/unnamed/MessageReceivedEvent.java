package unnamed;

/**
 * Posted on the event bus when the message center receives a message.
 */
public class MessageReceivedEvent {
}
