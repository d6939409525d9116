/*
 * List response whose data holds one Sidata per support client: its names, client id and secret,
 * and its login, access, logout and token-update URLs.
 */
package cn.evsario.model.auth;

import java.util.List;

/**
 * Description: get si list response result
 */
public class GetSIListResult {

    public String retCode;
    public String retData;
    public List<Sidata> data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing GetSIListResult and cannot
     * be created on its own.
     */
    public class Sidata {
        public int id;// 主键id
        public String clientName;// 业务支持方名称
        public String clientId;// 业务方分配给支持方应用的标识
        public String clientSecret;// 业务方分配给支持方应用的秘钥
        public String ssoUrl;// 登录地址
        public String appSsoUrl;// 应用访问地址
        public String logo;// 厂商logo
        public String vendorName;// 厂商名称
        public String siLogoutUrl;// 注销地址
        public String siUpdateSessionUrl;// 更新token地址

        @Override
        public String toString() {
            // vendorName, siLogoutUrl and siUpdateSessionUrl are not included in this text.
            return "Sidata{" +
                    "id=" + id +
                    ", clientName='" + clientName + '\'' +
                    ", clientId='" + clientId + '\'' +
                    ", clientSecret='" + clientSecret + '\'' +
                    ", ssoUrl='" + ssoUrl + '\'' +
                    ", appSsoUrl='" + appSsoUrl + '\'' +
                    ", logo='" + logo + '\'' +
                    '}';
        }
    }
}
