/*
 * One page of a section as the portal sends it; Gson fills the fields by reflection, and its
 * naming policy maps logoUrl and externalLink from the JSON keys logo_url and external_link.
 */
package com.calnetix.gcamtour.client;

public class Page {

    private String id;
    private String title;
    private String logoUrl;
    private String externalLink;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getExternalLink() {
        return externalLink;
    }
}
