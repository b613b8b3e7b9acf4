/*
 * Declares callbacks for document changes, removals, existence filters and target data, plus a
 * current sequence number.
 */
package app.sync.target;

import app.event.ExistenceFilter;
import app.model.DocumentKey;

public interface RemoteEventListener
{
    long getCurrentSequenceNumber();
    void onDocumentChange(DocumentKey documentKey);
    void onDocumentRemoved(DocumentKey documentKey);
    void onExistenceFilter(ExistenceFilter existenceFilter);
    void onTargetData(TargetData targetData);
}
