package cn.evsario.core.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * @title Array utility class
 * @description Provide utility methods of array handling
 */

public class ArrayUtils {

    /**
     * Check if specified value is contained in the value array.<br>
     * @param arr   Array holding values
     * @param value Value to be found from specified array.
     * @return
     */
    public static final <T> boolean contains(T[] arr, T value) {
        // A null arr always throws. A null value throws when arr is non-empty. Null elements are
        // fine, since equals(null) is false.
        int i = 0, length = arr.length;
        boolean contained = false;

        for (; i < length; i++) {
            if (value.equals(arr[i])) {
                contained = true;
                break;
            }
        }

        return contained;
    }


    /**
     * Join string elements with specified separate char<br>
     * @param els
     * @param division
     * @return
     */
    public static String join(List<String> els, char division) {
        StringBuilder cntBd = new StringBuilder();
        for (String el:els) {
            cntBd.append(el).append(division);
        }
        // This drops the trailing separator. For example, [a,b] gives "a,b," and then "a,b". An
        // empty list gives "".
        if (cntBd.length() >0) {
            cntBd.deleteCharAt(cntBd.length()-1);
        }
        return cntBd.toString();
    }


    /**
     * Join string elements with specified separate char<br>
     * If <tt>value</tt> is <tt>null</tt> or equals to <tt>null</tt>, "null" literal
     * will be catenated.<br>
     * If no values are given, the separator itself is returned.
     * @param seperator
     * @return
     */
    public static <T> String join(String seperator, T... values) {
        StringBuilder valSb = new StringBuilder();
        // Null or no values return the separator itself, not "".
        if (null == values || values.length == 0) {
            return seperator;
        }
        for (int i = 0; i < values.length; i++) {
            valSb.append(values[i]);
            if (i < values.length - 1) {
                valSb.append(seperator);
            }
        }
        return valSb.toString();
    }


    /**
     * Split specified string into a groups of string with specified separate char.
     * @param cnt
     * @param division
     * @return
     */
    public static List<String> split(String cnt, char division) {
        // The separator is quoted, so '.' or '|' split as plain characters. Trailing empty parts
        // are dropped. The fixed-size list rejects add and remove.
        String[] spreadCnt = cnt.split(Pattern.quote(Character.valueOf(division).toString()));
        return Arrays.asList(spreadCnt);
    }

    /**
     * Returns the first matching index, or def if there is none.
     */
    public static int indexOf(int[] valArr, int val, int def) {
        int found = def, sz = valArr.length;
        for (int i=0; i< sz; i++) {
            if (valArr[i] == val) {
                found = i;
                break;
            }
        }
        return found;
    }


    /**
     * 生成无重复的整数随机序列
     * @param total
     * @param size
     * @return
     */
    public static int[] genRdmSeq(int total, int size) {
        // Requires 0 <= size <= total. Outputs distinct values in [0,total).
        if (0 == size) {
            return new int[]{};
        }
        int[] sequences = new int [total];
        int[] output = new int[size];

        for (int i=0; i<total; i++) {
            sequences[i] = i;
        }

        Random random = new Random();
        for (int i=0, j=total-1; i<size; i++, j--) {
            // The pick comes from the unused part [0,j]. For example, with total 5, the first pick
            // is from 0..4 and its slot is refilled with sequences[4]. The next pick is from 0..3.
            int index = random.nextInt(j+1);
            output[i] = sequences[index];
            // move the last unused value into the picked slot
            sequences[index] = sequences[j];
        }
        return output;
    }

}
