package hec2.model;

/**
 * The versions of the program an older watershed may come from when it is imported.
 */
public enum CaviVersion
{
	Cavi2x, Cavi3x
}
