/*
 * One selectable yq entry with ids, registration time, unit number and company details; isSelect
 * starts as false.
 */
package cn.evsario.model.auth;

public class ListYqData {
    public boolean isSelect=false;
    public String id;
    public String registerTime;
    public String yqId;
    public String unitNo;
    public String companyName;
    public String companyLogo;

}
