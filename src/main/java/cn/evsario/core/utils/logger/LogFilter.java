/*
 * Decides per level and tag whether Log outputs a message; the level filter keeps only messages at
 * or above a threshold.
 */
package cn.evsario.core.utils.logger;

/**
 * 日志过滤器：返回 false 的日志不输出
 */
public interface LogFilter {

    boolean isLoggable(Log.LEVEL level, String tag);

    /**
     * 丢弃低于给定级别的日志
     */
    class LevelFilter implements LogFilter {
        private final Log.LEVEL minLevel;

        public LevelFilter(Log.LEVEL minLevel) {
            this.minLevel = minLevel;
        }

        @Override
        public boolean isLoggable(Log.LEVEL level, String tag) {
            // Uses enum declaration order: with minLevel WARN, DEBUG compares negative and is
            // dropped, while ERROR passes.
            return level.compareTo(minLevel) >= 0;
        }
    }
}
