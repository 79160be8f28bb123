/*
 * Holds a parsed search response through getters and setters: the hits, the time the search took
 * as text, and whether it timed out.
 */
package com.cynetia.models;

public class AwsSearchModel {
    private Hits hits;
    private boolean timed_out;

    public Hits getHits ()
    {
        return hits;
    }

    public void setHits (Hits hits)
    {
        this.hits = hits;
    }

    private String took;

    public String getTook ()
    {
        return took;
    }

    public void setTook (String took)
    {
        this.took = took;
    }

    public boolean isTimed_out ()
    {
        return timed_out;
    }

    public void setTimed_out (boolean timed_out)
    {
        this.timed_out = timed_out;
    }

    @Override
    public String toString()
    {
        // Prints all three fields, with hits shown through its own toString.
        return "ClassPojo [hits = "+hits+", took = "+took+", timed_out = "+timed_out+"]";
    }
}
