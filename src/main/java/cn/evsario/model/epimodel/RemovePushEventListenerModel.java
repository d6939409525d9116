package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * RemovePushEventListenerModel<br/>
 * <b>Info: </b><br/>
 *   解除监听消息
 */
public class RemovePushEventListenerModel extends EpiModel{

    private static final String TAG = RemovePushEventListenerModel.class.getSimpleName();
    
    /**
     * This is a primitive int, so an unset id is 0, not null.
     */
    public int eventId; // 监听消息id
    
}
