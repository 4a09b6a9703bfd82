/*
 * Writes diagnostic reports labelled DEBUG: to System.err, with one method for each kind of
 * surprise: exceptions, constants, case values, events, database commands, files and data.
 * initialize stores the panel that stopOnError later asks to exit. screamException instead gathers
 * an exception and its stack frames into one message and shows it through Msg.MsgBox.
 */
package giri.utils;

import giri.gui.AbstractPanel;

import java.awt.AWTEvent;
import java.awt.Event;

public class Dbg
{
	/**
	 * Null until initialize runs; stopOnError depends on it.
	 */
	private static AbstractPanel gui = null;
	
	public static void initialize(
		AbstractPanel	gui)
	{
		Dbg.gui = gui;
	}
	
	public static void output(
		String	msg)
	{
		System.err.print("DEBUG: ");
		System.err.println(msg);
	}
	
	public static void unexpectedException(
		Throwable	e,
		String		location)
	{
		System.err.println("DEBUG: Unexpected exception caught at: "+location);
		System.err.println("DEBUG: Exception: "+e.toString());
		System.err.println("DEBUG: Message: "+e.getMessage());
		System.err.println("DEBUG: StackTrace: ");
		e.printStackTrace(System.err);
	}

	public static void unexpectedException(
		Throwable	e,
		String		location,
		String		msg)
	{
		System.err.println("DEBUG: Unexpected exception caught at: "+location);
		System.err.println("DEBUG: Description: "+msg);
		System.err.println("DEBUG: Exception: \n"+e.toString());
		System.err.println("DEBUG: StackTrace: \n ");
		e.printStackTrace(System.err);
	}
	
	public static void unexpectedConst(
		int			constValue,
		String		location)
	{
		System.err.print("DEBUG: Unexpected const at: ");
		System.err.println(location);
		System.err.print("DEBUG: Const value: ");
		System.err.println(constValue);
	}
	
	public static void unexpectedBehaviour(
		String		msg,
		String		location)
	{
		System.err.println("DEBUG: Unexpected behaviour at: "+location);
		System.err.println("DEBUG: description: "+msg);
	}
	
	/**
	 * Takes an int, so a char argument such as the one from Bio.complementNucleotide prints as its
	 * numeric code; for example, 'A' prints 65.
	 */
	public static void unexpectedCase(
		int			val,
		String		location)
	{
		System.err.print("DEBUG: Unexpected case value at: ");
		System.err.println(location);
		System.err.print("DEBUG: Case value: ");
		System.err.println(val);
	}

	public static void unexpectedEvent(
		Event		evt,
		String		location)
	{
		System.err.print("DEBUG: Unexpected event in Listener: ");
		System.err.println(location);
		System.err.print("DEBUG: event: ");
		System.err.println(evt.toString());
	}

	public static void unexpectedAWTEvent(
		AWTEvent	evt,
		String		location)
	{
		System.err.print("DEBUG: Unexpected event in Listener: ");
		System.err.println(location);
		System.err.print("DEBUG: event: ");
		System.err.println(evt.toString());
	}

	/**
	 * cmd, behaviour and location must be non-null because String.concat throws on null;
	 * unexpectedData follows the same rule.
	 */
	public static void UnexpectedDBBehaviour(
		String		cmd,
		String		behaviour,
		String		location)
	{
		System.err.println("DEBUG: Unexpected DB behaviour in: ".concat(location));
		System.err.println("DEBUG: behaviour: ".concat(behaviour));
		System.err.println("DEBUG: sql code: ".concat(cmd));
	}

	public static void UnexpectedDBBehaviour(
		int			cmd,
		String		behaviour,
		String		location)
	{
		System.err.println("DEBUG: Unexpected DB behaviour in: ".concat(location));
		System.err.println("DEBUG: behaviour: ".concat(behaviour));
		System.err.println("DEBUG: sql command number: "+cmd);
	}

	/**
	 * The no-argument printStackTrace also writes to System.err, after the summary lines.
	 */
	public static void unexpectedFileException(
		Exception	e,
		String		location,
		String		filename)
	{
		System.err.print("DEBUG: File error encountered at: ");
		System.err.println(location);
		System.err.print("DEBUG: Filename ");
		System.err.println(filename);
		System.err.print("DEBUG: exception: ");
		System.err.println(e.toString());
		e.printStackTrace();
	}

	public static void unexpectedData(
		String		location,
		String		data,
		String		comment)
	{
		System.err.println("DEBUG: Unexpected data at: ".concat(location));
		System.err.println("DEBUG: Data value: ".concat(data));
		System.err.println("DEBUG: Description: ".concat(comment));
	}
	
	/**
	 * Any Throwable is swallowed, including the NullPointerException raised when initialize was
	 * never called, so in that case the call does nothing.
	 */
	public static void stopOnError()
	{
		try
		{
			gui.handleAppExit();		
		}
		catch(Throwable t)
		{}
	}
	
	/**
	 * Adds each stack frame on its own line after the location and exception text, then shows the
	 * whole message in one dialog.
	 */
	public static void screamException(
		Exception	e,
		String		location)
	{
		StackTraceElement[] stack = e.getStackTrace();
		String msg = "Exception caught at:"+location+'\n'+e.toString();
		for(int i = 0; i < stack.length; i++)
		{
			msg = msg + '\n'+stack[i].toString();
		}
		Msg.MsgBox(msg, null);
	}
	
}
