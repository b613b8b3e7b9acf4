/*
 * Plain holder for a TV reply's active, content id, changed and valid fields.
 */
package app.stream.events;

public final class TvResponse {
    public Boolean active;
    public String contentId;
    public Boolean changed;
    public Boolean valid;
}
