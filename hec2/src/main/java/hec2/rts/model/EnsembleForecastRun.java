/*
 * Describes a forecast run whose members are chosen by a text list of single numbers and ranges,
 * such as "1-10,20,22,35-45". The list is parsed into an ordered array of distinct member numbers,
 * and that array drives which members are computed and where each member's output directory lies.
 * A separate computing-members list, when set, replaces the full list for computing. The member
 * text, selected member and computing members are written to and read back from the run's XML
 * document.
 */
package hec2.rts.model;

import com.rma.util.XMLUtilities;

import hec2.rts.client.EnsembleForecastRunCompute;
import hec2.rts.client.ForecastRunCompute;
import client.RtsI18n;

import java.util.StringTokenizer;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.IntArray;
import rma.util.RMAIO;

// Ensemble forecasts can compute any set of members in the list of
// EnsembleMembers. The list can contain specific members like,
// 1,7,20, or it can contain member ranges like, 1-10,20,22,35-45,48,51
public class EnsembleForecastRun extends ForecastRun
{
	/**
	 * Raw member list text; getEnsembleMemberSet() returns null while this is blank.
	 */
	private String _ensembleMembers = "";
	/**
	 * The value -1 means no member is selected, and saveData() then leaves the SelectedMember
	 * element out.
	 */
	private int _selectedMember = -1;
	/**
	 * Optional subset of members to compute, in the same text format; null or empty means all
	 * members.
	 */
	private String _computingMembers;

	/**
	 * creates appropriate forecast run compute
	 * @return the compute instance
	 */
	public ForecastRunCompute createCompute(boolean forceRecompute)
	{
		// The compute gets this run and the forecast it belongs to.
		return new EnsembleForecastRunCompute(this, _forecast, forceRecompute);
	}

	/**
	 * @return always true, this is an ensemble run
	 */
	public boolean isEnsembleRun()
	{
		return true;
	}

	public String getEnsembleMembers()
	{
		return _ensembleMembers;
	}

	public int[] getEnsembleMemberSet()
	{
		return getEnsembleMemberSet(_ensembleMembers);
	}

	/**
	 * Example: "1-3,2,5" adds 1, 2 and 3 from the range, skips the repeated 2, then adds 5, giving
	 * [1,2,3,5] in first-seen order.
	 */
	public static int[] getEnsembleMemberSet(String ensembleMembers)
	{
		IntArray values = new IntArray();

		String txt = ensembleMembers.trim();
		// Blank input gives null rather than an empty array, so callers must check for null.
		if (txt.isEmpty())
			return null;

		StringTokenizer tokenizer = new StringTokenizer(txt, ",");
		String word = tokenizer.nextToken().trim();
		// The loop ends at the first entry that is blank after trimming, and later entries are not
		// read.
		while ( word != null && !word.isEmpty())
		{
			if (word.contains("-"))
			{
				StringTokenizer tokenizer2 = new StringTokenizer(word, "-");
				String word2 = tokenizer2.hasMoreTokens() ? tokenizer2.nextToken().trim() : "";
				// An entry whose start or end does not parse is skipped without error.
				if (isParsableToInt(word2))
				{
					int startRangeValue = Integer.parseInt(word2);
					word2 = tokenizer2.hasMoreTokens() ? tokenizer2.nextToken().trim() : "";
					if (isParsableToInt(word2))
					{
						int endRangeValue = Integer.parseInt(word2);
						// A range whose start is larger than its end adds nothing.
						for (int i = startRangeValue; i <= endRangeValue; i++)
						{
							// Skipping values already present keeps the result free of duplicates
							// when ranges overlap.
							if (!values.contains(i))
							{
								values.add(i);
							}
						}
					}
				}
			}
			// A range does not parse as a single int.
			if (isParsableToInt(word))
			{
				int value = Integer.parseInt(word);
				if (!values.contains(value))
				{
					values.add(value);
				}
			}
			if (!tokenizer.hasMoreTokens())
				break;
			word = tokenizer.nextToken().trim();
		}

		return values.toArray();
	}

	/**
	 * Parses only to test the text; the parsed value is discarded.
	 */
	private static boolean isParsableToInt(String text)
	{
		try
		{
			Integer.parseInt(text);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		return true;
	}

	/**
	 * ensemble members is a list like 1,2,3 or 1-4,8,9 or 4 ...
	 * @param ensembleMembers
	 */
	public void setEnsembleMembers(String ensembleMembers)
	{
		_ensembleMembers = ensembleMembers;
	}

	protected void saveData(Element root)
	{
		super.saveData(root);
		// The two optional elements are written only inside this check, so a null member list
		// writes none of the three.
		if (_ensembleMembers != null)
		{
			XMLUtilities.saveChildElement(root, "EnsembleMembers",
				_ensembleMembers);
			if (_selectedMember != -1)
			{
				XMLUtilities.saveChildElement(root, "SelectedMember",
					_selectedMember);
			}
			if (_computingMembers != null && _computingMembers.length() > 0)
			{
				XMLUtilities.saveChildElement(root, "ComputingMembers",
					_computingMembers);
			}
		}
	}

	protected boolean loadDocument(Document doc)
	{
		if (super.loadDocument(doc))
		{
			Element root = doc.getRootElement();

			// The current values are passed as defaults, so an element missing from the document
			// leaves its field unchanged.
			_ensembleMembers = XMLUtilities.getChildElementAsString(root,
				"EnsembleMembers", true, _ensembleMembers);
			_selectedMember = XMLUtilities.getChildElementAsInt(root,
				"SelectedMember", _selectedMember);
			_computingMembers = XMLUtilities.getChildElementAsString(root,
				"ComputingMembers", _computingMembers);
			return true;
		}
		return false;
	}

	/**
	 * @return Returns the selectedMember.
	 */
	public int getSelectedMember()
	{
		return _selectedMember;
	}
	/**
	 * @param selectedMember The selectedMember to set.
	 */
	public void setSelectedMember(int selectedMember)
	{
		_selectedMember = selectedMember;
		// Marks the run modified and saves at once, so a new selection is persisted right away.
		setModified(true);
		saveData();
	}

	public String getEnsembleForecastDirectory(int memberId)
	{
		return getEnsembleForecastDirectory(memberId, false);
	}

	public String getEnsembleForecastDirectory(int memberId, boolean isNativeEnsemble)
	{
		String baseDir = _forecast.getForecastDirectory();
		// A native ensemble shares the forecast directory itself and gets no per-member subfolder.
		if(isNativeEnsemble)
			return baseDir;

		// For member 7 this gives the forecast directory, then the localized ensemble folder name,
		// then "7".
		String eDir = RMAIO.concatPath(baseDir,
			RtsI18n.getI18n("EnsembleRun.Directory").getText());

		eDir = RMAIO.concatPath(eDir, String.valueOf(memberId));
		return eDir;
	}

	public void setComputingMembers(String set)
	{
		_computingMembers = set;
		saveData();
	}

	public int[] getComputingMembersSet()
	{

		// With no subset set, every listed member is computed.
		if(_computingMembers == null || _computingMembers.length() == 0)
			return getEnsembleMemberSet();

		return getEnsembleMemberSet(_computingMembers);
	}

	public String getComputingMembers()
	{
		return _computingMembers;
	}


}
