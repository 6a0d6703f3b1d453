package unnamed;

/**
 * The backend's referral details for one email: its own code, the points others earned it by
 * applying that code, and the code it applied itself (null while none).
 */
public class ReferralData {
    private String code;
    private int points;
    private String appliedCode;

    public String getCode() {
        return code;
    }

    public int getPoints() {
        return points;
    }

    public String getAppliedCode() {
        return appliedCode;
    }

    public void setAppliedCode(String appliedCode) {
        this.appliedCode = appliedCode;
    }
}
