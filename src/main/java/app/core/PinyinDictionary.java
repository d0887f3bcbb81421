package app.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The character-to-pinyin table: for each character's upper-case hex code (e.g. "4E2D") the
 * comma-separated toned readings ("zhong1,zhong4"). It is read once, on first use, from the
 * pinyin4j table on the class path ("4E2D (zhong1,zhong4)" lines), brought into the
 * "code readings" form that RouteTableLoader takes. Without the table it stays empty and
 * PinyinHelper answers no readings.
 */
public final class PinyinDictionary {
    private static final String TAG = PinyinDictionary.class.getSimpleName();

    private static final String TABLE = "pinyindb/unicode_to_hanyu_pinyin.txt";

    private static volatile PinyinDictionary instance;

    final RouteTableLoader data = new RouteTableLoader();

    private PinyinDictionary() {
        InputStream in = PinyinDictionary.class.getClassLoader().getResourceAsStream(TABLE);
        if (in == null) {
            AppLogger.warnLog(TAG, "no pinyin table");
            return;
        }
        StringBuilder lines = new StringBuilder(1 << 18);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.append(line.replace("(", "").replace(")", "")).append('\n');
            }
        } catch (IOException e) {
            AppLogger.errorLog(TAG, "read pinyin table failed");
            return;
        }
        data.loadTable(new ByteArrayInputStream(lines.toString().getBytes(StandardCharsets.UTF_8)));
    }

    public static PinyinDictionary getInstance() {
        if (instance == null) {
            synchronized (PinyinDictionary.class) {
                if (instance == null) {
                    instance = new PinyinDictionary();
                }
            }
        }
        return instance;
    }
}
