/*
 * One section of a league's menu: its id, its name and, when present, an outside link. Gson's
 * naming policy reads externalLink from the key external_link.
 */
package com.calnetix.gcamtour.client;

public class Section {

    private String id;
    private String name;
    private String externalLink;

    public Section(String id, String name, String externalLink) {
        this.id = id;
        this.name = name;
        this.externalLink = externalLink;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExternalLink() {
        return externalLink;
    }
}
