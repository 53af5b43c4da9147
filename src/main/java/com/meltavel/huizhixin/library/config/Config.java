/*
 * Fixed names for the project folder, the camera picture folder and the database.
 */
package com.meltavel.huizhixin.library.config;

public class Config {
    //项目文件夹名称
    public static final String Project_Dir = "HuiZhiXin";
    //相机拍照的文件夹名称
    public static final String CameraDir = "CameraPicture";

    /**
     * db name
     */
    public static final String DB_Name = "HuiZhiXinDB";
}
