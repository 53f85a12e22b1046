/*
 * Shared helpers for the bot's message commands: case-insensitive substring checks on the message
 * text, random choice from a reply list, sending with author mention substitution, and building
 * wiki page links.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.CommandListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.javacord.api.event.message.MessageCreateEvent;

public abstract class BotCommandListener extends CommandListener {
    
    public boolean contain(MessageCreateEvent event, String text) {
        // Both sides are lowercased with the default locale, so the check ignores case anywhere in
        // the message.
        return event.getMessageContent().toLowerCase().contains(text.toLowerCase());
    }
    
    public boolean contain(MessageCreateEvent event, String[] texts) {
        String message = event.getMessageContent().toLowerCase();
        for (String text : texts) {
            if (message.contains(text.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
    
    public static <T> T getRandomFromArray(T[] array) {
        // Creates a new Random on each call; an empty array makes nextInt(0) throw
        // IllegalArgumentException.
        return array[new Random().nextInt(array.length)]; 
    }
    
    /**
     * Sends text to the event's channel, with each "#sender#" replaced by the author's mention.
     */
    public void sendToSender(MessageCreateEvent event, String text) {
        event.getChannel().sendMessage(text.replace("#sender#", "<@" + event.getMessageAuthor().getIdAsString() + ">"));
    }
    
    public String getWikiUrl(String page) {
        try {
            // URLEncoder uses form encoding, which turns spaces into plus signs. Replacing them
            // with %20 gives a path-style link, so "Fractals of the Mists" becomes
            // Fractals%20of%20the%20Mists. A literal plus in the name is already encoded as %2B,
            // so the replace leaves it alone.
            return "https://wiki.guildwars2.com/wiki/" + URLEncoder.encode(page, StandardCharsets.UTF_8.name()).replace("+", "%20");
        } catch (UnsupportedEncodingException ex) {
            // Java platforms are required to support UTF-8, so this branch is not expected to run.
            return null;
        }
    }
}
