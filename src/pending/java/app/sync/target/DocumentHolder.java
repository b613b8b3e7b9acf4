/*
 * Mutable box for one Document reference, which can be reassigned or null.
 */
package app.sync.target;

import app.model.Document;

public final class DocumentHolder
{
    public Document document;
}
