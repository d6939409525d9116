package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * VersionModel<br/>
 * <b>Info: </b><br/>
 *    应用版本号
 */
public class VersionModel extends EpiModel{
    
    private static final String TAG = VersionModel.class.getSimpleName();

    public String appId; // 应用id
    public String appVer; // 版本号
    public String verDesc; // 版本介绍
    
    /**
     * Stores all three values as given; the version stays a string and is never parsed here.
     */
    public VersionModel(String appId, String appVer, String verDesc){
        this.appId = appId;
        this.appVer = appVer;
        this.verDesc = verDesc;
    }
}
