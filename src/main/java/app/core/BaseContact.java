/*
 * Holds a contact's Gson-mapped nickname together with three values derived from it: a pinyin
 * string used for ordering, a display letter and a sort-group letter. setNickName keeps the
 * derived fields in step with the name, and compareByPinyin orders contacts by the pinyin string.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.call.pinyin.format.OutputFormat;

import java.util.Locale;

public class BaseContact {
    @SerializedName("familyRole")
    public int familyRole;

    @SerializedName("nickName")
    public String nickName = "";

    @SerializedName("namePinyin")
    private String namePinyin = "";

    @SerializedName("showLetter")
    public String showLetter = "";

    @SerializedName("sortLetter")
    public String sortLetter = "";

    @SerializedName("matchedLetters")
    public String matchedLetters = "";

    /**
     * Recomputes the derived fields only when the name actually changes. A null or empty name sets
     * them to "", not to the "#" that computeSortLetter would return.
     */
    public final void setNickName(String name) {
        if (!TextUtils.equals(nickName, name)) {
            nickName = name;
            if (!TextUtils.isEmpty(nickName)) {
                namePinyin = PinyinUtil.toNickNamePinyin(nickName);
                showLetter = extractShowLetter(nickName);
                sortLetter = computeSortLetter(nickName);
            } else {
                namePinyin = "";
                showLetter = "";
                sortLetter = "";
            }
        }
    }

    /**
     * Returns 0 when the other contact is null. Contacts with empty pinyin sort before those with
     * pinyin and compare equal to each other.
     */
    public int compareByPinyin(BaseContact baseContact) {
        if (baseContact == null) return 0;
        boolean thisEmpty = TextUtils.isEmpty(namePinyin);
        boolean otherEmpty = TextUtils.isEmpty(baseContact.namePinyin);
        if (thisEmpty || otherEmpty) return thisEmpty == otherEmpty ? 0 : (thisEmpty ? -1 : 1);
        // Uses plain String.compareTo, so the order is case-sensitive and goes by UTF-16 code
        // unit.
        return namePinyin.compareTo(baseContact.namePinyin);
    }

    /**
     * Returns the last character in the 一–龥 range, so "王小明" gives "明". If there is none, an
     * ASCII-letter first character is upper-cased ("alice" gives "A"); anything else gives ""
     * ("123").
     */
    private static String extractShowLetter(String name) {
        String result = "";
        if (TextUtils.isEmpty(name)) return "";
        for (int i = name.length() - 1; i >= 0; i--) {
            char ch = name.charAt(i);
            if (String.valueOf(ch).matches("^[一-龥]+$")) {
                result = String.valueOf(ch);
                break;
            }
        }
        if (TextUtils.isEmpty(result)) {
            char first = name.charAt(0);
            if (String.valueOf(first).matches("^[a-zA-Z]+$")) {
                return String.valueOf(first).toUpperCase(Locale.ENGLISH);
            }
        }
        return result;
    }

    private static String computeSortLetter(String name) {
        if (TextUtils.isEmpty(name)) return "#";
        OutputFormat outputFormat = new OutputFormat();
        outputFormat.setCaseType(1);
        outputFormat.setToneType(0);
        outputFormat.setCharType(0);
        char first = name.charAt(0);
        String[] pinyins = PinyinHelper.getPinyinStrings(first, outputFormat);
        // Takes the first letter of the first pinyin reading of the first character, or the
        // character itself when it has no reading. Any result that is not an ASCII letter becomes
        // "#", so a name starting with "9" gives "#".
        String letter = (pinyins == null || pinyins.length <= 0 || pinyins[0].length() <= 0) ? String.valueOf(first) : String.valueOf(pinyins[0].charAt(0));
        return letter.matches("^[a-zA-Z]+$") ? letter.toUpperCase(Locale.ENGLISH) : "#";
    }
}
