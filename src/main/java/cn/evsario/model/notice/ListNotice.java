/*
 * One notice entry; unlike ListNews, createTime and readCount are strings.
 */
package cn.evsario.model.notice;

public class ListNotice {
    public String id;

    public String title;

    public String content;

    public String createTime;

    public String readCount;

    public boolean isNew;

}
