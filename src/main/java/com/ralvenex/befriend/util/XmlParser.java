/*
 * Turns an XML string into an XmlNode tree with a pull parser and returns the root element, or
 * null for empty input, malformed XML or no element. parseNodes walks events in order; each nested
 * element level is handled by a recursive call sharing the same parser cursor, so each call must
 * consume exactly up to its parent's END_TAG.
 */
package com.ralvenex.befriend.util;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParser {

    public static XmlNode parse(String msg) {

        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new StringReader(msg));

            List<XmlNode> nodes = new ArrayList<XmlNode>();

            parseNodes(pullParser, nodes);

            return !nodes.isEmpty() ? nodes.get(0) : null;

        } catch (XmlPullParserException e) {

        } catch (IOException e) {
            // Parse errors fall through to the null return without any log; only I/O errors print
            // a trace.
            e.printStackTrace();
        }

        return null;
    }

    private static void parseNodes(XmlPullParser pullParser, List<XmlNode> nodes)
            throws XmlPullParserException, IOException {

        XmlNode node = null;

        int eventType = pullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {

                case XmlPullParser.START_TAG: {
                    // node is the element open at this level; a START_TAG while it is open is its
                    // first child, so a recursive call parses that child and its siblings into
                    // node's children.
                    if (node == null) {
                        node = new XmlNode(pullParser.getName());
                        int c = pullParser.getAttributeCount();
                        for (int i = 0; i < c; i++) {

                            node.addAttribute(pullParser.getAttributeName(i),
                                    pullParser.getAttributeValue(i));
                        }

                        nodes.add(node);
                    } else {

                        parseNodes(pullParser, node.getChildren());
                        // The recursive call returns after consuming the parent's END_TAG, so the
                        // parent is closed here and the next START_TAG at this level starts a new
                        // sibling.
                        node = null;
                    }
                    break;

                }
                case XmlPullParser.END_TAG: {
                    // An END_TAG with nothing open belongs to the parent, so this level ends. For
                    // <a><b/><c/></a>: the outer call opens a, the inner builds b and c, then
                    // returns on a's END_TAG.
                    if (node == null) {
                        return;
                    }
                    node = null;
                    break;

                }
                case XmlPullParser.TEXT: {
                    // Text is kept only while an element is open and before its first child, so a
                    // parent's text is whatever precedes that child, whitespace included, and text
                    // after a child is dropped.
                    if (node != null) {
                        node.setText(pullParser.getText());
                    }
                    break;

                }
                default:
                    break;
            }
            eventType = pullParser.next();
        }
    }
}
