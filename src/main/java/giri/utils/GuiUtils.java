package giri.utils;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.TextComponent;
import java.awt.Window;

public class GuiUtils
{
	public static final Color COLOR_NOT_EDITABLE = new Color(255, 255, 170); 
	public static final Color COLOR_EDITABLE = Color.WHITE;
	public static final Color COLOR_LABEL_SECTION = new Color(147, 147, 147);
	public static final Color COLOR_PANEL_HEADER = Color.DARK_GRAY;
	public static final Color COLOR_PANEL_HEADER_FRG = Color.WHITE;
	public static final Color COLOR_WRONG_ENTRY = Color.RED;
	public static final Font  FONT_HEADER = new Font("Dialog", Font.BOLD, 14);
	public static final Color COLOR_WORKING = new Color(117, 218, 255);
	
	/**
	 * Color of not selected navigation button
	 */
	public static final Color COLOR_NAVI_NOT_SELECTED = new Color(147, 147, 147);
	
	/**
	 * Color of navigation button that is either selected or its panel is tab of the main app window tabs
	 */
	public static final Color COLOR_NAVI_SELECTED = new Color(207, 207, 207);
	
	/**
	 * Color of navigation button when mouse is hold over it
	 */
	public static final Color COLOR_NAVI_HIGHLIGHTED = new Color(233, 233, 233);
	
	
	/**
	 * Only static members; never instantiated.
	 */
	private GuiUtils()
	{}
	
	/**
	 * Selects the first list item equal (ignoring case) to the given one
	 */
	public static boolean selectInList(
		String	item,
		List	list,
		boolean	trim)
	{
		// item must not be null. When trim is set, both sides are trimmed before the
		// case-insensitive compare.
		item = new String(item);
		if(trim) item = item.trim();
		for(int i = 0; i < list.getItemCount(); i++)
		{
			String listItem = list.getItem(i);
			if(trim) listItem = listItem.trim();
			if(listItem.equalsIgnoreCase(item))
			{
				// Clears the selected item first, because select in a multiple-selection list adds
				// to the selection rather than replacing it.
				if(list.getSelectedIndex() != -1) list.deselect(list.getSelectedIndex());
				list.select(i);
				return true;
			}	
		}
		return false;
	}
	
	/**
	 * Selects the given entry in the choice, optionally adding it when missing
	 */
	public static boolean selectInChoice(
		String 	entry,
		Choice 	ch,
		boolean addIfNotInList)
	{
		// null returns false. The entry is trimmed, and a newly added entry is stored trimmed.
		if(entry == null) return false;
		entry = entry.trim();
		for(int i = 0; i < ch.getItemCount(); i++)
		{
			// Selects the first item that matches after trimming, ignoring case.
			if(((String)ch.getItem(i)).trim().equalsIgnoreCase(entry))
			{
				ch.select(i);
				return true;
			}
		}
		if(addIfNotInList)
		{
			ch.add(entry);
			ch.select(entry);
			return true;
		}
		return false;
	}
	
	/**
	 * selects component from container by given component name
	 */
	private static Component getComponentFromContainer(
		Container	container,
		String		componentName)
	{
		// Searches direct children only; nested containers are not searched. The first component
		// with that name wins, and the result is null when there is none.
		Component[] components   = container.getComponents();
		
		for(int i = 0; i < components.length; i++)
		{
			if (componentName.equals(components[i].getName())) return components[i];
		}
		return null;
	}

	public static Label  getLabelFromPanel(
		Container 	container,
		String		labelName)
	{
		// Throws ClassCastException if the named component is not a Label.
		return (Label) getComponentFromContainer(container, labelName);
	}
	
	/***************** utility for parent getting **********************/
	
	public static Window getParentWindow(
		Component 	component)
	{
		// Starts at the parent, so the component itself is never returned. Returns null when no
		// ancestor is a Window.
		Container parent = component.getParent();
		if(parent == null) return null;
		if(parent instanceof Window) return (Window)parent;
		return getParentWindow(parent);
	}
	
	public static Frame getParentFrame(
		Component	comp)
	{
		// A null component gets a new, unshown Frame. A component with no Frame ancestor gets
		// null.
		if(comp == null) return new Frame();
		if(comp instanceof Frame) return (Frame) comp;
		if(comp.getParent() == null) return null;
		return getParentFrame(comp.getParent());
	}
	
	/**
	 * Leaves only alphaNumericsUnderscore characters in TextComponent
	 */
	public static boolean textComponentWordFilter(
		TextComponent	tc)
	{
		// \w keeps letters, digits and underscore.
		return textComponentFilter(tc, "[^\\w]");
	}
	
	/**
	 * Leaves only digit characters in TextComponent
	 */
	public static boolean textComponentDigitFilter(
		TextComponent	tc)
	{
		return textComponentFilter(tc, "[^\\d]");
	}
	
	/**
	 * Leaves only letter characters in TextComponent
	 */
	public static boolean textComponentLetterFilter(
		TextComponent	tc)
	{
		return textComponentFilter(tc, "[^A-Za-z]");
	}
	
	/**
	 * Removes characters matching the given regular expression from TextComponent
	 */
	public static boolean textComponentFilter(
		TextComponent	tc,
		String			regExp)
	{
		// Returns true only when something was removed.
		String   newText = tc.getText().replaceAll(regExp, "");
		if(!newText.equals(tc.getText()))
		{
			System.err.println("Invalid character in ".concat(tc.getText()));
			int caretPos = tc.getCaretPosition(); 
			tc.setText(newText);
			// Moves the caret back one, assuming a single bad character was just typed; e.g. "ab!"
			// with the caret at 3 becomes "ab" with the caret at 2.
			if(caretPos > 0) tc.setCaretPosition(caretPos-1);
			return true;
		}
		return false;
	}
}
