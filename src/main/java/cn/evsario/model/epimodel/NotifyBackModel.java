package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * NotifyBackModel<br/>
 * <b>Info: </b><br/>
 *    按下硬件返回键
 */
public class NotifyBackModel extends EpiModel{

    private static final String TAG = NotifyBackModel.class.getSimpleName();
    
    public String eventName; // 触发事件名 backPress
    /**
     * An unset boolean is false, which matches the stated default of not preventing.
     */
    public boolean prevent; // 是否阻止事件默认行为，默认为false
}
