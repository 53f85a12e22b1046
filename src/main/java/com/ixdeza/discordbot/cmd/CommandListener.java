package com.ixdeza.discordbot.cmd;

import org.javacord.api.event.message.MessageCreateEvent;
import org.javacord.api.listener.message.MessageCreateListener;

/**
 * A command: it acts on the messages that reach it through its class's @Command triggers and that
 * it is triggered by. The bot's own messages are never acted on.
 */
public abstract class CommandListener implements MessageCreateListener {

    public abstract boolean triggered(MessageCreateEvent event);

    public abstract void action(MessageCreateEvent event);

    @Override
    public void onMessageCreate(MessageCreateEvent event) {
        if (event.getMessageAuthor().isYourself()) {
            return;
        }
        Command.Trigger[] triggers = getClass().getAnnotation(Command.class).triggers();
        boolean reached = triggers.length == 0;
        for (Command.Trigger trigger : triggers) {
            if (trigger == Command.Trigger.MENTION) {
                reached |= event.getMessage().getMentionedUsers().contains(event.getApi().getYourself());
            } else {
                reached |= event.isPrivateMessage();
            }
        }
        if (reached && triggered(event)) {
            action(event);
        }
    }
}
