// Stand-in for the host framework's interface of components that show values in the display unit system.
package rma.services.units;

public interface UnitsComponent
{
	void setDisplayUnitsSystem(int unitsSystem);
}
