package com.android.sns.sdk;

/**
 * 游戏行为事件监听
 */
public interface GameEventListener {

    /**
     * 游戏开始
     */
    void onStart();

    /**
     * @param gameProgress 游戏进度
     */
    void onProgress(long gameProgress);

    /**
     * @param error 错误码
     */
    void onError(String error);

    /**
     * 游戏取消
     */
    void onCancel();

    /**
     * 超时
     */
    void onTimeout();

    /**
     * 准备完成
     */
    void onReady();

    /**
     * 完成
     */
    void onComplete();
}
