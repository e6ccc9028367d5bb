/*
 * Plain public fields with no checks. equals and hashCode are not overridden, so a map keyed by
 * MenuModel finds children only through the very same header object.
 */
package com.calnetix.gcamtour.model;

/** One drawer entry: a group header or a child page. */
public class MenuModel {

    public String menuName, url, pageId, externalLink;
    public boolean isGroup, hasChildren;

    public MenuModel(String menuName, boolean isGroup, boolean hasChildren, String url, String pageId, String externalLink) {
        this.menuName = menuName;
        this.isGroup = isGroup;
        this.hasChildren = hasChildren;
        this.url = url;
        this.pageId = pageId;
        this.externalLink = externalLink;
    }
}
