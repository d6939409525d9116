package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * ShowLoadingModel<br/>
 * <b>Info: </b><br/>
 *    显示等待层
 */
public class ShowLoadingModel extends EpiModel{

    private static final String TAG = ShowLoadingModel.class.getSimpleName();
    
    public String title; // 标题
    /**
     * Left unset, timeout is 0, which the comment treats as never timing out.
     */
    public int timeout; // 自定义超时，单位秒，默认0=永远不超时
    
}
