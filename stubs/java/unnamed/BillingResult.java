package unnamed;

/**
 * BILLING STAND-IN (see BillingHelper): a billing call's outcome; 0 is success.
 */
public class BillingResult {
    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
