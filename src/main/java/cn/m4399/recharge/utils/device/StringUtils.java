package cn.m4399.recharge.utils.device;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class StringUtils {

    /** 模板中被替换、高亮的占位符。 */
    private static final String PLACEHOLDER = "%1s";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static int parseInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String str, long defaultValue) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String str, double defaultValue) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean contains(String str, String sub) {
        return str != null && sub != null && str.contains(sub);
    }

    /**
     * 截取 start 之后、end 之前的部分；无 end 时截到末尾，无 start 时返回 null。
     */
    public static String extractBetween(String src, String start, String end) {
        int from = src == null ? -1 : src.indexOf(start);
        if (from < 0) return null;
        from += start.length();
        int to = src.indexOf(end, from);
        return to < 0 ? src.substring(from) : src.substring(from, to);
    }

    /**
     * 字节长度：ASCII 字符计 1，其余（如汉字）计 2。
     */
    public static int getByteLength(String str) {
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            length += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /**
     * 用 value 替换模板中的 "%1s"，并对其施加 styles。
     */
    public static SpannableStringBuilder highlight(String value, String template, CharacterStyle[] styles) {
        SpannableStringBuilder builder = new SpannableStringBuilder(template);
        int start = template.indexOf(PLACEHOLDER);
        if (start < 0) return builder;

        builder.replace(start, start + PLACEHOLDER.length(), value);
        for (CharacterStyle style : styles) {
            builder.setSpan(style, start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 数值上与 value 最接近的元素下标，无法比较时为 0。
     */
    public static int indexOfClosest(String value, String[] values) {
        double target = parseDouble(value, 0);
        int index = 0;
        double minDistance = Double.MAX_VALUE;
        for (int i = 0; i < values.length; i++) {
            double distance = Math.abs(parseDouble(values[i], 0) - target);
            if (distance < minDistance) {
                minDistance = distance;
                index = i;
            }
        }
        return index;
    }

    public static boolean matchesPattern(String regex, String input) {
        return input != null && Pattern.compile(regex).matcher(input).matches();
    }

    /**
     * value 是否落在 rangeExpr 中，rangeExpr 如 "6,30,98" 或 "10-648"，可混用，如 "1,5-10"。
     */
    public static boolean matchesRange(String value, String rangeExpr) {
        long number = parseLong(value, -1);
        if (number < 0 || isEmpty(rangeExpr)) return false;

        for (String item : rangeExpr.split(",")) {
            String[] bounds = item.split("-");
            if (bounds.length == 2) {
                if (number >= parseLong(bounds[0], 0) && number <= parseLong(bounds[1], 0)) return true;
            } else if (number == parseLong(item, -1)) {
                return true;
            }
        }
        return false;
    }

    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static int[] splitToInts(String str, String separator) {
        String[] parts = str.split(Pattern.quote(separator));
        int[] ints = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ints[i] = parseInt(parts[i], 0);
        }
        return ints;
    }

    /**
     * 全角字符转半角。
     */
    public static String toHalfWidth(String str) {
        if (str == null) return null;
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }
}
