package app.sync.target;

/** An enumeration of the different purposes we have for starting a target. */
public enum QueryPurpose
{
    /** A regular, normal query target. */
    LISTEN,

    /**
     * A distinct purpose from the bloom variant; TargetData.equals tells them apart.
     */
    EXISTENCE_FILTER_MISMATCH,

    EXISTENCE_FILTER_MISMATCH_BLOOM,

    /** A query target started in order to resolve a limbo document. */
    LIMBO_RESOLUTION;
}
