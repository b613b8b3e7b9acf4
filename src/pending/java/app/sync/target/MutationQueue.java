/*
 * Declares a queue of mutation batches looked up by integer batch id, with acknowledgment and
 * removal, a stored last stream token, and start and stop calls.
 */
package app.sync.target;

import app.mutation.MutationBatch;

import com.google.protobuf.c0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface MutationQueue {
    public void acknowledgeBatch(MutationBatch batch, com.google.protobuf.c0_2 streamToken);

    public List getAllMutationBatches();

    com.google.protobuf.c0_2 getLastStreamToken();

    public MutationBatch lookupMutationBatch(int batchId);
    public MutationBatch nextMutationBatchAfter(int batchId);

    ArrayList getMutationBatchesForKeys(Set keys);
    public void removeMutationBatch(MutationBatch batch);
    public void setLastStreamToken(c0_2 streamToken);

    void start();
    void stop();
}
