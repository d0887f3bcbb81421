package app.core;

/**
 * A call package (minutes bought for a speaker's calls) as the family call service keeps it:
 * the cloud's package id and its kind (1 for calls to phones, 0 for app calls), name, price and
 * pay type, the minutes it started with and those left, when it takes effect, whether the
 * account owns it, and the device it belongs to.
 */
public class CallPackage {
    public final int packageId;

    public final int packageState;

    public String deviceId;

    public String name;

    public String desc;

    public int price;

    public int payType;

    public int callDuration;

    public int totalDuration;

    public long effectiveDate;

    public long startToUse;

    /**
     * Set once the account has ordered the package.
     */
    public boolean used;

    public CallPackage(int packageId, int packageState) {
        this.packageId = packageId;
        this.packageState = packageState;
    }
}
