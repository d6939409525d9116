package cn.evsario.model.auth;

public class GetUserInfoResult extends GZApiResult{


    /**
     * companyId : string
     * companyName : string
     * account : string
     * id : string
     * createTime : 0
     * createBy : 0
     * updateTime : 0
     * updateBy : 0
     * iphone : string
     * email : string
     * sex : 0
     * userName : string
     * phone : string
     * address : string
     * adcode : string
     * password : string
     * enable : 0
     * privinceAdcode : string
     * cityAdcode : string
     * districtAdcode : string
     * agencyId : string
     * roleType : string
     * remark : string
     * agencyName : string
     * userRoleName : string
     * lastLoginTime : 0
     * fullNameOfAdcode : string
     * followAgencys : string
     * attentionInfoAgencyNames : string
     * cultureInfo : string
     * education : string
     * familyNum : 0
     * plantingArea : string
     * plantingInfo : string
     * agencyUnitNo : string
     * birthday : string
     * userType : 0
     * avatar : string
     */


    public UserInfo data;
    /**
     * Kept as Object so that any JSON value, null included, can be stored here.
     */
    public Object token;
    public Object page;


    /**
     * Almost every field is Object because the sample mixes numbers and strings. Convert at the
     * point of use rather than casting blindly.
     */
    public class UserInfo{
        public Object id;
        public Object createTime;
        public Object createBy;
        public Object updateTime;
        public Object updateBy;
        public Object enable;
        public Object remark;
        /**
         * account is the only field typed as String.
         */
        public String account;
        public Object userName;
        public Object sex;
        public Object iphone;
        public Object email;
        public Object address;
        public Object phone;
        public Object password;
        public Object lastLoginTime;
        public Object roleType;
        public Object avatar;
        /**
         * The codes are 0 salesperson, 1 ordinary user, 2 view only, 3 signing clerk.
         */
        public Object userType;//": "0",(0/销售员、1/普通用户、2/仅查看，3/签约员)
        public Object education;//theLevel": "string"(文化程度)
        public Object familyNum;//familyNum" : 0（家庭人数）
        public Object plantingArea;//plantingArea": 0
        public Object cultureInfo;//cultureInfo": "string", （是否有养殖经验）
        public Object plantingInfo;//plantingInfo" : "string"（养殖信息）
        public Object agencyName;//机构
        public Object agencyId;//机构id
        public Object userRoleName;//角色名称
        /**
         * The adcode fields run from street, town and province to city and district precision.
         */
        public Object adcode;//地址编码 adcode 精确到街道地址
        public Object townAdcode;//adcode 精确到乡镇
        public Object privinceAdcode;//" adcode 精确到省份
        public Object cityAdcode;//adcode 精确到城市
        public Object districtAdcode;//方式选区区
        public Object fullNameOfAdcode;//地址全称
        public Object birthday;//生日
        public Object followAgencys;

        public Object attentionInfoAgencyNames;
    }
}
