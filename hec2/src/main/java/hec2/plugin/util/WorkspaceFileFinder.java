package hec2.plugin.util;

import hec2.plugin.PluginException;

import java.io.File;

import rma.util.WildCardFileFilter;

/**
 * Finds a model's workspace file in a watershed directory.
 */
public class WorkspaceFileFinder
{
	/**
	 * Looks in the directory and the folders below it for the files the filter accepts; the one
	 * named after the project wins, otherwise the first found is taken.
	 * @return the file's path, null when there is none
	 * @throws PluginException when the directory does not exist
	 */
	public static String findWorkspaceFile(String projectName, String directory, WildCardFileFilter filter) throws PluginException {
		File dir = directory == null ? null : new File(directory);
		if (dir == null || !dir.isDirectory()) {
			throw new PluginException("No directory " + directory);
		}
		File first = null;
		java.util.Deque<File> dirs = new java.util.ArrayDeque<>();
		dirs.add(dir);
		while (!dirs.isEmpty()) {
			File[] files = dirs.poll().listFiles();
			if (files == null) {
				continue;
			}
			java.util.Arrays.sort(files);
			for (File f : files) {
				if (f.isDirectory()) {
					dirs.add(f);
				} else if (filter.accept(f)) {
					String name = f.getName();
					int dot = name.lastIndexOf('.');
					if ((dot < 0 ? name : name.substring(0, dot)).equalsIgnoreCase(projectName)) {
						return f.getAbsolutePath();
					}
					if (first == null) {
						first = f;
					}
				}
			}
		}
		return first == null ? null : first.getAbsolutePath();
	}
}
