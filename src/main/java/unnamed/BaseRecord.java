package unnamed;

/**
 * Base of the backend's JSON replies: every reply carries a status code as a string ("200",
 * "201", "204", "205", "302", ...; see ResponseCodes).
 */
public class BaseRecord {
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }
}
