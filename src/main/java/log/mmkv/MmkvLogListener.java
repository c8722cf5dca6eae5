package log.mmkv;

/**
 * Both error callbacks take one String and return a Logger.
 */
public interface MmkvLogListener {
        Logger onMMKVFileLengthError(String str);

        Logger onMMKVCRCCheckFail(String str);

        /**
         * mmkv日志重定向
         * return true 开启log 重定向到 x 日志
         */
        boolean wantLogRedirecting();

        /**
         * 接管打印日志
         */
        void mmkvLog(RefreshGateResult level, String file, int line, String function, String message);
    }
