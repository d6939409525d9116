/*
 * One module entry: base and run urls, code, name, id, normal and touch icons, and open mode.
 */
package cn.evsario.model.user;

public class ListModule {

    public String baseUrl;
    public String code;
    public String name;
    public String id;
    public String runUrl;
    public String normalIcon;
    public String touchIcon;

    public int openType; //0、1、2 - open,new window,split screen。
}
