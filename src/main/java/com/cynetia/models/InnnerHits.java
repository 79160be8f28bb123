package com.cynetia.models;

/**
 * One hit of a search response (AwsSearchModel.hits.hits), read with Gson: the id and score of
 * the matched document and the document itself.
 */
public class InnnerHits {
    public String _id;
    public double _score;
    public SearchLog _source;
}
