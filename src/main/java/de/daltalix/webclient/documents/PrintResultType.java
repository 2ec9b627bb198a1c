package de.daltalix.webclient.documents;

/**
 * How the results of a result list are shown: DEFAULT (higher values rank higher, e.g. distances, points),
 * LANES (lane races: results per lane), RANK_POINTS (rank points, lower rank higher), TIME (times, lower rank higher).
 */
public enum PrintResultType {
    DEFAULT,
    LANES,
    RANK_POINTS,
    TIME
}
