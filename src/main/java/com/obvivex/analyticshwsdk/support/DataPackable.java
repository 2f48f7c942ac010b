package com.obvivex.analyticshwsdk.support;

import java.io.IOException;

/**
 * Anything that can be written by DataPacker and can report its encoded size.
 */
public interface DataPackable {

    /**
     * 将dataInfo中的信息打包
     * @param packer
     * @throws IOException
     */
    void messagePack(DataPacker packer) throws IOException;

    /**
     * 获取信息的大小
     * @return 信息的大小
     */
    int getPackSize();

}
