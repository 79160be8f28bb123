// Stand-in for the ConnectyCube chat SDK (not served): paging, filter and sort rules of a list request,
// sent as query parameters (limit, skip, field[op]=value, sort_asc / sort_desc, count).
package com.connectycube.core.request;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class RequestGetBuilder {
    private int limit = -1;
    private int skip = -1;
    private final List<String[]> rules = new ArrayList<>();

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /** field != value */
    public RequestGetBuilder ne(String field, Object value) {
        return rule(field + "[ne]", value);
    }

    /** field < value */
    public RequestGetBuilder lt(String field, Object value) {
        return rule(field + "[lt]", value);
    }

    /** field > value */
    public RequestGetBuilder gt(String field, Object value) {
        return rule(field + "[gt]", value);
    }

    public RequestGetBuilder sortAsc(String field) {
        return rule("sort_asc", field);
    }

    public RequestGetBuilder sortDesc(String field) {
        return rule("sort_desc", field);
    }

    /** Also asks for the number of all matching items (total_entries). */
    public RequestGetBuilder count() {
        return rule("count", 1);
    }

    private RequestGetBuilder rule(String name, Object value) {
        rules.add(new String[]{name, String.valueOf(value)});
        return this;
    }

    /** The query string, without "?". */
    public String toQuery() {
        StringBuilder sb = new StringBuilder();
        if (limit >= 0) sb.append("limit=").append(limit);
        if (skip >= 0) sb.append(sb.length() > 0 ? "&" : "").append("skip=").append(skip);
        for (String[] r : rules) {
            sb.append(sb.length() > 0 ? "&" : "").append(Uri.encode(r[0])).append('=').append(Uri.encode(r[1]));
        }
        return sb.toString();
    }
}
