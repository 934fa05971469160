/*
 * Declares an empty public class that has no fields or methods.
 */
package hec2.rts.editors.modellinking;

public class ModelLinkingMarker
{
}
