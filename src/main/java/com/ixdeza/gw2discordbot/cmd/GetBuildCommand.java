/*
 * Replies to "build <name>" with an embed of the named character's equipment and each piece's
 * upgrades. action parses the name, then tries the author's stored API keys in turn until one
 * returns the character. The equipment, minus gathering tools, is reduced to a set of item,
 * upgrade and infusion ids. ApiCache resolves these in one request, and the description is then
 * built in equipment order. An API error on one key sends "Oups" and moves to the next key; if no
 * key succeeds, a not-found message is sent.
 */
package com.ixdeza.gw2discordbot.cmd;

import com.ixdeza.discordbot.cmd.Command;
import com.ixdeza.gw2discordbot.ApiCache;
import com.ixdeza.gw2discordbot.Main;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nithanim.gw2api.v2.api.characters.WornItem;
import me.nithanim.gw2api.v2.api.items.ItemInfo;
import me.nithanim.gw2api.v2.exceptions.GuildWars2ApiIOException;

import org.apache.commons.text.WordUtils;
import org.javacord.api.entity.message.embed.EmbedBuilder;
import org.javacord.api.event.message.MessageCreateEvent;

@Command(triggers = {Command.Trigger.MENTION, Command.Trigger.PRIVATE_MESSAGE}, helpSection = "Characters", help = "**`build <charname>`** : Get the build of a character")
public class GetBuildCommand extends BotCommandListener {

    // The group takes everything after "build" and its spaces or tabs up to the end of the line,
    // because . does not match line breaks; "build my char" gives "my char".
    private final static Pattern PATTERN_BUILD = Pattern.compile("build[ \\t]+(.+)", Pattern.CASE_INSENSITIVE);

    // Gathering tool slots; they are dropped before ids are collected, so they are neither fetched
    // nor listed.
    private static final Collection<WornItem.Slot> FILTER_SLOT = new HashSet<>();
    
    static {
        FILTER_SLOT.add(WornItem.Slot.AXE);
        FILTER_SLOT.add(WornItem.Slot.PICK);
        FILTER_SLOT.add(WornItem.Slot.SICKLE);
    }

    @Override
    public boolean triggered(MessageCreateEvent event) {
        return PATTERN_BUILD.matcher(event.getMessageContent()).find();
    }

    @Override
    public void action(MessageCreateEvent event) {
        Matcher matcher = PATTERN_BUILD.matcher(event.getMessageContent());
        // A new matcher must call find() before group(1); triggered already matched the same text,
        // so the group is set.
        matcher.find();
        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word and
        // leaves the rest, so "my char" becomes "My Char"; this is the name sent to the API.
        String character = WordUtils.capitalize(matcher.group(1));

        event.getChannel().sendMessage(String.format("Searching character %s ...", character));

        for (String key : Main.dataManager.getKeys(event.getMessageAuthor().getIdAsString())) {
            try {
                // Looks the character up by name with this key; a GuildWars2ApiIOException jumps
                // to the catch below, which moves on to the next key.
                me.nithanim.gw2api.v2.api.characters.Character charInfo = Main.gw2api.characters().get(character, key);
                Logger.getLogger(GetBuildCommand.class.getCanonicalName()).log(Level.CONFIG, "Character {0} found", character);

                EmbedBuilder embedBuilder = new EmbedBuilder();
                // The profession link uses the same plus-to-%20 encoding as getWikiUrl; the icon
                // comes from the static table and is null for an unlisted profession.
                embedBuilder.setAuthor(character, "https://wiki.guildwars2.com/wiki/" + URLEncoder.encode(charInfo.getProfession(), StandardCharsets.UTF_8.name()).replace("+", "%20"), ApiCache.getProfessionIcon(charInfo.getProfession()));

                StringBuilder description = new StringBuilder();
                
                // Copied into a LinkedList because the list from Arrays.asList is fixed-size and
                // its iterator cannot remove.
                List<WornItem> equipment = new LinkedList<>(Arrays.asList(charInfo.getEquipment()));
                for (Iterator<WornItem> iterator = equipment.iterator(); iterator.hasNext();) {
                    WornItem wornItem = iterator.next();
                    if(FILTER_SLOT.contains(wornItem.getSlot())) {
                        iterator.remove();
                    }
                }
                
                // A set merges repeated ids, such as the same upgrade on several pieces, so each
                // id is requested once.
                Collection<Integer> itemIds = new HashSet<>();
                for (WornItem wornItem : equipment) {
                    itemIds.add(wornItem.getId());
                    if (wornItem.getUpgrades() != null) {
                        for (int upgrade : wornItem.getUpgrades()) {
                            itemIds.add(upgrade);
                        }
                    }
                    if (wornItem.getInfusions() != null) {
                        for (int infusion : wornItem.getInfusions()) {
                            itemIds.add(infusion);
                        }
                    }
                }

                Map<Integer, ItemInfo> itemsInfo = ApiCache.getItemsInfo(itemIds);

                for (WornItem wornItem : equipment) {
                    ItemInfo itemInfo = itemsInfo.get(wornItem.getId());
                    String url = "https://wiki.guildwars2.com/wiki/" + URLEncoder.encode(itemInfo.getName(), StandardCharsets.UTF_8.name()).replace("+", "%20");
                    String name = itemInfo.getName();
                    description.append(String.format("[%s](%s)\n", name, url));
                    
                    // Upgrade names go on one comma-separated line under the item; for upgrades
                    // [a, b] this appends "A, B" and a newline. Items without upgrades add no
                    // line.
                    if (wornItem.getUpgrades() != null && wornItem.getUpgrades().length > 0) {
                        for (int j = 0; j < wornItem.getUpgrades().length; j++) {
                            ItemInfo upgrade = itemsInfo.get(wornItem.getUpgrades()[j]);
                            if (j > 0) {
                                description.append(", ");
                            }
                            description.append(upgrade.getName());
                        }
                        description.append("\n");
                    }
                }

                embedBuilder.setDescription(description.toString());

                event.getChannel().sendMessage(embedBuilder);
            } catch (GuildWars2ApiIOException ex) {
                // Any API error on this key sends "Oups" and moves on to the next key rather than
                // stopping.
                event.getChannel().sendMessage("Oups");
                continue;
            } catch (UnsupportedEncodingException ex) {
                
            }
            // Reached after the build is sent or after an encoding failure, so only the first key
            // that finds the character is used.
            return;
        }

        // Sent when no key returned the character, including when the author has no stored keys.
        event.getChannel().sendMessage(String.format("No character found named %s", character));
    }

    /**
     * Split a string into many messages if length is too long
     *
     * @param message
     * @param max
     * @return
     */
    private Collection<String> splitString(String message, int max) {
        Collection<String> messages = new LinkedList<>();
        // Each chunk ends at the last newline within the first max characters, and that newline is
        // dropped. For example, "ab\ncd\nef" with max 6 gives "ab\ncd" and then "ef". If a chunk
        // has no newline in its first max characters, lastIndex is -1 and substring(0, -1) throws.
        while (message.length() > max) {
            int lastIndex = message.substring(0, max).lastIndexOf("\n");
            messages.add(message.substring(0, lastIndex));
            message = message.substring(lastIndex + 1);
        }
        messages.add(message);
        return messages;
    }

}
