/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): the game modes a character's specializations are set for.
 */
package me.nithanim.gw2api.v2.api.characters;

public enum SpecializationType {
    PVE, PVP, WVW
}
