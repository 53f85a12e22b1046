/*
 * Part of the stand-in for the Guild Wars 2 API's Java client (see GuildWars2Api): a trait.
 */
package me.nithanim.gw2api.v2.api.traits;

public class Trait {
    private int id;
    private String name;
    private String icon;
    private String description;
    private int specialization;
    private int tier;
    private String slot;
    private Object facts;
    private Object traitedFacts;
    private Object skills;

    private Trait() {
    }

    public Trait(int id, String name, String icon, String description, int specialization, int tier, String slot,
            Object facts, Object traitedFacts, Object skills) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.description = description;
        this.specialization = specialization;
        this.tier = tier;
        this.slot = slot;
        this.facts = facts;
        this.traitedFacts = traitedFacts;
        this.skills = skills;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
