package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * SetNaviteTitleModel<br/>
 * <b>Info: </b><br/>
 *    设置 native 标题
 */
public class SetNaviteTitleModel extends EpiModel{

    private static final String TAG = SetNaviteTitleModel.class.getSimpleName();
    
    /**
     * No constructor, so title stays null until a caller assigns it.
     */
    public String title; // 标题
    
}
