/*
 * One news item as read from a news list response.
 */
package cn.evsario.model.news;

public class ListNews {
    public String id;
    public String title;

    public String content;
    public long createTime;
    public int readCount;
    public boolean isNew;
}
