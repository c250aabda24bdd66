/*
 * Immutable value holding a state label, a feed URL and its FeedFormat, with equality, hashing and
 * text built from all three fields.
 */
package app.map2;

import kotlin.jvm.internal.Intrinsics;

public final class Feed {
    public final String state;
    public final String url;
    public final FeedFormat format;

    public Feed(String state, String url, FeedFormat format) {
        // Only format is checked; a null format throws here, while state and url may be null when
        // built.
        Intrinsics.checkNotNullParameter(format, "format");
        this.state = state;
        this.url = url;
        this.format = format;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Feed)) {
            return false;
        }
        Feed feed = (Feed) obj;
        return Intrinsics.areEqual(this.state, feed.state) && Intrinsics.areEqual(this.url, feed.url) && this.format == feed.format;
    }

    @Override
    public final int hashCode() {
        // Combines as (state*31 + url)*31 + format. It calls hashCode on state and url directly,
        // so hashing needs both non-null, unlike equals, which compares them null-tolerantly.
        return this.format.hashCode() + (this.state.hashCode() * 31 + this.url.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "Feed(state=" + this.state + ", url=" + this.url + ", format=" + this.format + ")";
    }
}
