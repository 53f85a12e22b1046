/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): one achievement of the day's list.
 */
package me.nithanim.gw2api.v2.api.achievements;

public class DailyAchievement {
    private int id;

    public int getId() {
        return id;
    }

    /**
     * The categories of the day's list.
     */
    public enum Type {
        PVE, PVP, WVW, FRACTALS, SPECIAL
    }
}
