/*
 * Holds one detection target: URL, command, type, id, TCP port and enabled flag; toString prints
 * only id, URL and command.
 */
package model;

/**
 * 检测配置
 */
public final class DetectConfig {
    public String url;
    /**
     * 命令
     */
    public String command;
    public int type;
    public String configId;
    /**
     * TCP 端口
     */
    public int port;

    public boolean enabled;

    @Override
    public final String toString() {
        return "Config{id='" + configId + "', url='" + url + "', cmd='" + command + "'}";
    }
}
