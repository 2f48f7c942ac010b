package com.facebook.share.model;

/**
 * Stand-in for Facebook's share models: what a share dialog shows.
 */
public abstract class ShareContent {
}
