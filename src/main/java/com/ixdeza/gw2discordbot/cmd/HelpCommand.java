/*
 * Replies to any message containing a help keyword with text built from `Main.HELPS`. That map
 * goes from section name to command entries to their help lines. The text is built on the first
 * request, stored in `HELP`, and reused afterwards.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;
import com.ixdeza.discordbot.cmd.Command.Trigger;
import com.ixdeza.gw2discordbot.Main;

import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Trigger.MENTION, Trigger.PRIVATE_MESSAGE}, helpSection = "Generals",
        help = "**`help`** : Show this help")
public class HelpCommand extends BotCommandListener {
    // Stays null until the first help request. Once it is set, later changes to `Main.HELPS` do
    // not show up.
    public static String HELP = null;
    // Matched with `find`, so a keyword anywhere in a message triggers it, such as "can you help".
    private static final Pattern PATTERN = Pattern.compile("(help|usage|guide|aide)",
            Pattern.CASE_INSENSITIVE);
    
    @Override
    public boolean triggered(MessageCreateEvent event) {
     return PATTERN.matcher(event.getMessageContent())
             .find();
    }

    @Override
    public void action(MessageCreateEvent event) {
        if (HELP == null) {
            StringBuilder sb = new StringBuilder("__**Help**__\n\n");
            // Sections and commands appear in the iteration order of `Main.HELPS` and its inner
            // maps. Each command block is followed by a blank line.
            for (Entry<String, Map<String, String[]>> entry : Main.HELPS.entrySet()) {
                String section = entry.getKey();
                Map<String, String[]> commands = entry.getValue();
                sb.append("**").append(section).append("**\n\n");
                for (Entry<String, String[]> entry1 : commands.entrySet()) {
                    for (String string : entry1.getValue()) {
                        sb.append(string).append('\n');
                    }
                    sb.append('\n');
                }
            }
            HELP = sb.toString();
        }
        event.getChannel().sendMessage(HELP);
    }
    
}
