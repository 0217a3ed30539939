package com.chinaums.mpos;

/**
 * 插件构建版本的配置
 */
public class BuildFlavor {

    /** 当前构建的机型模式，取值见Const.ModeConst */
    public static final String flavor = "modeA";

    /** 发布模式名，Const.ModeConst.current等于它时按发布版配置日志 */
    public static final String releaseMode = "release";

    /** 页面是否要求横屏 */
    public static final boolean LANDSCAPE = false;

    /** 是否使用较大的日志文件 */
    public static final boolean largeLogFile = false;

    /** 商户是否允许采集不到经纬度，商户信息查询后更新 */
    public static boolean allowLocNull = false;
}
