/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): a specialization chosen by a character, with its trait ids.
 */
package me.nithanim.gw2api.v2.api.characters;

public class Specialization {
    private int id;
    private int[] traits;

    public int getId() {
        return id;
    }

    public int[] getTraits() {
        return traits;
    }
}
