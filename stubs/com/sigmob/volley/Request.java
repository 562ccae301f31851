// Stand-in for Sigmob's bundled Volley, com.sigmob.volley.Request: an HTTP GET whose body the
// subclass parses and delivers (on the main thread) unless it was cancelled first.
package com.sigmob.volley;

public abstract class Request<T> {
    private final String url;
    private Object tag;
    private volatile boolean canceled;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    protected abstract T parseResponse(String body) throws Exception;

    protected abstract void deliverResponse(T response);

    protected abstract void deliverError(VolleyError error);
}
