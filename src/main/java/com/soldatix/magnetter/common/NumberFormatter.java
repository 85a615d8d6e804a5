/*
 * The constructor turns the digit count into a power of ten once. format scales the absolute value
 * by it and rounds to a whole long. From that long it builds the sign, the integer part and the
 * trimmed fraction.
 */
package com.soldatix.magnetter.common;

/**
 * Formats numbers with at most the given count of fraction digits, dropping trailing zeros:
 * with 1 digit, 1.5 gives "1.5" and 2 gives "2". Does not use String.format, so it works on GWT.
 */
public class NumberFormatter {

    private final int fractionDigits;
    private final long factor;

    public NumberFormatter(int fractionDigits) {
        this.fractionDigits = fractionDigits;
        long factor = 1;
        for (int i = 0; i < fractionDigits; i++) {
            factor *= 10;
        }
        this.factor = factor;
    }

    public String format(float value) {
        // With 2 digits, 1.05f becomes 105: that is 1 before the point and 5 after it. The double
        // overload of Math.round returns a long.
        long scaled = Math.round(Math.abs((double) value) * factor);
        StringBuilder sb = new StringBuilder();
        // A value that rounds to zero, such as -0.001 with 2 digits, prints "0" with no sign.
        if (value < 0 && scaled != 0) {
            sb.append('-');
        }
        sb.append(scaled / factor);

        long fraction = scaled % factor;
        if (fraction != 0) {
            String digits = Long.toString(fraction);
            sb.append('.');
            // This restores leading zeros that toString drops: fraction 5 with 2 digits becomes
            // "05". Trailing zeros are then cut, so 50 becomes "5".
            for (int i = digits.length(); i < fractionDigits; i++) {
                sb.append('0');
            }
            int end = digits.length();
            while (digits.charAt(end - 1) == '0') {
                end--;
            }
            sb.append(digits.substring(0, end));
        }
        return sb.toString();
    }
}
