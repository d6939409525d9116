package cn.evsario.model.auth;

/**
 * Logout response carrying paging counters, a status, a message and three payload slots (data,
 * dataList, dataObject). The payload slots are declared as Object, so callers must check their
 * actual type before casting.
 */
public class GetLoginOut {

    /**
     * end : 0
     * pageSize : 0
     * totalSize : 0
     * pageIndex : 0
     * dataList : null
     * totalPage : 0
     * dataObject : null
     * start : 0
     * status : 0
     * data : null
     * message : string
     */

    public int end;
    public int pageSize;
    public int totalSize;
    public int pageIndex;
    public Object dataList;
    public int totalPage;
    public Object dataObject;
    public int start;
    public int status;
    public Object data;
    public String message;

    public GetLoginOut() {
    }

    /**
     * The arguments come in a different order from the field declarations: end is last, and
     * message comes before data, dataList and dataObject. pageSize, totalSize, pageIndex,
     * totalPage, start and status are all int, so swapping two of them still compiles; callers
     * must follow this signature exactly.
     */
    public GetLoginOut(int pageSize, int totalSize, int pageIndex, int totalPage, int start, int status, String message, Object data, Object dataList, Object dataObject, int end) {
        this.pageSize = pageSize;
        this.totalSize = totalSize;
        this.pageIndex = pageIndex;
        this.totalPage = totalPage;
        this.start = start;
        this.status = status;
        this.message = message;
        this.data = data;
        this.dataList = dataList;
        this.dataObject = dataObject;
        this.end = end;
    }

    @Override
    public String toString() {
        return "GetLoginOut{" +
                "pageSize=" + pageSize +
                ", totalSize=" + totalSize +
                ", pageIndex=" + pageIndex +
                ", totalPage=" + totalPage +
                ", start=" + start +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", dataList=" + dataList +
                ", dataObject=" + dataObject +
                ", end=" + end +
                '}';
    }
}
