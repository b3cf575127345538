/*
 * A mutable holder for one bonus entry, filled through setters and read by the roulette screen.
 * Every field is a string, percent included; the tests set it to texts such as "100" and "0".
 */
package com.renberio.pocerplaces.tools_class;

/**
 * One bonus of the roulette as the API lists it; percent is its share of the wheel.
 */
public class profile_bonus {

    private String pk;
    private String name;
    private String percent;
    private String description;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
