/*
 * Replies to "daily fractal" with an embed listing the names of the current fractal daily
 * achievements. It makes three API calls in sequence. First it reads the daily list grouped by
 * category. Then it fetches the fractal map icon by file id. Last, it fetches the achievement
 * details for the fractal ids and joins their names one per line.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;
import com.ixdeza.gw2discordbot.ApiCache;
import com.ixdeza.gw2discordbot.Main;

import java.util.Map;
import java.util.regex.Pattern;

import me.nithanim.gw2api.v2.api.achievements.Achievement;
import me.nithanim.gw2api.v2.api.achievements.DailyAchievement;

import org.javacord.api.entity.message.embed.EmbedBuilder;
import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Command.Trigger.MENTION, Command.Trigger.PRIVATE_MESSAGE}, helpSection = "Fractal", help = "**`daily fractal`** : Get the daily fractal")
public class DailyFractalCommand extends BotCommandListener {

    private final static Pattern PATTERN = Pattern.compile("daily[ \\t]+fractal", Pattern.CASE_INSENSITIVE);

    @Override
    public boolean triggered(MessageCreateEvent event) {
        return PATTERN.matcher(event.getMessageContent()).find();
    }

    @Override
    public void action(MessageCreateEvent event) {
        Map<DailyAchievement.Type, DailyAchievement[]> dailyAchievements = Main.gw2api.achievements().getDailyAchievements();
        // Only the fractal category is taken from the per-category map.
        DailyAchievement[] fractals = dailyAchievements.get(DailyAchievement.Type.FRACTALS);

        EmbedBuilder embedBuilder = new EmbedBuilder();
        embedBuilder.setAuthor("Daily fractals", "https://wiki.guildwars2.com/wiki/Fractals_of_the_Mists", ApiCache.getFile("map_fractal"));

        StringBuilder description = new StringBuilder();
        
        // One bulk request covers all fractal ids, and the result is keyed by id, so the loop
        // below keeps the daily list's order while reading names from the map.
        Map<Integer, Achievement> achievementsInfo = ApiCache.getAchievementsInfo(fractals);
        for (DailyAchievement fractal : fractals) {
            // If a daily id is missing from the details, get returns null and this call throws
            // NullPointerException.
            description.append(achievementsInfo.get(fractal.getId()).getName());
            description.append("\n");
        }
        embedBuilder.setDescription(description.toString());

        event.getChannel().sendMessage(embedBuilder);
    }
}
