package cn.evsario.model.auth;

//{"accessId":"string", "clientType":"string", "signiture":"string", "account":"string", "password":"string",
// "identityCode":0, "userName":"string", "sex":"string", "birthday":"string", "adcode":"string",  "politicalStatus":"string",
// "education":1, "plantingInfo":"string", "cultureInfo":"string", "familyNum":"string", "plantingArea":"string"}

public class RegisterParams {

    public String accessId;//	string	true	由平台分配给多彩机主的应用标识码
    public String clientType;//	string	true	客户端类型标识
    public String signiture;	//string	true	签名  sha1 (accessId + mobile)
    public String account;	//string	true	账号
    public String password;	//string	true	密码
    /**
     * Held as a String here although the sample shows a number.
     */
    public String identityCode;	//int	true	验证码	接口5.2获取
    public String userName;	//string	true	姓名
    /**
     * sex, familyNum and plantingArea are ints, so they are sent as numbers.
     */
    public int sex;	//string	true	性别
    /**
     * The date is expected as yyyy-MM-DD text.
     */
    public String birthday;	//string	true	生日	日期格式yyyy-MM-DD
    public String adcode;	//string	true	地址编码
    public String education;	//int	true	学历
    public String plantingInfo;	//string	true	种植信息
    public String cultureInfo;	//string	true	参加培训情况
    public int familyNum;	//int	true	家庭人数
    public int plantingArea;	//string	true	种植面积
    /**
     * The long constructor does not set this field, so it stays null unless assigned.
     */
    public String politicalStatus;	//string	政治面貌

    /**
     * The argument order follows the field order. politicalStatus is the one field left out.
     */
    public RegisterParams(String accessId, String clientType, String signiture, String account, String password, String identityCode, String userName, int sex, String birthday, String adcode, String education, String plantingInfo, String cultureInfo, int familyNum, int plantingArea) {
        this.accessId = accessId;
        this.clientType = clientType;
        this.signiture = signiture;
        this.account = account;
        this.password = password;
        this.identityCode = identityCode;
        this.userName = userName;
        this.sex = sex;
        this.birthday = birthday;
        this.adcode = adcode;
        this.education = education;
        this.plantingInfo = plantingInfo;
        this.cultureInfo = cultureInfo;
        this.familyNum = familyNum;
        this.plantingArea = plantingArea;
    }

    /**
     * Leaves every String null and every int 0.
     */
    public RegisterParams() {
    }
}
