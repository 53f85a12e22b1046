/*
 * Easter egg that replies with one randomly chosen French line when a message contains a coffee or
 * beer word; any #sender# in the line becomes a mention of the author.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;

import java.util.regex.Pattern;

import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Command.Trigger.MENTION, Command.Trigger.PRIVATE_MESSAGE}, helpSection = "Easter egg")
public class DrinkCommand extends BotCommandListener {
    // Substring match, so "coffee" matches through "coffe" and "cafeteria" matches through "cafe";
    // only the second reply contains the #sender# placeholder.
    private final static Pattern PATTERN = Pattern.compile("(coffe|cafe|café|biere|bière)", Pattern.CASE_INSENSITIVE);

    public static final String[] PAYLOADS = new String[]{
        "Pourquoi pas",
        "Allons ! Tu me ramènes ça en salle serveurs #sender# ? Je te fais une place entre deux baies",
        "Ah oui ! Ça me rechauffera. Ça caille un peu dans la salle serveur",
        "Ah p***n ! ouais !"
    };

    @Override
    public boolean triggered(MessageCreateEvent event) {
        return PATTERN.matcher(event.getMessageContent()).find();
    }

    @Override
    public void action(MessageCreateEvent event) {
        sendToSender(event, getRandomFromArray(PAYLOADS));
    }
    
}
