/*
 * Easter egg that replies with one randomly chosen French line about food when a message contains
 * any of the listed food or hunger words.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;

import java.util.regex.Pattern;

import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Command.Trigger.MENTION, Command.Trigger.PRIVATE_MESSAGE}, helpSection = "Easter egg")
public class FoodCommand extends BotCommandListener {
    // Matched anywhere and case-insensitively, so words containing a trigger also fire it, such as
    // "marshal" containing "mars" or "mangeons" containing "mange".
    private final static Pattern PATTERN = Pattern.compile("(mange|faim|chocolat|mars|canard|steak|entrecote|magret|croissant|burger|kinder)", Pattern.CASE_INSENSITIVE);

    // None of these replies uses #sender#, so sendToSender sends them unchanged.
    public static final String[] PAYLOADS = new String[]{
        "J'ai envie bon magret de canard là ... avec une bonne sauce forestière",
        "Une bonne entrecôte du McEvan's ... p***n !",
        "Je prendrais bien un mars ou un kinder en attendant",
        "J'hésite entre un McDo et un Burger King moi. Un bon burger là ... hmmmm :hamburger:",
        "Un p'ti kinder surprise me redonnerai un peu d'énergie",
        "Dommage que le RU est trop loin, ça ferait du bien un croissant :croissant:"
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
