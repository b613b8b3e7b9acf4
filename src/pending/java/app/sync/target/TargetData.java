/*
 * Immutable record of one query target: the target, its numeric id, a sequence number, its
 * purpose, two snapshot versions, a resume token and an optional expected count. Changes are made
 * by copying: withResumeToken and withSequenceNumber each return a new instance with only some
 * fields replaced. equals compares all eight fields, and hashCode combines them with the usual
 * multiply-by-31 scheme.
 */
package app.sync.target;

import app.core.Target;
import app.model.SnapshotVersion;
import app.remote.RemoteStream;

import com.google.protobuf.c0_2;

import java.util.Objects;

public final class TargetData
{

    public final Target target;

    public final int targetId;

    /**
     * equals compares the full value, but only the low 32 bits reach hashCode; for example,
     * 4294967301 (2^32 + 5) hashes as 5.
     */
    public final long sequenceNumber;

    public final QueryPurpose purpose;

    public final SnapshotVersion snapshotVersion;

    public final SnapshotVersion lastLimboFreeSnapshotVersion;

    public final com.google.protobuf.c0_2 resumeToken;

    /**
     * Nullable, where null means no count; equals and hashCode go through Objects.equals and
     * Objects.hashCode for this field.
     */
    public final Integer expectedCount;

    /**
     * Creates a new target data instance with default snapshot versions, an empty resume token
     * and no expected count.
     */
    public TargetData(Target target, int targetId, long sequenceNumber, QueryPurpose purpose)
    {
        this(target, targetId, sequenceNumber, purpose, SnapshotVersion.NONE, SnapshotVersion.NONE, RemoteStream.EMPTY_RESUME_TOKEN, null);
    }

    /**
     * The target, snapshot version and resume token go through requireNonNull, so a null one
     * throws NullPointerException here; purpose and expectedCount are stored as given.
     */
    public TargetData(Target target, int targetId, long sequenceNumber, QueryPurpose purpose, SnapshotVersion snapshotVersion, SnapshotVersion lastLimboFreeSnapshotVersion, com.google.protobuf.c0_2 resumeToken, Integer expectedCount)
    {
        this.target = Objects.requireNonNull(target);
        this.targetId = targetId;
        this.sequenceNumber = sequenceNumber;
        this.lastLimboFreeSnapshotVersion
                = lastLimboFreeSnapshotVersion;
        this.purpose = purpose;
        this.snapshotVersion =
                Objects.requireNonNull(snapshotVersion);
        this.resumeToken = Objects.requireNonNull(resumeToken);
        this.expectedCount = expectedCount;
    }

    /**
     * Creates a new target data with the given snapshot version and resume token but with an empty
     * expected count.
     */
    public TargetData withResumeToken(com.google.protobuf.c0_2 resumeToken, SnapshotVersion snapshotVersion)
    {
        // Only the token and version come from the arguments; every other field carries over
        // except expectedCount, which is dropped.
        return new TargetData(
                target,
                targetId,
                sequenceNumber,
                purpose,
                snapshotVersion,
                lastLimboFreeSnapshotVersion,
                resumeToken,
                null);
    }

    /** Creates a new target data instance with an updated sequence number. */
    public TargetData withSequenceNumber(long sequenceNumber)
    {
        // Unlike withResumeToken, this keeps expectedCount, so a count survives a sequence-number
        // update.
        return new TargetData(
                target,
                targetId,
                sequenceNumber,
                purpose,
                snapshotVersion,
                lastLimboFreeSnapshotVersion,
                resumeToken,
                expectedCount);
    }

    @Override public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Because the class is final, the exact-class check rejects only null and objects of other
        // types.
        if (o == null || TargetData.class != o.getClass())
        {
            return false;
        }

        TargetData that = (TargetData) o;

        // The fields are compared with == or equals; expectedCount comes last with Objects.equals
        // because it may be null.
        return target.equals(that.target)
                && targetId == that.targetId
                && sequenceNumber == that.sequenceNumber
                && purpose.equals(that.purpose)
                && snapshotVersion.equals(that.snapshotVersion)
                && lastLimboFreeSnapshotVersion.equals(that.lastLimboFreeSnapshotVersion)
                && resumeToken.equals(that.resumeToken)
                && java.util.Objects.equals(expectedCount, that.expectedCount);
    }

    @Override public int hashCode()
    {
        int result = target.hashCode();
        result = 31 * result + targetId;
        result = 31 * result + (int) sequenceNumber;
        result = 31 * result + purpose.hashCode();
        // Only each snapshot version's timestamp is hashed, while equals compares the whole
        // versions.
        result = 31 * result + snapshotVersion.timestamp.hashCode();
        result = 31 * result + lastLimboFreeSnapshotVersion.timestamp.hashCode();
        result = 31 * result + resumeToken.hashCode();
        result = 31 * result + Objects.hashCode(expectedCount);
        return result;
    }

    @Override public String toString()
    {
        return "TargetData{"
                + "target="
                + target
                + ", targetId="
                + targetId
                + ", sequenceNumber="
                + sequenceNumber
                + ", purpose="
                + purpose
                + ", snapshotVersion="
                + snapshotVersion
                + ", lastLimboFreeSnapshotVersion="
                + lastLimboFreeSnapshotVersion
                + ", resumeToken="
                + resumeToken
                + ", expectedCount="
                + expectedCount
                + '}';
    }
}
