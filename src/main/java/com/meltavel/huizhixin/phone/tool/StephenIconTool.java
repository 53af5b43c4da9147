/*
 * Holds the folder name used for the main screen's tab icon images.
 */
package com.meltavel.huizhixin.phone.tool;

public class StephenIconTool {
    // 主界面TabS的Icon图片文件夹名称
    public static final String MainTabIconFolder = "MainTabIconFolder";
}
