/*
 * Holds an int and a String that are set separately; getNumberValue parses the text rather than
 * returning number. It gives 0 for null, non-numeric or out-of-range text, so "12" gives 12 and
 * "1.5" gives 0.
 */
package com.nj.baijiayun.module_public.helper;

public class NumericText {
    private int number;
    private String text;

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public String getText() {
        return text;
    }

    public int getNumberValue() {
        int number;
        try {
            number = Integer.parseInt(text);
        } catch (Exception e) {
            number = 0;
        }
        return number;
    }

    public void setText(String text) {
        this.text = text;
    }
}
