package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * CheckInstallModel<br/>
 * <b>Info: </b><br/>
 *    检查安装应用
 */
public class CheckInstallModel extends EpiModel{

    private static final String TAG = CheckInstallModel.class.getSimpleName();
    
    /**
     * No constructor, so packageName stays null until a caller assigns it.
     */
    public String packageName; // 包名
    
}
