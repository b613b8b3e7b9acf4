/*
 * Declares storage for documents addressed by key. It takes writes carrying a read time and
 * removals of a list of keys. It reads by single key, by a group of keys, by collection path since
 * a read time up to a limit, and by query.
 */
package app.sync.target;

import app.core.Query;
import app.model.DocumentKey;
import app.model.MutableDocument;
import app.model.ReadTime;
import app.model.SnapshotVersion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public interface LocalStore {

    public void putDocument(MutableDocument document, SnapshotVersion inMemoryReadTime);
    public void removeDocuments(ArrayList documentKeys);
    public MutableDocument getDocument(DocumentKey documentKey);

    HashMap getDocumentsForKeys(Iterable documentKeys);
    public Map getDocumentsInCollection(
            String collectionPath, ReadTime sinceReadTime, int limit);

    public void setReferenceDelegate(Device2 referenceDelegate);

    HashMap getDocumentsMatchingQuery(Query query, ReadTime sinceReadTime, Set remoteKeys);


}
