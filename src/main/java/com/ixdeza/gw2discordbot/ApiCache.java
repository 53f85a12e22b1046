/*
 * Fetches Guild Wars 2 item, achievement, specialization, trait and file data through the shared
 * client in Main, and returns each batch as a map keyed by id. Callers holding worn items or daily
 * achievements first reduce them to id arrays, and collection callers convert through
 * integerCollectionToInt, so each lookup becomes one bulk request. Profession icon links and one
 * trait are held as static constants instead of being fetched. Nothing is kept between calls, so
 * each getter that uses Main.gw2api sends a new request.
 */
package com.ixdeza.gw2discordbot;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.nithanim.gw2api.v2.api.achievements.Achievement;
import me.nithanim.gw2api.v2.api.achievements.DailyAchievement;
import me.nithanim.gw2api.v2.api.characters.WornItem;
import me.nithanim.gw2api.v2.api.items.ItemInfo;
import me.nithanim.gw2api.v2.api.specializations.Specialization;
import me.nithanim.gw2api.v2.api.traits.Trait;

public class ApiCache {
    
    /**
     * Filled once in the static block below; lookups use exact, case-sensitive profession names.
     */
    public static final HashMap<String, String> PROFESSIONS_ICON = new HashMap<>();
    
    static {
        PROFESSIONS_ICON.put("Engineer", "https://render.guildwars2.com/file/5CCB361F44CCC7256132405D31E3A24DACCF440A/156632.png");
        PROFESSIONS_ICON.put("Guardian", "https://render.guildwars2.com/file/C32BE61FC55C962524624F643897ECF1A9C80462/156634.png");
        PROFESSIONS_ICON.put("Warrior", "https://render.guildwars2.com/file/0A97E13F29B3597A447EEC04A09BE5BD699A2250/156643.png");
        PROFESSIONS_ICON.put("Ranger", "https://render.guildwars2.com/file/49B10316B424F4E20139EB5E51ADCF24A8724E9B/156640.png");
        PROFESSIONS_ICON.put("Thief", "https://render.guildwars2.com/file/F9EC00E23F630D6DB20CDA985592EC010E2A5705/156641.png");
        PROFESSIONS_ICON.put("Elementalist", "https://render.guildwars2.com/file/77B793123251931AFF9FCA24C07E0F704BC4DA49/156630.png");
        PROFESSIONS_ICON.put("Mesmer", "https://render.guildwars2.com/file/E43730AD49A903C3A1B4F27E41DE04EA51A775EC/156636.png");
        PROFESSIONS_ICON.put("Necromancer", "https://render.guildwars2.com/file/AE56F8670807B87CF6EEE3FC7E6CB9710959E004/156638.png");
        PROFESSIONS_ICON.put("Revenant", "https://render.guildwars2.com/file/7C9309BE7A2A48C6A9FBCC70CC1EBEBFD7593C05/961390.png");
    }
    
    /**
     * Local copy of trait 2037, used instead of the API result
     */
    private static final Trait TRAIT_2037 = new Trait(
            2037,
            "Hunter's Determination",
            "https://render.guildwars2.com/file/2F6996644F9FF470FE49B4FB1C04B4E0C4A07FF2/1012393.png",
            "Gain aegis and cast Shards of Faith when disabled.<br><c=@reminder>Disables include stun, daze, knockback, pull, knockdown, sink, float, launch, taunt, and fear.",
            27,
            2,
            "Major",
            null, null, null
    );
    
    /**
     * Return the url of the profession icon
     * @param profession
     * @return 
     */
    public static String getProfessionIcon(String profession) {
        // Returns null for any name not put in the static block, for example a lowercase
        // "engineer".
        return PROFESSIONS_ICON.get(profession);
    }
    
    /**
     * Return the information of the provided items
     * @param wornItems
     * @return 
     */
    public static Map<Integer, ItemInfo> getItemsInfo(WornItem[] wornItems) {
        // The id array keeps the order and any duplicates of wornItems; the resulting map holds
        // one entry per distinct id.
        int [] itemIds = new int[wornItems.length];
        for (int i = 0; i < wornItems.length; i++) {
            itemIds[i] = wornItems[i].getId();
        }
        return getItemsInfo(itemIds);
    }
    
    /**
     * Return the information of the provided item ids
     * @param ids
     * @return 
     */
    public static Map<Integer, ItemInfo> getItemsInfo(int[] ids) {
        Map<Integer, ItemInfo> itemsInfo = new HashMap<>();
        // Each ItemInfo is keyed by its own id, so an id the API does not return is absent from
        // the map, and a caller's get for it yields null.
        for (ItemInfo itemInfo : Main.gw2api.items().get(ids)) {
            itemsInfo.put(itemInfo.getId(), itemInfo);
        }
        return itemsInfo;
    }
    
    public static Map<Integer, ItemInfo> getItemsInfo(Collection<Integer> ids) {
        // Converts the collection to a primitive array and reuses the array overload, so both
        // paths send the same request.
        return getItemsInfo(integerCollectionToInt(ids));
    }
    
    /**
     * Return the information of the provided achievements
     * @param achievements
     * @return 
     */
    public static Map<Integer, Achievement> getAchievementsInfo(DailyAchievement[] achievements) {
        int [] achievementIds = new int[achievements.length];
        for (int i = 0; i < achievements.length; i++) {
            achievementIds[i] = achievements[i].getId();
        }
        return getAchievementsInfo(achievementIds);
    }
    
    /**
     * Return the information of the provided achievement ids
     * @param ids
     * @return 
     */
    public static Map<Integer, Achievement> getAchievementsInfo(int[] ids) {
        Map<Integer, Achievement> achievements = new HashMap<>();
        // Same keying as getItemsInfo: one map entry per achievement the API returns.
        for (Achievement achievement : Main.gw2api.achievements().get(ids)) {
            achievements.put(achievement.getId(), achievement);
        }
        return achievements;
    }
    
    public static String getFile(String id) {
        // Fetches one file entry by its string id and returns only its icon link.
        return Main.gw2api.files().get(id).getIcon();
    }
    
    public static int[] integerCollectionToInt(Collection<Integer> collection) {
        // The array is sized from size() before iterating; a null element throws
        // NullPointerException when it is unboxed on assignment.
        int[] intArray = new int[collection.size()];
        int count = 0;
        for (Integer integer : collection) {
            intArray[count] = integer;
            count++;
        }
        return intArray;
    }
    
    /**
     * Same conversion for an Integer array, element by element in index order; a null element also
     * fails on unboxing.
     */
    public static int[] integerToInt(Integer[] integerArray) {
        int[] intArray = new int[integerArray.length];
        for (int i = 0; i < integerArray.length; ++i) {
            intArray[i] = integerArray[i];
        }
        return intArray;
    }
    
    public static Map<Integer, Specialization> getSpecializations(Collection<Integer> ids) {
        return getSpecializations(integerCollectionToInt(ids));
    }
    
    public static Map<Integer, Specialization> getSpecializations(int[] ids) {
        Map<Integer, Specialization> specializations = new HashMap<>();
        for (Specialization specialization : Main.gw2api.specializations().get(ids)) {
            specializations.put(specialization.getId(), specialization);
        }
        return specializations;
    }
    
    public static Map<Integer, Trait> getTraits(Collection<Integer> ids) {
        return getTraits(integerCollectionToInt(ids));
    }
    
    public static Map<Integer, Trait> getTraits(int[] ids) {
        Map<Integer, Trait> traits = new HashMap<>();
        // trait 2037 always comes from the local copy, not from the API
        ids = remove(ids, 2037);
        // The local copy is added even when 2037 was not requested, so every map this method
        // returns contains it.
        traits.put(2037, TRAIT_2037);
        for (Trait trait : Main.gw2api.traits().get(ids)) {
            traits.put(trait.getId(), trait);
        }
        return traits;
    }
    
    /**
     * Works in two passes: the first counts matches to size the new array exactly, and the second
     * copies the remaining values in order. Example: remove({5, 2037, 7, 2037}, 2037) counts 2 and
     * returns {5, 7}. With no match, the same array object is returned rather than a copy.
     */
    public static int[] remove(int[] array, int elem) {
        int count = 0;
        for(int i : array) {
            if(i == elem) {
                ++count;
            }
        }
        if(count > 0) {
            int [] newArray = new int[array.length - count];
            int current = 0;
            for(int i : array) {
                if(i != elem) {
                    newArray[current] = i;
                    ++current;
                }
            }
            return newArray;
        }
        return array;
    }
}
