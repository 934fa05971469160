// Stand-in for the host framework's supplemental model types: the positions of the model programs
// in a program order.
package hec.supplemental.model;

public class ProgramOrderItem
{
	public static final int RSS_MODEL = 2;
}
