/*
 * Replies to "list chars", or the French "liste perso", with the author's character names, sorted
 * and comma-separated, using the API key stored for the author; an author with no stored key is
 * asked to send one.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;
import com.ixdeza.gw2discordbot.Main;
import com.ixdeza.gw2discordbot.data.DataManager;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Command.Trigger.MENTION, Command.Trigger.PRIVATE_MESSAGE}, helpSection = "Characters", help = "**`list chars`** : List your characters")
public class GetCharactersCommand extends BotCommandListener {

    private final static Pattern PATTERN = Pattern.compile("(list[ \\t]+chars|liste[ \\t]+perso)", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean triggered(MessageCreateEvent event) {
        return PATTERN.matcher(event.getMessageContent()).find();
    }

    @Override
    public void action(MessageCreateEvent event) {
        try {
            // If getKey throws UnknowUser, the API call is skipped and the prompt in the catch is
            // sent instead.
            String key = Main.dataManager.getKey(event.getMessageAuthor().getIdAsString());

            String[] chars = Main.gw2api.characters().get(key);

            // Arrays.sort uses natural String order, which is case-sensitive, so names starting
            // with an uppercase letter come before lowercase ones.
            Arrays.sort(chars);
            
            event.getChannel().sendMessage(String.join(", ", chars));
        } catch (DataManager.UnknowUser ex) {
            event.getChannel().sendMessage("I need your key, send me one");
        }
    }
}
