package com.huawei.rcs.message;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact read from a vCard: the names and the home, mobile and work numbers.
 */
public class VCardEntry {
    public String vcardName;

    public String firstName;

    public String middleName;

    public String familyName;

    public final List<String> homeTelList = new ArrayList<>();

    public final List<String> mobileTelList = new ArrayList<>();

    public final List<String> workTelList = new ArrayList<>();
}
