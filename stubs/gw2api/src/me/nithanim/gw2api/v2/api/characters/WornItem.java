/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): an item a character wears, with its upgrades and infusions.
 */
package me.nithanim.gw2api.v2.api.characters;

public class WornItem {
    private int id;
    private Slot slot;
    private int[] upgrades;
    private int[] infusions;

    public int getId() {
        return id;
    }

    public Slot getSlot() {
        return slot;
    }

    public int[] getUpgrades() {
        return upgrades;
    }

    public int[] getInfusions() {
        return infusions;
    }

    /**
     * The slots as the API names them, case aside.
     */
    public enum Slot {
        HELM, HELMAQUATIC, BACKPACK, COAT, BOOTS, GLOVES, LEGGINGS, SHOULDERS, ACCESSORY1, ACCESSORY2, RING1, RING2,
        AMULET, WEAPONAQUATICA, WEAPONAQUATICB, WEAPONA1, WEAPONA2, WEAPONB1, WEAPONB2, SICKLE, AXE, PICK
    }
}
