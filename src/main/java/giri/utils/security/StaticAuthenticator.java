/*
 * Gates mouse and keyboard input on registered components behind a single login held in static
 * state. Listeners added by registerComponent call allowAction. While no login is active,
 * allowAction shows a shared authentication dialog and checks what was entered through login,
 * against the AccessDatabaseModel given to setAccessDatabase. A successful login sets activeLogin
 * and contactEmail, and from then on allowAction returns true without prompting.
 */
package giri.utils.security;

import giri.gui.browser.DialogAuthentication;
import giri.utils.MD5;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StaticAuthenticator {

	private static String activeLogin = null;
	private static DialogAuthentication dialogAuthenticator = null;
	private static MessageDigest coder = null;
	private static AccessDatabaseModel accessDatabase = null;
	private static String contactEmail = null;
	
	public StaticAuthenticator () {
		
	}
	
	/**
	 * Returns false, so the listener consumes the event, when the source is disabled or the
	 * dialog's entries fail login. The dialog is created on first use with the source's parent as
	 * owner, then reused and cleared before each showing.
	 */
	public static boolean allowAction(AWTEvent e) {
		if ( activeLogin == null ) {
			if ( ((Component)e.getSource()).isEnabled() == false ) return false;
			if ( null == dialogAuthenticator ) {
				dialogAuthenticator = new DialogAuthentication(((Component)e.getSource()).getParent());
			}
			dialogAuthenticator.setLocationRelativeTo(((Component)e.getSource()));
			dialogAuthenticator.clear();
			dialogAuthenticator.pack();
			dialogAuthenticator.setVisible(true);
			if ( !login(dialogAuthenticator.getLogin(),dialogAuthenticator.getPassword())) {
				return false;
			}	
		}
		return true;
	}

	/**
	 * Only clicks, presses and typed keys are checked; releases, enter/exit and key press/release
	 * events pass through untouched.
	 */
	public static void registerComponent(Component component) {
		component.addMouseListener( new MouseListener () {

			public void mouseClicked(MouseEvent e) {
				if ( !allowAction(e) ) e.consume();
			}
			public void mousePressed(MouseEvent e) {
				if ( !allowAction(e) ) e.consume();
			}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			
		});
		
		component.addKeyListener( new KeyListener () {

			public void keyTyped(KeyEvent e) {
				if ( !allowAction(e) ) e.consume();
			}
			public void keyPressed(KeyEvent e) {}
			public void keyReleased(KeyEvent e) {}
			
		});
	
	}
	
	/**
	 * Rejects null or empty input, then looks up the name with the hex form of the password's MD5
	 * digest. A non-null contact counts as a match. contactEmail is overwritten on every attempt,
	 * so a failed attempt clears it.
	 */
	private static boolean login(String name, String password) {
		if ( null==name || null==password || name.equals("") || password.equals("")) return false;
		if ( coder == null ) {
			try {
				coder = java.security.MessageDigest.getInstance("MD5");
			}
			catch( NoSuchAlgorithmException noe ) {
			}
		}
		if ( accessDatabase != null ) {
			contactEmail = accessDatabase.getContact(name, MD5.toHex(coder.digest(password.getBytes())));
			if ( null!= contactEmail ) {
				activeLogin = name;
				System.err.println("Access granted");
				return true;	
			}
			else {
				System.err.println("Access denied");				
			}
		}
		else {
			System.err.println("accessDatabase is not initialized");
		}
		return false;
	}
	
	public static String getActiveLogin() {
		return activeLogin;
	}

	public static void setAccessDatabase(AccessDatabaseModel model) {
		accessDatabase = model;
	}

	public static String getContactEmail() {
		return contactEmail;
	}
}
