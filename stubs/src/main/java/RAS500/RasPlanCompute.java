// Stand-in for the river model program's unsteady-flow compute. Its plain rule: the plan's output
// file <name>.oNN records the compute (plan, time window, output F part) so that the plan output
// becomes current, and progress and messages go to the controller's listeners.
package RAS500;

import com.inzoom.comjni.ComJniException;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

final class RasPlanCompute
{
	private RasPlanCompute()
	{
	}

	static String compute(HECRASController ras, String xml, List<__HECRASController> listeners, BooleanSupplier canceled)
			throws ComJniException
	{
		Element root;
		try
		{
			Document doc = new SAXBuilder().build(new StringReader(xml));
			root = doc.getRootElement();
		}
		catch (Exception e)
		{
			return "<Result><ErrorMessage>unreadable plan XML: " + e.getMessage() + "</ErrorMessage></Result>";
		}
		File plan = ras.currentPlanFileOrNull();
		if (plan == null)
		{
			return "<Result><ErrorMessage>no current plan</ErrorMessage></Result>";
		}
		for (__HECRASController l : listeners)
		{
			l.computeProgressMessage("PROCESS:Unsteady Flow");
		}
		Element co = root.getChild("ComputeOptions");
		StringBuilder out = new StringBuilder();
		out.append("Plan=").append(plan.getName()).append('\n');
		if (co != null)
		{
			for (Object o : co.getChildren())
			{
				Element e = (Element) o;
				out.append(e.getName()).append('=').append(e.getTextTrim()).append('\n');
			}
		}
		if (canceled.getAsBoolean())
		{
			return "<Result><ErrorMessage>compute canceled</ErrorMessage></Result>";
		}
		HECRASController.write(ras.outputFileOf(plan), out.toString());
		for (__HECRASController l : listeners)
		{
			l.computeProgressBar(1f);
			l.computeProgressMessage("Finished computing plan " + plan.getName());
			l.computeComplete();
		}
		return "<Result/>";
	}
}
