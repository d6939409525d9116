/*
 * Wraps an event name and its payload for delivery to the H5 page as a JSON string; it is
 * serializable but outside the EpiModel hierarchy, and the constructor always sets dataType to
 * JSON.
 */
package cn.evsario.model.epimodel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * <b>Class function: </b><br/>
 * PushDeliverModel<br/>
 * <b>Info: </b><br/>
 *    推送消息给H5
 */
public class PushDeliverModel implements Serializable{

    public static final String DATA_TYPE_JSON = "application/json";
    
    public String eventId; // 触发事件名 systemKeyUp:手机返回键
    public Object data; // json数据
    public String dataType; // application/json 或者application/string
    
    public PushDeliverModel(String eventId, Object data){
        this.eventId = eventId;
        this.data = data;
        this.dataType = DATA_TYPE_JSON;
    }
    
    public String toJSON() {
        // Complex map key serialization makes Gson write maps with non-string keys as arrays of
        // key-value pairs instead of using each key's toString.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        return gson.toJson(this);
    }
}
