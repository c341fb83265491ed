/*
 * Holds the game id, environment host and environment key as package-wide static strings.
 */
package com.netease.ma74;

public class GameConfig {
    // 游戏编号
    static String gameId = "YOUR_GAME_ID";

    // 环境主机
    static String envHost = "sdk-config.example";

    // 所属环境的密钥
    static String envKey = "YOUR_ENV_KEY";
}
