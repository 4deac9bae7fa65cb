package il.co.dorvinor.callrecorder.sync.cloud.navigation;

import ru.terrakok.cicerone.commands.Command;

/**
 * A message to show, given as a string resource id that the screen resolves.
 */
public class SystemLocalizedMessage implements Command {
    private final int messageId;

    public SystemLocalizedMessage(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }
}
