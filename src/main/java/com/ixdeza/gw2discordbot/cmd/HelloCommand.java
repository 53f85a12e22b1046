/*
 * Answers a greeting word with a random greeting of its own, picked by time of day. The static
 * block merges the word lists into three arrays. `GREETINGS` holds every word and is used to
 * detect a greeting, while `GREETINGS_DAY` and `GREETINGS_NIGHT` supply the reply.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {}, helpSection = "Easter egg")
public class HelloCommand extends BotCommandListener {
    public final static String[] UNDEFINED = new String[] {"hello", "plop", "yo", "yop", "salut", "slt", "hi"};
    public final static String[] DAY = new String[] {"bjr", "bonjour", "bonsoir", "hi"};
    public final static String[] NIGHT = new String[] {"bonsoir", "bsr"};
    public final static String[] GREETINGS;
    public final static String[] GREETINGS_DAY;
    public final static String[] GREETINGS_NIGHT;

    static {
        // `ArrayList` keeps duplicates, so words listed twice ("hi" in `UNDEFINED` and `DAY`,
        // "bonsoir" in `DAY` and `NIGHT`) appear twice in the merged arrays.
        List<String> greetings = new ArrayList<>(Arrays.asList(UNDEFINED));
        greetings.addAll(Arrays.asList(DAY));
        greetings.addAll(Arrays.asList(NIGHT));
        GREETINGS = greetings.toArray(new String[greetings.size()]);
        
        List<String> greetings_day = new ArrayList<>(Arrays.asList(UNDEFINED));
        greetings_day.addAll(Arrays.asList(DAY));
        GREETINGS_DAY = greetings_day.toArray(new String[greetings_day.size()]);
        
        List<String> greetings_night = new ArrayList<>(Arrays.asList(UNDEFINED));
        greetings_night.addAll(Arrays.asList(NIGHT));
        GREETINGS_NIGHT = greetings_night.toArray(new String[greetings_night.size()]);
        
    }
    
    @Override
    public boolean triggered(MessageCreateEvent event) {
        return contain(event, GREETINGS);
    }

    @Override
    public void action(MessageCreateEvent event) {
        // Uses the server's local hour, so a message at 17:59 gets a day greeting and one at 18:00
        // a night greeting.
        String[] greetings = LocalTime.now().getHour() < 18 ? GREETINGS_DAY : GREETINGS_NIGHT;
        StringBuilder builder = new StringBuilder();
        builder.append(getRandomFromArray(greetings))
                .append(" #sender#");
        sendToSender(event, builder.toString());
    }
    
}
