/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): an item.
 */
package me.nithanim.gw2api.v2.api.items;

public class ItemInfo {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
