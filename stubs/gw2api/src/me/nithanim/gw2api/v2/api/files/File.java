/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): a file of the game's assets.
 */
package me.nithanim.gw2api.v2.api.files;

public class File {
    private String icon;

    public String getIcon() {
        return icon;
    }
}
