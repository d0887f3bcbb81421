/*
 * Mutable holder of Wi-Fi and cellular signal readings. Every field is a public int that stays
 * zero until a caller assigns it. toString joins them into one line of text.
 */
package app.core;

public final class NetworkSignalInfo {
    public int wifiClass = 0;
    public int cellularClass = 0;
    public int lteRsrp = 0;
    public int lteRsrq = 0;
    public int wcdmaRscp = 0;
    public int evdoDbm = 0;
    public int radioSigLevel = 0;
    public int wifiRssi = 0;
    public int wifiState = 0;
    public int cellularState = 0;

    @Override
    public final String toString() {
        // Output order differs from field order: both states come first, then cellular class and
        // its measurements, then Wi-Fi class and RSSI. Each label is immediately followed by its
        // current value.
        StringBuilder sb = new StringBuilder();
        sb.append("NetInfo {");
        sb.append(" cellularState").append(cellularState);
        sb.append(" wifiState").append(wifiState);
        sb.append(", cellularClass=").append(cellularClass);
        sb.append(" lteRsrp").append(lteRsrp);
        sb.append(" lteRsrq").append(lteRsrq);
        sb.append(" wcdmaRscp").append(wcdmaRscp);
        sb.append(" evdoDbm").append(evdoDbm);
        sb.append(" radioSigLevel").append(radioSigLevel);
        sb.append(", wifiClass").append(wifiClass);
        sb.append(" wifiRssi").append(wifiRssi);
        return sb.toString();
    }
}
