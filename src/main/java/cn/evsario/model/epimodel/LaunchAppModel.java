package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * LaunchAppModel<br/>
 * <b>Info: </b><br/>
 *    启动安卓应用
 */
public class LaunchAppModel extends EpiModel{

    private static final String TAG = LaunchAppModel.class.getSimpleName();
    
    /**
     * All three fields are public with no constructor, and each starts null.
     */
    public String packageName; // 包名
    public String user; // andriod 和 ios 不同
    public String password; // 需要用户名和密码的应用密码
    
}
