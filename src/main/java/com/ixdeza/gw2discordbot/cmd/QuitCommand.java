/*
 * Lets only the bot owner shut the bot down with a farewell phrase. The bot answers with a random
 * farewell from `TEXT_BYE` and disconnects once that message completes.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;
import com.ixdeza.discordbot.cmd.Command.Trigger;

import java.util.regex.Pattern;

import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Trigger.PRIVATE_MESSAGE, Trigger.MENTION})
public class QuitCommand extends BotCommandListener {
    // Two-word phrases accept any run of spaces or tabs between the words, for example "au
    // revoir".
    private static final Pattern PATTERN = Pattern.compile(
            "(barre[ \\t]+toi|casse[ \\t]+toi|au[ \\t]+revoir|bye|sayonara)",
            Pattern.CASE_INSENSITIVE);
    public final static String[] TEXT_BYE = new String[] {"Bye", "Sayonara"};
    
    @Override
    public boolean triggered(MessageCreateEvent event) {
        // The owner check comes first, so the pattern is never run for other users.
        return event.getMessageAuthor().isBotOwner() && PATTERN.matcher(event.getMessageContent())
                .find();
    }

    @Override
    public void action(MessageCreateEvent event) {
        // The disconnect waits for the message to be sent, as it would otherwise stop the sending.
        event.getChannel().sendMessage(getRandomFromArray(TEXT_BYE))
                .whenComplete((message, error) -> event.getApi().disconnect());
    }
    
}
