/*
 * Answers an about request, in English or in French with or without the accent, by sending a fixed
 * introduction text to the channel the message came from.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;

import java.util.regex.Pattern;

import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Command.Trigger.MENTION, Command.Trigger.PRIVATE_MESSAGE}, helpSection = "General", help = "**`about`**: Get information about me")
public class AboutCommand extends BotCommandListener {

    // find() matches anywhere in the message, so the phrase inside a longer sentence also triggers
    // it, as does a word such as "whereabouts"; the French words may be separated by spaces or
    // tabs.
    private final static Pattern PATTERN = Pattern.compile("(about|a[ \\t]+propos|à[ \\t]+propos)", Pattern.CASE_INSENSITIVE);
    
    public static final String TEXT_UNKNOWN = "Hi, i'm a bot designed to help you get informations from Guild War 2.\n"
                + "You can get more information with the command *help* (in a private channel or by mentioning me).\n"
                + "My (not open) sources are available at https://scm.sample-forge.example/scm/git/discord-bot\n";

    @Override
    public boolean triggered(MessageCreateEvent event) {
        return PATTERN.matcher(event.getMessageContent()).find();
    }

    @Override
    public void action(MessageCreateEvent event) {
        event.getChannel().sendMessage(TEXT_UNKNOWN);
    }
}
