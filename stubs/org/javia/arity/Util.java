/*
 * Stand-in for org.javia.arity.Util of the Arity library (not served by any registry), with only
 * the member MainActivity calls: doubleToString(value, maxLen, roundingDigits).
 */
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;

public class Util
{
    /**
     * The value in at most maxLen characters: rounded to 15 - roundingDigits significant digits
     * (17 when roundingDigits is 0 or above 13), so 0.1 + 0.2 prints "0.3"; no trailing zeros, so
     * 1234.0 prints "1234"; written plainly when that fits, else with an exponent ("1.2345679E14").
     * Fewer digits are kept while neither form fits. A minus is written '-'.
     */
    public static String doubleToString(double value, int maxLen, int roundingDigits)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
        {
            return Double.toString(value);
        }
        int digits = roundingDigits == 0 || roundingDigits > 13 ? 17 : 15 - roundingDigits;
        BigDecimal exact = new BigDecimal(value);
        String text = "";
        for (int keep = digits; keep > 0; keep--)
        {
            BigDecimal rounded = exact.round(new MathContext(keep)).stripTrailingZeros();
            if (rounded.signum() == 0)
            {
                return "0";
            }
            text = rounded.toPlainString();
            if (text.length() <= maxLen)
            {
                return text;
            }
            text = withExponent(rounded);
            if (text.length() <= maxLen)
            {
                return text;
            }
        }
        return text;
    }

    /** d.dddEn for a non-zero value without trailing zeros. */
    private static String withExponent(BigDecimal value)
    {
        String digits = value.unscaledValue().abs().toString();
        int exponent = digits.length() - 1 - value.scale();
        StringBuilder text = new StringBuilder();
        if (value.signum() < 0)
        {
            text.append('-');
        }
        text.append(digits.charAt(0));
        if (digits.length() > 1)
        {
            text.append('.').append(digits, 1, digits.length());
        }
        return text.append('E').append(exponent).toString();
    }
}
