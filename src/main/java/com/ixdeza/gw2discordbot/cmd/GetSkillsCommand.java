/*
 * Answers a "skills" request by finding the named character through the Guild Wars 2 API and
 * replying with an embed of its specializations and traits for one game mode. `triggered` only
 * tests the pattern, and `action` runs the match again to pull out the mode and the name. `action`
 * tries each API key stored for the author in turn, and the first key that returns the character
 * wins. Specialization and trait ids are first collected into sets so `ApiCache` is queried once
 * for each kind. A second pass over the same specializations then writes the description in the
 * character's own order.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;
import com.ixdeza.discordbot.cmd.Command.Trigger;
import com.ixdeza.gw2discordbot.ApiCache;
import com.ixdeza.gw2discordbot.Main;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nithanim.gw2api.v2.api.characters.Specialization;
import me.nithanim.gw2api.v2.api.characters.SpecializationType;
import me.nithanim.gw2api.v2.api.traits.Trait;
import me.nithanim.gw2api.v2.exceptions.GuildWars2ApiIOException;

import org.apache.commons.text.WordUtils;
import org.javacord.api.entity.message.embed.EmbedBuilder;
import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Trigger.MENTION, Trigger.PRIVATE_MESSAGE}, helpSection = "Characters",
        help = "**`skills [pve|pvp|wvw] <charname>`** : Get the skills of a character")
public class GetSkillsCommand extends BotCommandListener {
    // Group 2 is the optional mode and group 3 is the rest of the line, taken as the name. "skills
    // pvp my char" gives "pvp" and "my char". "skills pvp" alone cannot fill both groups, so the
    // optional group is dropped and the name becomes "pvp". Because `find` is used, the pattern
    // may sit anywhere in the message.
    private static final Pattern PATTERN = Pattern.compile("skills([ \\t]+(pve|wvw|pvp))?[ \\t]+(.+)",
            Pattern.CASE_INSENSITIVE);
    
    @Override
    public boolean triggered(MessageCreateEvent event) {
        return PATTERN.matcher(event.getMessageContent()).find();
    }

    @Override
    public void action(MessageCreateEvent event) {
        Matcher matcher = PATTERN.matcher(event.getMessageContent());
        // The groups are only readable after a successful `find`, so this relies on `triggered`
        // having returned true for the same content.
        matcher.find();
        String type = matcher.group(2);
        // `WordUtils.capitalize` upper-cases the first letter of each space-separated word, so "my
        // char" is searched as "My Char".
        String character = WordUtils.capitalize(matcher.group(3));
        event.getChannel().sendMessage(String.format("Searching character %s ...", character));
        // Each stored key of the author is tried until one returns the character. With no keys,
        // the loop is skipped and the "not found" reply is sent.
        for (String key : Main.dataManager.getKeys(event.getMessageAuthor().getIdAsString())) {
            try {
                me.nithanim.gw2api.v2.api.characters.Character charInfo = Main.gw2api.characters().get(character, key);
                Logger.getLogger(GetBuildCommand.class.getCanonicalName()).log(Level.CONFIG, "Character {0} found", character);
                EmbedBuilder embedBuilder = new EmbedBuilder();
                // `URLEncoder` turns spaces into '+', so they are replaced with "%20" to form a
                // valid wiki path segment.
                embedBuilder.setAuthor(character, "https://wiki.guildwars2.com/wiki/"
                        + URLEncoder.encode(charInfo.getProfession(), StandardCharsets.UTF_8.name()).replace("+", "%20"),
                        ApiCache.getProfessionIcon(charInfo.getProfession()));
                StringBuilder description = new StringBuilder();
                // Sets drop duplicate ids, so each specialization or trait is requested only once.
                Collection<Integer> specializationIds = new HashSet<>();
                Collection<Integer> traitIds = new HashSet<>();
                // The character's specializations are grouped by game mode, and only the requested
                // mode's array is used.
                Specialization[] specializations = charInfo.getSpecializations().get(getSpecializationType(type));
                for (Specialization specialization : specializations) {
                    specializationIds.add(specialization.getId());
                    for (int trait : specialization.getTraits()) {
                        traitIds.add(trait);
                    }
                }
                Map<Integer, me.nithanim.gw2api.v2.api.specializations.Specialization> specializationsInfo = ApiCache.getSpecializations(specializationIds);
                Map<Integer, Trait> traitsInfo = ApiCache.getTraits(traitIds);
                for (Specialization specialization : specializations) {
                    me.nithanim.gw2api.v2.api.specializations.Specialization specializationInfo = specializationsInfo.get(specialization.getId());
                    description.append("* [").append(specializationInfo.getName()).append("](").append(getWikiUrl(specializationInfo.getName())).append(")\n");
                    // Traits are comma-separated on one line. The index check keeps a separator
                    // off the first trait.
                    for (int i = 0; i < specialization.getTraits().length; i++) {
                        Trait traitInfo = traitsInfo.get(specialization.getTraits()[i]);
                        if (i != 0) {
                            description.append(", ");
                        }
                        description.append("[").append(traitInfo.getName()).append("](").append(getWikiUrl(traitInfo.getName())).append(")");
                    }
                    description.append("\n");
                }
                embedBuilder.setDescription(description.toString());
                event.getChannel().sendMessage(embedBuilder);
                // Returning here stops the key loop and skips the "no character found" reply.
                return;
            } catch (GuildWars2ApiIOException ex) {
                event.getChannel().sendMessage("Oups");
                // An API failure with this key sends a short message, then moves on to the next
                // key.
                continue;
            } catch (UnsupportedEncodingException ex) {
                return;
            }
        }
        event.getChannel().sendMessage(String.format("No character found named %s", character));
    }
    
    // Maps the optional mode word to a `SpecializationType`, lower-casing it first because the
    // pattern matches case-insensitively. An absent mode, or any other word, falls back to PVE.
    private SpecializationType getSpecializationType(String type) {
        if (type == null) {
            return SpecializationType.PVE;
        }
        type = type.toLowerCase();
        if (type.equals("pvp")) {
            return SpecializationType.PVP;
        }
        if (type.equals("wvw")) {
            return SpecializationType.WVW;
        }
        return SpecializationType.PVE;
    }
}
