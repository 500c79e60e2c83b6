package cn.daldano.mobileplatform.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese names to pinyin (through pinyin4j): the full spelling, the initials, and the index
 * letter of the colleague list ("#" for a name that starts with no letter).
 */
public class Cn2Spell {

    /** The full pinyin in lower case; other characters stay as they are. */
    public static String getPinYin(String chinese) {
        return spell(chinese, false);
    }

    /** The first letter of each character's pinyin, in lower case. */
    public static String getPinYinHeadChar(String chinese) {
        return spell(chinese, true);
    }

    /** The upper-case index letter A-Z of the name, or "#". */
    public static String getPinYinFirstLetter(String chinese) {
        String head = getPinYinHeadChar(chinese);
        // An empty name, or a null one (which spell reads as empty), has no head letter and gets
        // "#".
        char c = head.isEmpty() ? '#' : Character.toUpperCase(head.charAt(0));
        // Only A-Z pass. For example, "abc" gives "A" and "3D" gives "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    private static String spell(String chinese, boolean headOnly) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        for (char c : (chinese == null ? "" : chinese).toCharArray()) {
            String[] pinyin = null;
            try {
                // pinyin4j gives null for a character that is not Chinese. A character with
                // several readings uses only its first.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format set above is a valid combination. If this is reached anyway, pinyin
                // stays null and the character is kept as it is.
                e.printStackTrace();
            }
            if (pinyin == null || pinyin.length == 0) {
                // Other characters are copied, lower-cased, in both modes. For example, "A1" gives
                // "a1".
                out.append(Character.toLowerCase(c));
            } else {
                // Readings are joined with no separator and carry no tone digit, because of
                // WITHOUT_TONE.
                out.append(headOnly ? pinyin[0].substring(0, 1) : pinyin[0]);
            }
        }
        return out.toString();
    }
}
