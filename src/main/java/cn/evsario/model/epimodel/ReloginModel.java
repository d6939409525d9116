package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * ReloginModel<br/>
 * <b>Info: </b><br/>
 *    账号重叠登出时本机发布重叠
 */
public class ReloginModel extends EpiModel{

    private static final String TAG = ReloginModel.class.getSimpleName();
    
    public String mobile; // 账号
    public String password; // 密码
    public String url; // 地址
    public String title; // 标题
    
    /**
     * Arguments are stored unchanged, so the password travels in the model with the account and
     * address.
     */
    public ReloginModel(String mobile, String password, String url, String title){
        this.mobile = mobile;
        this.password = password;
        this.url = url;
        this.title = title;
    }
}
