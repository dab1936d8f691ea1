/*
 * Rank levels S, A, B and C, with UNKNOWN as a separate fifth value.
 */
package app.reporting;

public enum Rank {
    S, A, B, C, UNKNOWN;
}
