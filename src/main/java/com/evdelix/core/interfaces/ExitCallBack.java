/*
 * Two outcomes of the exit dialog: keep playing, or exit the game.
 */
package com.evdelix.core.interfaces;

/**
 * 退出弹窗的结果：继续游戏 / 退出游戏
 */
public interface ExitCallBack {
    void onContinueGame();

    void onExitGame();
}
