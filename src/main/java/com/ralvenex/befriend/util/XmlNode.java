/*
 * A tree node with a tag name, text and child nodes; XmlParser stores each XML attribute as a
 * child node whose text is the value. Lookups search the node and its descendants depth first,
 * ignoring case, and return the first match, so attribute and element names share one namespace.
 */
package com.ralvenex.befriend.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XmlNode {

    private String tagName = "";

    private String text = "";

    private List<XmlNode> children = new ArrayList<>();

    public XmlNode(String tagName) {
        if (tagName == null) {
            return;
        }
        this.tagName = tagName;
    }

    /**
     * If either argument is null, both fields keep their empty defaults, so a null text also
     * leaves the tag name empty.
     */
    public XmlNode(String tagName, String text) {
        if (tagName == null || text == null) {
            return;
        }
        this.tagName = tagName;
        this.text = text;
    }

    public XmlNode findNode(String tagName) {

        // The node tests itself before its children; a null tagName never matches, so the whole
        // search returns null.
        if (this.tagName.equalsIgnoreCase(tagName)) {
            return this;
        }

        XmlNode ret = null;

        if (this.children != null) {
            if (!this.children.isEmpty()) {

                Iterator<XmlNode> iter = this.children.iterator();

                while (iter.hasNext()) {
                    ret = iter.next();
                    XmlNode found = ret.findNode(tagName);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }

        return null;
    }

    public List<XmlNode> getChildren() {
        // Returns the live list rather than a copy; XmlParser adds parsed children straight into
        // it.
        return this.children;
    }

    public void addAttribute(String name, String value) {

        // Searches the whole subtree: on a node with no "id" anywhere, addAttribute("id", "5")
        // adds a child, and a second call with "6" updates that child's text.
        XmlNode node = findNode(name);

        if (node == null) {

            this.children.add(new XmlNode(name, value));

        } else {
            node.setText(value);
        }

    }

    public String getText() {
        return this.text;
    }

    public String getChildText(String name) {

        XmlNode node = findNode(name);
        return node != null ? node.getText() : "";
    }

    public void setText(String text) {
        if (text == null) {
            return;
        }
        this.text = text;
    }

}
