package giri.gui;

import java.awt.Panel;

public abstract class PanelV2 extends Panel {

	
    private NavigationMouseListener naviListener;
    protected static AbstractPanel contextProvider = null;
    
	public PanelV2(){
		super();
    	naviListener = null;
    }
	
	public PanelV2(AbstractPanel contextProvider){
		super();
    	// contextProvider is static, so each panel built with a provider replaces it for all
    	// PanelV2 instances. The no-argument constructor leaves it as it is.
    	PanelV2.contextProvider = contextProvider;
	}

	public abstract boolean flush();
	
	/**
	 * populate data from the underlying dataset to the GUI component
	 * 
	 */
	public abstract void populate();
		
	/**
	 * @return Returns the naviListener.
	 */
	public NavigationMouseListener getNaviListener() {
		return naviListener;
	}
	
	/**
	 * @param naviListener
	 *            The naviListener to set.
	 */
	public void setNaviListener(NavigationMouseListener naviListener) {
		this.naviListener = naviListener;
	}
}
