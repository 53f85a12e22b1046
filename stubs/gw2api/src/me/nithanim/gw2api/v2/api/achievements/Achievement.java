/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): an achievement.
 */
package me.nithanim.gw2api.v2.api.achievements;

public class Achievement {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
