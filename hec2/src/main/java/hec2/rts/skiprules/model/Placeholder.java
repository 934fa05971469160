package hec2.rts.skiprules.model;

/**
 * Empty class with no fields, constructors or methods.
 */
public class Placeholder
{
}
