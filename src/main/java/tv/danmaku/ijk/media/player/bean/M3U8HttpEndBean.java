/*
 * Carries the result of one HTTP read: URL, size, time taken and status code. create fills a new
 * instance from a Bundle under the keys url, file_size, read_time and http_code. toString formats
 * the values for logging.
 */
package tv.danmaku.ijk.media.player.bean;

import android.os.Bundle;

public class M3U8HttpEndBean {
    private long fileSize; //文件大小
    private int readTime;  //用时ms
    private String url;   //地址
    private int httpCode;

    public static M3U8HttpEndBean create(Bundle param) {
        // A null Bundle yields null, not an empty bean, so callers must check the result.
        if(param==null){
            return null;
        }
        M3U8HttpEndBean bean = new M3U8HttpEndBean();
        bean.setUrl(param.getString("url"));
        // Bundle getters return 0 for absent numeric keys and null for an absent string, so
        // missing entries do not throw.
        bean.setFileSize(param.getLong("file_size"));
        bean.setReadTime(param.getInt("read_time"));
        bean.setHttpCode(param.getInt("http_code"));
        return bean;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public long getReadTime() {
        return readTime;
    }

    public String getUrl() {
        return url;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Both numbers are divided by 1000 before printing, so a fileSize of 2500 prints as 2.5
        // followed by the KB label.
        return "M3U8HttpEndBean{" +
                "fileSize=" + ((float)fileSize) / 1000 + "KB" +
                ", readTime=" + ((float)readTime) / 1000 + "毫秒" +
                ", url='" + url + '\'' +
                ", httpCode=" + httpCode +
                '}';
    }
}
