/*
 * A section together with its list of pages, as found under the "section" key of the
 * single-section response.
 */
package com.calnetix.gcamtour.client;

import java.util.List;

public class SectionPages {

    private String id;
    private String name;
    private List<Page> pages;

    public SectionPages(String id, String name, List<Page> pages) {
        this.id = id;
        this.name = name;
        this.pages = pages;
    }

    public List<Page> getPages() {
        return pages;
    }
}
