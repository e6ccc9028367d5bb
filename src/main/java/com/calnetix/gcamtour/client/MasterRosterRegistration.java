/*
 * Holds the league id and page id from the master roster response; Gson fills the fields by
 * reflection, so they need no setters.
 */
package com.calnetix.gcamtour.client;

public class MasterRosterRegistration {

    private String league_id;
    private String page_id;

    public String getLeague_id() {
        return league_id;
    }

    public String getPage_id() {
        return page_id;
    }
}
