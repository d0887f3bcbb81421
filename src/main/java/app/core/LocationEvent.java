package app.core;

/**
 * Task that uploads the stored home location for one device (BaiduLocationHelper.postLocation).
 */
final class LocationEvent implements Runnable {
    private final String deviceId;

    LocationEvent(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        BaiduLocationHelper.uploadLocation(deviceId);
    }
}
