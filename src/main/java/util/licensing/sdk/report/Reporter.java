package util.licensing.sdk.report;

/**
 * Receives the licence client's reports; handed in by the application.
 */
public interface Reporter {
}
