package cn.evsario.core.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * 字符串到布尔值的适配器
 */
public class WPBooleanAdapter implements JsonDeserializer, JsonSerializer {
    private Set<String> trueSymbols = new HashSet<String>();
    private Set<String> falseSymbols = new HashSet<String>();

    public WPBooleanAdapter(String[] trueSym, String[] falseSym ){
        for (String sym : trueSym){
            this.trueSymbols.add(sym);
        }

        for (String sym : falseSym){
            this.falseSymbols.add(sym);
        }
    }

    public WPBooleanAdapter(){
        this(new String[]{"1","Y","y","yes","true"}, new String[]{"0","N","n","false"});
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context)
            throws JsonParseException {
        String sym = json.getAsString();
        // A symbol in neither set, e.g. "maybe", reads as FALSE. Matching is case-sensitive, so
        // "YES" is also FALSE.
        return trueSymbols.contains(sym) ? Boolean.TRUE :
                falseSymbols.contains(sym) ? Boolean.FALSE :
                        Boolean.FALSE;


    }


    @Override
    public JsonElement serialize(Object src, Type typeOfSrc,
            JsonSerializationContext context) {
        // Uses src's toString, so Boolean.TRUE becomes "true" and is written as "1" with the
        // default sets. Anything not in trueSymbols becomes "0".
        String sym = trueSymbols.contains(src.toString()) ? "1" : "0";
        return new JsonPrimitive(sym);
    }


}
