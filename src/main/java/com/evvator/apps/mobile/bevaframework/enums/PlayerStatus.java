/*
 * Three player states; ordinal() follows declaration order: idle 0, preparing 1, prepared 2.
 */
package com.evvator.apps.mobile.bevaframework.enums;

/**
 * 播放器状态
 */
public enum PlayerStatus {
	PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED
}
