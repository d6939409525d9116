package cn.evsario.model.auth;

import java.util.List;

/**
 * 行政区接口返回值
 */

//{"data":[{"id":"933","level_type":2,"name":"漳州市","parent_id":"931"}],"retCode":"000000"}
public class AdCodeResult {

    /**
     * In the samples in this package, retCode "000000" goes with a successful reply.
     */
    public String retCode;
    public List<ADCode> data;

    //id	 行政code	 true level_type 1  省级 2 市级 3 区级   name 名称   parent_id 父行政code
    public class ADCode {
        public String id;
        /**
         * 1 is province level, 2 is city level, 3 is district level.
         */
        public int levelType;
        public String name;
        public String parentId;
    }

    @Override
    public String toString() {
        return "AdCodeResult{" +
                "retCode='" + retCode + '\'' +
                ", data=" + data +
                '}';
    }
}
