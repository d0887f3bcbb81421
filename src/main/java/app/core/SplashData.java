package app.core;

/**
 * One splash (flash screen) entry as the cloud stores it per product: the picture, when and how
 * often it may show, and where a tap leads.
 */
public class SplashData {
    public String beginDate;

    public String endDate;

    public String directUrl;

    public String picUrl;

    public String title;

    public String pictureFormat;

    public boolean supportClose;

    public int duration;

    public int type;

    public String prodId;

    public int timesByDay;

    public int timesTotal;
}
