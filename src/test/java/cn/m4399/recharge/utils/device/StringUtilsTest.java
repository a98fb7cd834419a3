package cn.m4399.recharge.utils.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    /** Pay channels are enabled by sdk_allow_money, e.g. "6,30,98" or "10-648". */
    @Test
    public void matchesRangeTakesValuesAndRanges() {
        assertTrue(StringUtils.matchesRange("30", "6,30,98"));
        assertFalse(StringUtils.matchesRange("31", "6,30,98"));
        assertTrue(StringUtils.matchesRange("648", "1,10-648"));
        assertFalse(StringUtils.matchesRange("649", "1,10-648"));
        assertFalse(StringUtils.matchesRange("", "1,10-648"));
    }

    @Test
    public void highlightStylesTheValueInTheTemplate() {
        CharacterStyle style = new ForegroundColorSpan(0xFFFF7F17);
        SpannableStringBuilder text = StringUtils.highlight("59", "wait %1s s", new CharacterStyle[]{style});
        assertEquals("wait 59 s", text.toString());
        assertEquals(5, text.getSpanStart(style));
        assertEquals(7, text.getSpanEnd(style));
    }
}
