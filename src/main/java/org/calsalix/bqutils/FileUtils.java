package org.calsalix.bqutils;

import java.util.StringTokenizer;

/**
 * Static methods for analyzing and parsing filenames.
 */
public class FileUtils {

	/**
	 * Sniff out the file separator used in a given file path
	 * 
	 * @param filePath - String
	 * @return String
	 */
	public static String getFileSeparator(String filePath) {
		String fs = null;
		if ( null != filePath && filePath.length()>0 ) {
			fs = filePath.substring(0,1);
		}
		return fs;
	}
	
	/**
	 * Split a path string into its components
	 * 
	 * @param path - String
	 * @return String[]
	 */
	public static String[] getPath(String path) {
		String fs = getFileSeparator(path);
		String[] dirs = null;
		if ( null!= path && null!= fs ) {
			StringTokenizer pathTokens = new StringTokenizer(path,fs);
			int numDirs = pathTokens.countTokens();
			dirs = new String[numDirs];
			for ( int i = 0; i < numDirs; i++ ) {
				dirs[i] = pathTokens.nextToken();
			}
		}
		return dirs;
	}
		
	/**
	 * Grab just the directory path without the filename
	 * 
	 * @param path - String
	 * @return String
	 */
	public static String getPathString ( String path ) {
		if ( isDirectory(path) ) return path; // already a path without a filename
		
		String fs = getFileSeparator(path);
		if ( null == fs ) {
			return "";
		}
		int filenameIndex = path.lastIndexOf(fs);
		String pathString = null;
		try {
		  // actually need the + 1 to notate the file separator at the end of the path
		  pathString = path.substring(0, filenameIndex+1);	
		}
		catch ( java.lang.NullPointerException npe) { /* */ }
		
		return pathString;
	}
	
	/**
	 * Grab just the filename from the whole path
	 * 
	 * @param path - String
	 * @return String
	 */
	public static String getFileName ( String path ) {
		if ( isDirectory(path) ) return null; // this is a path without a filename

		String[] dirs = getPath(path);
		if ( dirs != null && dirs.length > 0 ) {
			return dirs[dirs.length-1];
		}
		return null;
	}


	public static String getFileExtension(String filePath) {
		String fileExtension = null;
		try {
			int i = filePath.lastIndexOf(".");
			if (i > Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'))) {
				fileExtension = filePath.substring(i+1);
			}
		} catch (Exception e) {}
		return fileExtension;
	}

	public static String stripFileExtension(String filePath) {
		String filename = filePath;
		try {
			int i = filePath.lastIndexOf(".");
			if (i > 0 && i > Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'))) {
				filename = filePath.substring(0,i);
			}
		} catch (Exception e) {}
		return filename;
	}
	
	public static boolean isDirectory(String path) {
		if ( null == path ) return false;
		
		String fs = getFileSeparator(path);
		if ( null == fs ) return false;
		
		else {
			return path.endsWith(fs);
		}
	}

	public static String stripFirstDirFromPath( String path ) {
		String strippedPath = null;
		try {
			strippedPath = path.substring(path.indexOf(getFileSeparator(path),1));
		}
		catch ( Exception e) {
			strippedPath = path;
		}
		return strippedPath; 
	}
  
}
