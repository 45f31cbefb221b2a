// Stand-in for the platform's backend (not the product's code): shared pieces of the HTML pages it serves.
package com.seltenix.stub;

/** HTML bits shared by the stand-in's pages (bidding, tender, order and goods pages). */
final class Pages {

    private Pages() {
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** A label and value row of a page's table. */
    static void row(StringBuilder h, String label, String value) {
        h.append("<tr><td>").append(esc(label)).append("</td><td>").append(esc(value)).append("</td></tr>");
    }
}
