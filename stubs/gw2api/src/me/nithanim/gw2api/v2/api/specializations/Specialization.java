/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): a specialization.
 */
package me.nithanim.gw2api.v2.api.specializations;

public class Specialization {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
