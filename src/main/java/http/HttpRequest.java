package http;

/**
 * One request of network.HttpRequester: the body (JSON text), the bare params (logged with it) and
 * the tag a cancel names.
 */
public class HttpRequest {
    private String data;
    private String params;
    private String tag;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
