/*
 * Flat record of a worker's archive: identity card, personal details, work site, company, team,
 * work type and work dates. Every field, the dates included, is a String, so any parsing or
 * validation is left to the code that reads them.
 */
package cn.evsario.model.auth;

public class WorkmenArchives {
  public String idCard;
  public String sex;
  public String workSiteName;
  public String workSiteCompanyName;
  public String periodOfValidity;
  public String education;
  public String address;
  public String companyStartTime;
  public String workEndTime;
  public String account;
  public String nation;
  public String workStatus;
  public String workType;
  public String presentAddress;
  public String issuingAuthority;
  public String workTeam;
  public String workStartTime;
  public String birthDate;
  public String realname;
  public String companyId;
  public String companyName;
  public String id;
  public String logo;
  public String major;

}
