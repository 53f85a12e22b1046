/*
 * Reacts to thanks words in a mention or private message by adding a random emoji from `REACTIONS`
 * to the user's message, with no text reply.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;
import com.ixdeza.discordbot.cmd.Command.Trigger;

import java.util.regex.Pattern;

import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Trigger.MENTION, Trigger.PRIVATE_MESSAGE})
public class ThankCommand extends BotCommandListener {
    // Case-insensitive and matched with `find`, so the words also count inside longer ones, such
    // as "Thanks" or "mercis".
    private static final Pattern PATTERN = Pattern.compile("(thanks|thx|merci)", Pattern.CASE_INSENSITIVE);
    public final static String[] REACTIONS = new String[] {"\uD83D\uDE0A", "\u2764", "\uD83D\uDC4D", "\uD83D\uDE03", "\uD83D\uDE09", "\uD83D\uDE18", "\uD83D\uDE0D",
        "\uD83D\uDE38", "\uD83D\uDE3D", "\uD83D\uDE3C", "\uD83D\uDE3B", "\uD83D\uDE3A"};
    
    @Override
    public boolean triggered(final MessageCreateEvent event) {
        return PATTERN.matcher(event.getMessageContent())
                .find();
    }

    @Override
    public void action(final MessageCreateEvent event) {
        // The reaction goes on the triggering message itself rather than appearing as a new
        // message in the channel.
        event.getMessage().addReaction(getRandomFromArray(REACTIONS));
    }
    
}
