/*
 * Holds an access id, a client type, a signiture and a mobile number, all set once through the
 * constructor.
 */
package cn.evsario.model.auth;

public class VerificationCode {
    public String accessId;
    public String clientType;
    public String signiture;
    public String mobile;

    public VerificationCode(String accessId, String clientType, String signiture, String mobile) {
        this.accessId = accessId;
        this.clientType = clientType;
        this.signiture = signiture;
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        // The output begins with the label AuthParams, so search logs for that text to find these
        // values.
        return "AuthParams{" +
                "accessId='" + accessId + '\'' +
                ", clientType='" + clientType + '\'' +
                ", signiture='" + signiture + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }
}
