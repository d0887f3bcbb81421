/*
 * Reads whole-system memory figures from /proc/meminfo and JVM heap figures from Runtime, then
 * logs them together as one info line. getSysMemoryInfo parses the file into a map of byte counts
 * kept as strings; printSysMemInfo formats MemTotal and MemFree with grouping separators and adds
 * the heap maximum and the percentage of that maximum in use. startPrintSysMemInfo uses the shared
 * static timer to repeat the logging every five minutes, and a second call returns false without
 * scheduling again.
 */
package com.huawei.rcs.utils;

import android.os.Build;

import com.huawei.sci.SciLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SysInfoUtil {
    private static String TAG = "SysInfoUtil";
    /**
     * Two fixed decimal places, used only for the heap usage percentage.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * 300000 ms is five minutes, the same period the schedule call passes as a literal.
     */
    private static final int PRINT_MEM_TIMER = 300000;
    /**
     * Set once by startPrintSysMemInfo and never cleared, so non-null means periodic logging is
     * already running.
     */
    private static Timer mTimer;
    /**
     * Default-locale formatter with grouping, e.g. 1048576 becomes "1,048,576" in an English
     * locale.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    private static String format(long number) {
        try {
            return numberFormat.format(number);
        } catch (ArithmeticException e) {
            SciLog.e(TAG, "Format value failed, value=" + number);
            return "";
        }
    }

    /**
     * A null or non-numeric string yields "", so a key missing from /proc/meminfo prints as an
     * empty value.
     */
    private static String format(String num) {
        if (num != null) {
            try {
                return format(Long.parseLong(num));
            } catch (NumberFormatException e) {
                SciLog.e(TAG, "Format string failed, str=" + num);
            }
        }
        return "";
    }

    public static HashMap<String, String> getSysMemoryInfo() {
        HashMap<String, String> memMap = new HashMap<>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 4096);
            while (true) {
                String memoryLine = br.readLine();
                if (memoryLine == null) {
                    break;
                }
                // A line such as "MemTotal:   3906044 kB" splits into ["MemTotal:", "3906044",
                // "kB"].
                String[] item = memoryLine.split("\\s+");
                // Only lines with a unit have three fields; lines like "HugePages_Total:  0" have
                // two and are skipped.
                if (item.length == 3) {
                    // the key looks like "MemTotal:"; drop the trailing colon, values are in kB
                    int len = item[0].length();
                    String subKey = item[0].substring(0, len - 1);
                    // Shifting by 10 turns kB into bytes: 3906044 << 10 = 3999789056; the cast to
                    // long first keeps results above 2 GiB from overflowing int.
                    String value = String.valueOf(((long) Integer.valueOf(item[1]).intValue()) << 10);
                    memMap.put(subKey, value);
                }
            }
        } catch (IOException e) {
            // On a read failure the map keeps whatever lines were parsed before it, possibly none.
            StringBuilder sb = new StringBuilder();
            sb.append("Read file error: ").append(e.getMessage());
            SciLog.e(TAG, sb.toString());
        } finally {
            // br stays null when opening the file failed, so there is nothing to close.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("close file error: ").append(e.getMessage());
                    SciLog.e(TAG, sb.toString());
                }
            }
        }
        return memMap;
    }

    public static void printSysMemInfo() {
        Runtime rt = Runtime.getRuntime();
        long freeMem = rt.freeMemory();
        long maxMem = rt.maxMemory();
        // Used heap is total minus free; e.g. 64 MiB used of a 256 MiB maximum gives a MemRate of
        // "25.00".
        double useMem = (double) (rt.totalMemory() - freeMem);
        Double.isNaN(useMem);
        double max = (double) maxMem;
        Double.isNaN(max);
        HashMap<String, String> sysMemMap = getSysMemoryInfo();
        String memTotal = format(sysMemMap.get("MemTotal"));
        String memFree = format(sysMemMap.get("MemFree"));
        StringBuffer sb = new StringBuffer();
        sb.append("Memory info of system<").append("MemTotal").append("=").append(memTotal).append(", ").append("MemFree").append("=").append(memFree).append(">; ").append("Memory info of process<").append("MemMax").append("=").append(format(maxMem)).append(", ").append("MemRate").append("=").append(decimalFormat.format((useMem * 100.0d) / max)).append(">.");
        SciLog.i(TAG, sb.toString());
    }

    /**
     * Both the method modifier and the inner block lock SysInfoUtil.class; true means this call
     * started the timer.
     */
    public static synchronized boolean startPrintSysMemInfo() {
        synchronized (SysInfoUtil.class) {
            if (mTimer != null) {
                SciLog.i(TAG, "The task is started.");
                return false;
            }
            SciLog.i(TAG, "Start to print system mem info circularly.");
            // A daemon timer thread does not keep the process alive on its own.
            mTimer = new Timer(true);
            mTimer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    // Catching here keeps one failing run from ending the Timer thread and
                    // stopping later runs.
                    try {
                        SysInfoUtil.printSysMemInfo();
                    } catch (Exception e) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("printSysMemInfo failed, error msg is: ").append(e.getMessage());
                        SciLog.e(SysInfoUtil.TAG, sb.toString());
                    }
                }
            }, 0, 300000);
            return true;
        }
    }

    public static boolean isKitKatOrLater() {
        // SDK_INT must exceed 18 (JELLY_BEAN_MR2), so API 19 and above return true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
