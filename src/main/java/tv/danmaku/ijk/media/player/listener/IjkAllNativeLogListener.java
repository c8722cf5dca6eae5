/*
 * Callback interface that receives log lines, either preformatted or as a format with arguments,
 * along with raw handler Messages.
 */
package tv.danmaku.ijk.media.player.listener;

import android.os.Message;

public interface IjkAllNativeLogListener {

    void actionLog(String tag,String msg);

    void actionLogFormat(String tag, String format, Object... args);

    void eventHandlerMessage(Message msg);
}
