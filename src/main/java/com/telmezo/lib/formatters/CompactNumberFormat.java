/*
 * Formats numbers in a short human form by picking a unit from the number's size and printing at
 * most one decimal with a k, M or B suffix. Parsing is not supported.
 */
package com.telmezo.lib.formatters;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class CompactNumberFormat extends NumberFormat {
    private NumberFormat FORMATTER_0 = new DecimalFormat("#");
    private NumberFormat FORMATTER_k = new DecimalFormat("#.#k");
    private NumberFormat FORMATTER_m = new DecimalFormat("#.#M");
    private NumberFormat FORMATTER_b = new DecimalFormat("#.#B");
    
    @Override
    public StringBuffer format(double number, StringBuffer stringBuffer, FieldPosition fieldPosition) {
        // Thresholds are tested from largest to smallest, so the first match wins: 1500 gives 1.5k
        // and 2,340,000 gives 2.3M. Values below 1000, including all negatives, take the plain
        // branch, so -5000 prints as -5000.
        if (number / 1000000000 >= 1)
            FORMATTER_b.format(number / 1000000000, stringBuffer, fieldPosition);
        else if (number / 1000000 >= 1)
            FORMATTER_m.format(number / 1000000, stringBuffer, fieldPosition);
        else if (number / 1000 >= 1)
            FORMATTER_k.format(number / 1000f, stringBuffer, fieldPosition);
        else
        	FORMATTER_0.format(number, stringBuffer, fieldPosition);

        return stringBuffer;
    }

    @Override
    public StringBuffer format(long number, StringBuffer stringBuffer, FieldPosition fieldPosition) {
        // Long values go through the double path, so the same unit thresholds apply.
        return format((double)number, stringBuffer, fieldPosition);
    }

	@Override
	public Number parse(String source, ParsePosition parsePosition) {
		throw new UnsupportedOperationException("Not implemented...");
	}
}
