/*
 * Wraps a list of InnnerHits so a response object has one field to read the hits from.
 */
package com.cynetia.models;

import java.util.ArrayList;

public class Hits {
    private ArrayList<InnnerHits> hits;

    public Hits(){

        // Starts with an empty list, so getHits does not return null until setHits assigns one.
        hits =new ArrayList<>();
    }

    public ArrayList<InnnerHits> getHits() {
        return hits;
    }

    public void setHits(ArrayList<InnnerHits> hits) {
        this.hits = hits;
    }
  }
