package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * CheckVersionModel<br/>
 * <b>Info: </b><br/>
 *    检测是否有新版本
 */
public class CheckVersionModel extends EpiModel{

    private static final String TAG = CheckVersionModel.class.getSimpleName();
    
    /**
     * Left unset, autoUpdate is 0, which means no automatic update.
     */
    public int autoUpdate; // 检测到新版本是否自动更新 0:不自动更新 1:自动更新
    
}
