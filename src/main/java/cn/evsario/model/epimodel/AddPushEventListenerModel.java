/*
 * Carries a push-listener registration through the engine's serializable model hierarchy; the
 * constructor sets the listener id, the JSON payload and its data type in one step.
 */
package cn.evsario.model.epimodel;

/**
 * <b>Class function: </b><br/>
 * AddPushEventListenerModel<br/>
 * <b>Info: </b><br/>
 *    监听推送消息
 */
public class AddPushEventListenerModel extends EpiModel{

    private static final String TAG = AddPushEventListenerModel.class.getSimpleName();
    
    public int eventId; // 监听消息id
    public String data; // json数据
    public String dataType; // 数据类型
    
    public AddPushEventListenerModel(int eventId, String data, String dataType){
        this.eventId = eventId;
        this.data = data;
        this.dataType = dataType;
    }
}
