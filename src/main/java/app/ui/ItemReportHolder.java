/*
 * Implements MessageActionHost only to carry a ViewItemFragment, which ReportItemClickListener
 * reaches through host.
 */
package app.ui;

import app.feed2.MessageActionHost;

public final class ItemReportHolder implements MessageActionHost {
    public final ViewItemFragment host;

    public ItemReportHolder(ViewItemFragment host) {
        this.host = host;
    }
}
