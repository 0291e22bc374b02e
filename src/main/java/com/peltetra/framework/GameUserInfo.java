/*
 * Holds a game role's zone and user IDs and names, all null until the game sets them.
 */
package com.peltetra.framework;

/**
 * 游戏角色信息。
 */
public class GameUserInfo {
    public String zoneID;
    public String zoneName;
    public String gameUserName;
    public String gameUserID;
}
