package giri.gui;

/**
 * Version information.
 */
public class Version
{
    /**
     * <code>DEVVER</code> if true, show development version information.
     */
    public static boolean DEVVER = false;
    /**
     * <code>buildDate</code> Date, when the build was finished. 
     */
    private static String buildDate = "2011/11/09 21:52";
    /**
     * <code>buildVer</code> Current build number
     */
    private static String buildVer  = "115";
    /**
     * <code>majorVer</code> Major version number
     */
    private static String majorVer  = "1";
    /**
     * <code>minorVer</code> Minor version number
     */
    private static String minorVer  = "1";
    
    /**
     * This method will return version string
     * 
     * @return version string
     */
    public static String getVersion()
    {
        // Builds major.minor.build followed by the build date in brackets, for example 1.1.115 and
        // then the date.
        return majorVer + "." + minorVer + "." + buildVer + " (" + buildDate + ")";
    }
}
