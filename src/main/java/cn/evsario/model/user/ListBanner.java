/*
 * One banner entry: title, image url, target url and creation time string.
 */
package cn.evsario.model.user;

public class ListBanner {
    public String title;
    public String imgUrl;
    public String url;
    public String createTime;
}
