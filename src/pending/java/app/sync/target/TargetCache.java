/*
 * Declares storage of target data keyed by integer target id, the document keys linked to each
 * target, new target ids, and the last remote snapshot version.
 */
package app.sync.target;

import app.collection.KeySet;
import app.core.Target;
import app.model.SnapshotVersion;

public interface TargetCache {

    public void addDocumentKey(KeySet documentKey, int targetId);
    void addTargetData(TargetData targetData);

    public TargetData toTargetData(Target target);

    int nextTargetId();

    void removeDocumentKey(KeySet documentKey, int targetId);


    public void setLastRemoteSnapshotVersion(SnapshotVersion snapshotVersion);

    public KeySet getDocumentKey(int targetId);


    public SnapshotVersion getLastRemoteSnapshotVersion();
    public void updateTargetData(TargetData targetData);
}
