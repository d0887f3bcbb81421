package com.huawei.rcs.system;

/**
 * This class defines the version information of RCS Agent
 */
public class DmVersionInfo
{
    /**
     * Fields are public, so writes here, like the setters, leave versionInfo as it was built.
     */
    public String version; // version
    public String platform; // platform
    public String os; // operating system
    public String applicationName; // app name
    public String versionInfo; // combined version information

   
    public String getApplicationName()
    {
        return applicationName;
    }
    
	public String getOs()
    {
        return os;
    }
    
	public String getPlatform()
    {
        return platform;
    }
    
	public String getVersion()
    {
        return version;
    }
    
	public String getVersionInfo()
    {
        return versionInfo;
    }
    
	/**
     * Set application name
     * 
     * @param applicationName
     */
    public void setApplicationName(String applicationName)
    {
        this.applicationName = applicationName;
    }
    
	/**
     * Set os
     * 
     * @param os
     */
    public void setOs(String os)
    {
        this.os = os;
    }
    
	/**
     * Set platform
     * 
     * @param platform
     */
    public void setPlatform(String platform)
    {
        this.platform = platform;
    }
    
	/**
     * Set RCS agent version
     * 
     * @param version
     */
    public void setVersion(String version)
    {
        this.version = version;
    }
    
	/**
     * Set app version info
     * 
     * @param versionInfo
     */
    public void setVersionInfo(String versionInfo)
    {
        // Replaces the combined string outright. No other setter rebuilds it, so changing a part
        // later leaves versionInfo stale.
        this.versionInfo = versionInfo;
    }
    
	/**
     * default constructor
     */
    public DmVersionInfo() {}
    
	/**
     * constructor
     * 
     * @param version
     * @param platform
     * @param os
     * @param applicationName
     * @param versionInfo : suffix appended to the combined version information
     */
    public DmVersionInfo(String version, String platform, String os,
            String applicationName, String versionInfo)
    {
        
        this.version = version;
        this.platform = platform;
        this.os = os;
        this.applicationName = applicationName;
        // version-platform, followed by os, application name and suffix
        this.versionInfo = version + "-" + platform + os + applicationName
                + versionInfo;
    }
    
}
