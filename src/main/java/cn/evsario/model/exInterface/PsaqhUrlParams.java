package cn.evsario.model.exInterface;

/**
 * 方法功能: <br/>
 * 请求参数<br/>
 * <b>简   述: </b> <br/>
 * PsaqhUrlParams<br/>
 */
public class PsaqhUrlParams {
    /**
     * These are the same token, yqId and companyId fields as ReadNoticeParams, without a notice
     * id.
     */
    public String token;
    public String yqId;
    public String companyId;
}
