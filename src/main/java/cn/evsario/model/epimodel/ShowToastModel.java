package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * ShowToastModel<br/>
 * <b>Info: </b><br/>
 *   提示框
 */
public class ShowToastModel extends EpiModel{

    private static final String TAG = ShowToastModel.class.getSimpleName();
    
    /**
     * Left unset, type is 0, which matches neither listed value.
     */
    public int type; // 1:短时间提示 2:长时间提示 
    public String msg; // 文字信息
}
