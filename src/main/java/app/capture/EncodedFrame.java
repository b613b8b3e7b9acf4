/*
 * Plain mutable holder for one encoded frame's bytes, its config bytes, a MIME type and a
 * description.
 */
package app.capture;

public final class EncodedFrame
{
    public byte[] data;
    public byte[] config;
    public String mimeType;
    public String description;
}
