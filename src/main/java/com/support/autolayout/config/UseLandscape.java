package com.support.autolayout.config;

/**
 * 横屏标记接口
 */
public interface UseLandscape {
}
