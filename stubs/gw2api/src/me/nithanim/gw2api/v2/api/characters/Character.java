/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): a character of an account.
 */
package me.nithanim.gw2api.v2.api.characters;

import java.util.Map;

public class Character {
    private String profession;
    private WornItem[] equipment;
    private Map<SpecializationType, Specialization[]> specializations;

    public String getProfession() {
        return profession;
    }

    public WornItem[] getEquipment() {
        return equipment;
    }

    public Map<SpecializationType, Specialization[]> getSpecializations() {
        return specializations;
    }
}
