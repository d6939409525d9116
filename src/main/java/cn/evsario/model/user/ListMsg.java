/*
 * Pairs a module string with an integer message count.
 */
package cn.evsario.model.user;

public class ListMsg {
    public String module;
    public int count;
}
