/*
 * Turns Chinese text into per-character pinyin candidate arrays through PinyinHelper and uses them
 * to spot nicknames that sound alike. toPinyinWithoutTone and toPinyin build one array per
 * character, keeping characters without pinyin as themselves, and toNickNamePinyin joins first
 * candidates into one string. matchHomophone first looks for a wake word inside a contact's
 * nickname using toneless first candidates, then compares the nickname and family role names with
 * other contacts using toned candidates and hasCommonPinyin, and reports which comparison matched
 * as a code in a ResultEntity.
 */
package app.core;

import android.text.TextUtils;

import com.huawei.call.pinyin.entity.ResultEntity;
import com.huawei.call.pinyin.format.OutputFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * convert char 2 pinyin util
 *
 * @see ResultEntity
 */
public class PinyinUtil {
    /**
     * log tag info
     */
    private static final String TAG = PinyinUtil.class.getSimpleName();

    /**
     * wake words
     */
    private static final String[] WAKE_WORDS = new String[]{"小艺小艺", "你好悠悠", "你好哟哟", "小1小1", "小一小1", "小1小一"};
    /**
     * digit char array
     */
    private static final char[] DIGIT_CHARS = new char[]{'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};

    /**
     * tool class so constructor is private
     */
    private PinyinUtil() {
    }

    /**
     * convert String Input to list of no tone pinyins
     *
     * @param text input text
     * @return list
     */
    public static List<String[]> toPinyinWithoutTone(String text) {
        // Empty or null text gives an immutable empty list rather than null.
        if (TextUtils.isEmpty(text)) {
            return Collections.emptyList();
        }
        // get out put format
        OutputFormat format = new OutputFormat();
        format.setCaseType(OutputFormat.CASE_TYPE_LOWERCASE);
        format.setToneType(OutputFormat.TONE_TYPE_NONE);
        // These lowercase, toneless candidates are what the wake-word search compares, using only
        // the first candidate of each character.
        format.setCharType(OutputFormat.WITH_PINYIN_YU_REPLACE);

        List<String[]> list = new ArrayList<>(5);

        for (char ch : text.toCharArray()) {
            String[] pinyins = PinyinHelper.getPinyinStrings(ch, format);
            // Any character without candidates, not only a digit, is kept as a one-element array
            // of itself, so the list has one entry per char.
            if (pinyins == null || pinyins.length == 0) {
                AppLogger.warnLog(TAG, "convertPinyinWithoutTone input is digit");
                list.add(new String[]{String.valueOf(ch)});
            } else {
                list.add(pinyins);
            }
        }
        return list;
    }

    /**
     * Str 2 pinyins
     *
     * @param text input text
     * @return list
     */
    private static List<String[]> toPinyin(String text) {
        // Uses tone-number output and the v replacement, so its candidates differ from the
        // toneless ones; this is the form the contact comparisons use.
        OutputFormat format = new OutputFormat();
        format.setCaseType(OutputFormat.CASE_TYPE_LOWERCASE);
        format.setToneType(OutputFormat.TONE_TYPE_NUMBER);
        format.setCharType(OutputFormat.WITH_V_CHAR_REPLACE);

        if (TextUtils.isEmpty(text)) {
            return Collections.emptyList();
        }

        List<String[]> list = new ArrayList<>(5);

        for (char ch : text.toCharArray()) {
            String[] pinyins = PinyinHelper.getPinyinStrings(ch, format);

            if (pinyins == null || pinyins.length == 0) {
                AppLogger.warnLog(TAG, "convertPinyin input is digit");
                String[] digitalPinyin = null;
                // A digit is looked up through its numeral in DIGIT_CHARS, indexed by ch - '0', so
                // '3' becomes the digit followed by that numeral's candidates and can match the
                // numeral written in another name.
                if (ch >= '0' && ch <= '9') {
                    digitalPinyin = PinyinHelper.getPinyinStrings(DIGIT_CHARS[ch - '0'], format);
                }

                String[] result = null;
                if (digitalPinyin != null && digitalPinyin.length != 0) {
                    result = new String[digitalPinyin.length + 1];
                    result[0] = String.valueOf(ch);
                    System.arraycopy(digitalPinyin, 0, result, 1, digitalPinyin.length);
                } else {
                    // Other characters without pinyin, or a numeral lookup that also fails, fall
                    // back to the character alone.
                    result = new String[]{String.valueOf(ch)};
                }
                list.add(result);
            } else {
                list.add(pinyins);
            }
        }
        return list;
    }

    /**
     * check whether every position of the lists has a common pinyin
     *
     * @param first  input list
     * @param second input
     * @return true or false
     */
    private static boolean hasCommonPinyin(List<String[]> first, List<String[]> second) {
        // Null, as for a contact without a resolvable role name, never matches.
        if (first == null || second == null) {
            return false;
        }

        int len1 = first.size();
        int len2 = second.size();

        // Texts of different lengths never match; two empty lists do, since a count of 0 meets a
        // length of 0.
        if (len1 != len2) {
            return false;
        }

        int count = 0;
        for (int i = 0; i < len1; i++) {
            int firstLen = 0;
            int secondLen = 0;
            firstLen = first.get(i).length;
            secondLen = second.size() > i ? second.get(i).length : 0;
            String[] pinyins1 = first.get(i);
            String[] pinyins2 = second.get(i);
            // Each position adds at most one to count, because the first equal pair breaks both
            // loops; for [[a1, b2], [c3]] against [[b2], [c3, d4]] both positions match and count
            // reaches 2.
            boolean superTime = false;

            for (int j = 0; j < firstLen; j++) {
                for (int k = 0; k < secondLen; k++) {
                    if (!TextUtils.isEmpty(pinyins1[j]) && !TextUtils.isEmpty(pinyins2[k]) && TextUtils.equals(pinyins1[j], pinyins2[k])) {
                        superTime = true;
                        count++;
                        break;
                    }
                }
                if (superTime) {
                    break;
                }
            }
        }

        return count >= len1 ? true : false;
    }

    /**
     * get pinyins without tag of char seq
     *
     * @param text input text
     * @return text
     */
    public static String toNickNamePinyin(String text) {
        // Empty or null text gives null here, unlike the list methods.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        OutputFormat format = new OutputFormat();
        format.setToneType(OutputFormat.TONE_TYPE_NONE);
        format.setCaseType(OutputFormat.CASE_TYPE_LOWERCASE);
        format.setCharType(OutputFormat.WITH_V_CHAR_REPLACE);
        char[] chars = text.toCharArray();

        String pinyin = "";
        /** Init pinyin of the nick name . **/
        for (char tmpChar : chars) {
            // Upper-case letters are lowered before lookup, so when no pinyin is found they are
            // appended in lower case.
            if (Character.isUpperCase(tmpChar)) {
                tmpChar = Character.toLowerCase(tmpChar);
            }

            String[] charPinyins = PinyinHelper.getPinyinStrings(tmpChar, format);

            if (charPinyins == null || charPinyins.length == 0) {
                AppLogger.warnLog(TAG, "getNickNamePinyin input is digit");
                pinyin += tmpChar;
            } else {
                // Only the first candidate is used, and no separator is added between characters.
                pinyin += charPinyins[0];
            }
        }
        return pinyin;
    }

    /**
     * match homophone match the nickname by pinyin
     *
     * @param from       contact instance
     * @param familyRole family roles
     * @param wakeUp     wake up words
     * @param to         contacts to compare with
     * @return the match result
     */
    public static ResultEntity matchHomophone(Contact from, String[] familyRole, String[] wakeUp
            , Collection<FamilyContactManager.ContactNode> to) {
        // Defaults describe no match: code 0 with empty name and id, which is also what the early
        // return below hands back.
        ResultEntity result = new ResultEntity();
        result.setIsHomophone(0);
        result.setName("");
        result.setId("");
        // null check
        if (from == null || TextUtils.isEmpty(from.nickName) || to == null || to.isEmpty()
                || familyRole == null) {
            return result;
        } else {
            boolean isInWakeUp = false;
            List<String[]> roleNamePinyin = null;
            List<String[]> nickPinyin = null;

            // resolve role name
            int index = familyRole.length;
            // Role index 0 is treated as no role, and an index past the end of familyRole is
            // ignored, leaving roleNamePinyin null.
            if (from.familyRole != 0
                    && index > from.familyRole) {
                roleNamePinyin = toPinyin(familyRole[from.familyRole]);
            }

            // resolve name
            String contactName = from.nickName;

            // match contact name
            if (wakeUp != null) {
                nickPinyin = toPinyinWithoutTone(contactName);
                int count = wakeUp.length;

                int loop = 0;

                while (loop < count) {
                    isInWakeUp = false;
                    String wakeName = wakeUp[loop];
                    List<String[]> wakeNamePinyin = toPinyinWithoutTone(wakeName);

                    processLoop:
                    if (nickPinyin != null && !nickPinyin.isEmpty() && wakeNamePinyin != null && !wakeNamePinyin.isEmpty()) {
                        int nickLen = nickPinyin.size();
                        int wakeNameLen = wakeNamePinyin.size();

                        // Slides the wake word across the nickname: with a 4-character nickname
                        // and a 2-character wake word, offsets 0, 1 and 2 are tried, and a wake
                        // word longer than the nickname is never matched.
                        if (nickLen >= wakeNameLen) {
                            int maxOffSet = nickLen - wakeNameLen;

                            int offSet = 0;
                            while (offSet <= maxOffSet) {
                                int index1;
                                for (index1 = 0; index1 < wakeNameLen; index1++) {
                                    String nickCell = nickPinyin.get(offSet + index1)[0];
                                    String wakeNameCell = wakeNamePinyin.get(index1)[0];

                                    if (TextUtils.isEmpty(nickCell) || TextUtils.isEmpty(wakeNameCell) || !TextUtils.equals(nickCell, wakeNameCell)) {
                                        break;
                                    }

                                }
                                // The inner loop reached wakeNameLen without a mismatch, so every
                                // position matched; breaking the labelled block goes straight to
                                // the result check.
                                if (index1 > wakeNameLen - 1) {
                                    isInWakeUp = true;
                                    break processLoop;
                                }

                                offSet++;
                            }
                        }
                    }

                    if (isInWakeUp) {
                        // Code 5 marks a wake-word hit, with the id holding the wake word's index
                        // in wakeUp as text.
                        result.setId(String.valueOf(loop));
                        result.setIsHomophone(5);
                        result.setName(wakeUp[loop]);
                        break;
                    }
                    loop++;
                }
            }

            // match against the other contacts when no wake word matched
            if (!isInWakeUp) {
                nickPinyin = toPinyin(from.nickName);

                for (FamilyContactManager.ContactNode node : to) {
                    // Only nodes of type 1 are compared, and the contact itself is skipped when it
                    // has a contact id.
                    if (node == null || node.type != 1 || (!TextUtils.isEmpty(from.contactId) && node.contactId == from.getLongContactId())) {
                        continue;
                    }

                    // The id is written before comparing, so when nothing matches the result keeps
                    // code 0 but carries the last compared node's id.
                    result.setId(String.valueOf(node.contactId));

                    List<String[]> nickPinyinTo = toPinyin(node.nickName);

                    int role = 1;
                    // Per node the checks run in order: nickname against nickname (code 1, name
                    // set), own role against the node's nickname (3), nickname against the node's
                    // role (2), then role against role (4); the first node in iteration order with
                    // any match wins, and codes 2 to 4 leave the name empty.
                    if (hasCommonPinyin(nickPinyin, nickPinyinTo)) {
                        result.setIsHomophone(role);
                        result.setName(node.nickName);
                        return result;
                    } else if (hasCommonPinyin(roleNamePinyin, nickPinyinTo)) {
                        result.setIsHomophone(3);
                        return result;
                    } else if (node.familyRole != 0
                            && familyRole.length > node.familyRole) {
                        List<String[]> roleFrom = toPinyin(familyRole[node.familyRole]);
                        role = 2;
                        if (hasCommonPinyin(nickPinyin, roleFrom)) {
                            result.setIsHomophone(role);
                            return result;
                        }

                        if (hasCommonPinyin(roleNamePinyin, roleFrom)) {
                            result.setIsHomophone(4);
                            return result;
                        }
                    }
                }
            }
            return result;
        }
    }
}
