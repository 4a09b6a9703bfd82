package giri.gui;

/**
 * Status bar interface
 *
 */
public interface UpdateableStatus
{
    
    /**
     * This method will update status bar
     * @param text status text to show
     */
    public void updateStatus(String text);    

}
