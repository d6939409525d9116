/*
 * Declares an empty utility class with no members or behaviour.
 */
package cn.mellerex.pms.xmt.utils.utils;

public class CommoneUtils {
}
