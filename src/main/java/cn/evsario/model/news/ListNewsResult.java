/*
 * Holds news response data as one ListNews without extending RPCBaseResult.
 */
package cn.evsario.model.news;

public class ListNewsResult {
    public ListNews data;
}
