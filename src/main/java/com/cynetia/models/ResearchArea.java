package com.cynetia.models;

/**
 * A research area of an educator (v1/user/researchAreaList, UserResearchAreas), read and written
 * with Gson. Two areas are the same when their ids are, so a list parsed from the saved profile
 * matches the entries of a freshly loaded list.
 */
public class ResearchArea {
    public int id;
    public String description;

    @Override
    public boolean equals(Object other) {
        return other instanceof ResearchArea && ((ResearchArea) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
