/*
 * Exposes two getters, the report typed only as Object and its label string.
 */
package unnamed;

/**
 * Holds a report and the label it goes out under.
 */
public interface ReportSource {
    Object getReport();

    String getLabel();
}
