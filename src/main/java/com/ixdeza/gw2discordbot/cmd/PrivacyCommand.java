/*
 * Lets a user view or set their privacy level by private message. "privacy" alone reports the
 * stored level. "privacy public" or "privacy private" stores the new level through
 * `Main.dataManager`. Errors from the data manager for an unknown user or an invalid level are
 * turned into reply messages.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;
import com.ixdeza.discordbot.cmd.Command.Trigger;
import com.ixdeza.gw2discordbot.Main;
import com.ixdeza.gw2discordbot.data.DataManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Trigger.PRIVATE_MESSAGE}, helpSection = "Key management",
        help = {
            "**`privacy [public|private]`** : Set yoru privacy level",
            "**`privacy`** : Show your privacy level",
        })
public class PrivacyCommand extends BotCommandListener {
    
    // Case-sensitive, unlike the other command patterns, so "Privacy" does not trigger it.
    private final static Pattern PATTERN_PRIVACY = Pattern.compile("privacy([ \\t]+(public|private))?");

    @Override
    public boolean triggered(MessageCreateEvent event) {
        return PATTERN_PRIVACY.matcher(event.getMessageContent()).find();
    }

    @Override
    public void action(MessageCreateEvent event) {
        Matcher matcher = PATTERN_PRIVACY.matcher(event.getMessageContent());
        matcher.find();
        // Null when no level word follows. "privacy foo" still matches on "privacy" alone, so it
        // reports the current level instead of changing it.
        String privacy = matcher.group(2);
        try {
            if (privacy == null) {
               event.getChannel().sendMessage(String.format("Your privacy: %s", Main.dataManager.getPrivacy(event.getMessageAuthor().getIdAsString()))); 
            } else {
                Main.dataManager.setPrivacy(event.getMessageAuthor().getIdAsString(), privacy);
                event.getChannel().sendMessage("Your privacy has been updated");
            }
        } catch (DataManager.UnknowUser ex) {
            event.getChannel().sendMessage("You don't have a key registred");
        } catch (DataManager.UnknowPrivacy ex) {
            event.getChannel().sendMessage(String.format("%s is not a valid privacy, valid privacy: private, public", privacy));
        }
    }
    
}
