/*
 * Loads the usphicfg native library through UspSys and exposes its configuration queries. Each
 * query is a native method paired with a public static wrapper that passes the arguments on
 * unchanged. The query methods return void and instead take a DecisionConfigInfo or FlowSaveParam,
 * whose public fields hold the data.
 */
package com.huawei.usp;

public class UspHiCfg
{
    public static int initial()
    {
        UspSys.loadLibrary("usphicfg");
        return init();
    }

    private static native int init();

    public static int deactivate()
    {
        return destroy();
    }

    private static native int destroy();

    public static native void getDecConfigBaseInfo(int netType, int callType, int callSceneType, DecisionConfigInfo decisionConfigInfo);
    public static void getDecisionConfigBaseInfo(int netType, int callType, int callSceneType, DecisionConfigInfo decisionConfigInfo)
    {
        getDecConfigBaseInfo(netType, callType, callSceneType, decisionConfigInfo);
    }

    public static native int initDecConfig(String configKey, String configParam, String configFileName);
    public static int initDecisionConfig(String configKey, String configParam, String configFileName)
    {
        return initDecConfig(configKey, configParam, configFileName);
    }

    /**
     * 从uspjni获取视频发送配置信息 
     */
    public static native void getFlowSaveParam(FlowSaveParam info);
    public static void getFlowSaveConfigParam(FlowSaveParam info)
    {
        getFlowSaveParam(info);
    }


    /**
     * A plain holder with public fields and no logic. If native code fills it through JNI, it
     * finds each field by name and type, so renaming or retyping a field would break that lookup.
     */
    public static class DecisionConfigInfo {
    	public int bckAudio_bitRate;
    	public int init_resol;
    	public int init_fps;
    	public int target_resol;
    	public int target_fps;
    	public int pattern_id;
    	public String rtn_sw_p2p;
    	public int bckRtn_bitRate;
    }
    
    public static class FlowSaveParam {
    	public int target_resol;
    }
}
