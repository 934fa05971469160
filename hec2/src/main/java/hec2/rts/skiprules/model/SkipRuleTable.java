package hec2.rts.skiprules.model;

import hec2.rts.model.ForecastRun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * <b>SkipRuleTable</b> holds the skip rules of one model alternative: an ordered list of rule
 * statements of the form
 * <pre>
 * IF condition
 *    AND / OR condition, ( condition ... ), COMMENT
 *    SKIP program:alternative;program:alternative
 * ELSEIF condition
 *    SKIP ...
 * ELSE
 *    SKIP ...
 * END
 * </pre>
 * and the lookup tables its expressions use, by name. The first branch whose condition holds
 * adds the models of its SKIP statements to the skipped models.
 */
public class SkipRuleTable implements Cloneable
{
	private static final String RULE = "Rule";
	private static final String LOOKUP_TABLES = "LookupTables";
	private static final String LOOKUP_TABLE = "LookupTable";

	private List<RuleStatement> _statements = new ArrayList<RuleStatement>();
	private Map<String, LookupTable> _lookupTables = new HashMap<String, LookupTable>();

	/**
	 * A new table holds an IF with its condition not set, and the END.
	 */
	public SkipRuleTable()
	{
		_statements.add(new RuleStatement(RuleStatement.RuleIF));
		_statements.add(new RuleStatement(RuleStatement.RuleEND));
	}

	public int size()
	{
		return _statements.size();
	}

	public boolean isEmpty()
	{
		return _statements.isEmpty();
	}

	/**
	 * @return the statement at index, null outside the table
	 */
	public RuleStatement get(int index)
	{
		if (index < 0 || index >= _statements.size())
		{
			return null;
		}
		return _statements.get(index);
	}

	/**
	 * Inserts a statement at index; an index outside 0..size() adds nothing.
	 */
	public void add(int index, RuleStatement statement)
	{
		if (statement == null || index < 0 || index > _statements.size())
		{
			return;
		}
		_statements.add(index, statement);
	}

	public RuleStatement remove(int index)
	{
		if (index < 0 || index >= _statements.size())
		{
			return null;
		}
		return _statements.remove(index);
	}

	public Map<String, LookupTable> getLookupTableMap()
	{
		return _lookupTables;
	}

	public LookupTable getLookupTable(String name)
	{
		return _lookupTables.get(name);
	}

	private String headingAt(int index)
	{
		RuleStatement statement = get(index);
		return statement == null ? "" : statement.getHeading();
	}

	private int indexOf(String heading, boolean last)
	{
		int found = -1;
		for (int i = 0; i < _statements.size(); i++)
		{
			if (heading.equals(headingAt(i)))
			{
				found = i;
				if (!last)
				{
					break;
				}
			}
		}
		return found;
	}

	public boolean hasIf()
	{
		return getIfIndex() >= 0;
	}

	public int getIfIndex()
	{
		return indexOf(RuleStatement.RuleIF, false);
	}

	public boolean hasElse()
	{
		return getElseIndex() >= 0;
	}

	public int getElseIndex()
	{
		return indexOf(RuleStatement.RuleELSE, false);
	}

	public boolean hasElseIf()
	{
		return indexOf(RuleStatement.RuleELSEIF, false) >= 0;
	}

	/**
	 * @return the index of the last IF, ELSEIF or ELSE statement, -1 without one
	 */
	public int getLastBoolIndex()
	{
		int last = -1;
		for (int i = 0; i < _statements.size(); i++)
		{
			if (isBranchHeading(headingAt(i)))
			{
				last = i;
			}
		}
		return last;
	}

	public boolean hasEnd()
	{
		return getEndIndex() >= 0;
	}

	public int getEndIndex()
	{
		return indexOf(RuleStatement.RuleEND, true);
	}

	/**
	 * @return true if more parentheses open than close before the statement at index, so that
	 *         something put at index stands inside them
	 */
	public boolean isBetweenParenthesis(int index)
	{
		int depth = 0;
		for (int i = 0; i < index && i < _statements.size(); i++)
		{
			depth += parenthesisStep(headingAt(i));
		}
		return depth > 0;
	}

	private static int parenthesisStep(String heading)
	{
		if (RuleStatement.RuleOPENP.equals(heading))
		{
			return 1;
		}
		return RuleStatement.RuleCLOSEP.equals(heading) ? -1 : 0;
	}

	/**
	 * @return the index of the parenthesis matching the one at index, -1 if the statement there is
	 *         no parenthesis or has no match
	 */
	public int getMatchingParenthesisIdx(int index)
	{
		int step = parenthesisStep(headingAt(index));
		if (step == 0)
		{
			return -1;
		}
		int depth = 0;
		for (int i = index; i >= 0 && i < _statements.size(); i += step)
		{
			depth += parenthesisStep(headingAt(i));
			if (depth == 0)
			{
				return i;
			}
		}
		return -1;
	}

	public RuleStatement getMatchingParenthesisRule(int index)
	{
		return get(getMatchingParenthesisIdx(index));
	}

	/**
	 * @return true if the statement at index carries a condition of its own: an IF, ELSEIF, AND,
	 *         OR or ( that is not followed by a ( which holds its condition instead
	 */
	public boolean hasBooleanText(int index)
	{
		String heading = headingAt(index);
		if (!RuleStatement.RuleIF.equals(heading) && !RuleStatement.RuleELSEIF.equals(heading)
				&& !RuleStatement.RuleAND.equals(heading) && !RuleStatement.RuleOR.equals(heading)
				&& !RuleStatement.RuleOPENP.equals(heading))
		{
			return false;
		}
		return !RuleStatement.RuleOPENP.equals(headingAt(nextInstructionIdx(index)));
	}

	/**
	 * @return true if the statement at index is anything but a comment
	 */
	public boolean isInstruction(int index)
	{
		RuleStatement statement = get(index);
		return statement != null && !RuleStatement.RuleCOMMENT.equals(statement.getHeading());
	}

	public int prevInstructionIdx(int index)
	{
		for (int i = index - 1; i >= 0; i--)
		{
			if (isInstruction(i))
			{
				return i;
			}
		}
		return -1;
	}

	public RuleStatement prevInstructionRule(int index)
	{
		return get(prevInstructionIdx(index));
	}

	public int nextInstructionIdx(int index)
	{
		for (int i = index + 1; i < _statements.size(); i++)
		{
			if (isInstruction(i))
			{
				return i;
			}
		}
		return -1;
	}

	public RuleStatement nextInstructionRule(int index)
	{
		return get(nextInstructionIdx(index));
	}

	private static boolean isBranchHeading(String heading)
	{
		return RuleStatement.RuleIF.equals(heading) || RuleStatement.RuleELSEIF.equals(heading)
				|| RuleStatement.RuleELSE.equals(heading);
	}

	/**
	 * Evaluates the branches in order. The SKIP statements of the first branch whose condition
	 * holds (or of the ELSE) add their models to modelsSkipped.
	 *
	 * @return false if a condition could not be evaluated; nothing is skipped then
	 */
	public boolean evaluateSkip(ForecastRun run, SkipRulesContainer container, ModelReferenceList modelsSkipped)
	{
		int end = hasEnd() ? getEndIndex() : _statements.size();
		int branch = getIfIndex();
		if (branch < 0 || indexOf(RuleStatement.RuleSKIP, false) < 0)
		{
			container.addComputeLogMessage("Skip rules have no IF or no SKIP statement. No models to skip");
			return true;
		}
		while (branch >= 0 && branch < end)
		{
			int next = branch + 1;
			while (next < end && !isBranchHeading(headingAt(next)))
			{
				next++;
			}
			List<ModelReference> skips = new ArrayList<ModelReference>();
			int conditionEnd = next;
			for (int i = branch + 1; i < next; i++)
			{
				if (RuleStatement.RuleSKIP.equals(headingAt(i)))
				{
					conditionEnd = Math.min(conditionEnd, i);
					skips.addAll(new ModelReferenceList(get(i).getText()).getList());
				}
			}
			Boolean holds = Boolean.TRUE;
			if (!RuleStatement.RuleELSE.equals(headingAt(branch)))
			{
				holds = new ConditionEvaluator(run, container, branch, conditionEnd).evaluate();
				if (holds == null)
				{
					container.addComputeErrorMessage("Skip rules: the condition of the " + headingAt(branch)
							+ " statement on row " + (branch + 1) + " could not be evaluated. No models skipped");
					return false;
				}
			}
			if (holds)
			{
				container.addComputeLogMessage("Skip rules: the " + headingAt(branch) + " statement on row "
						+ (branch + 1) + " holds; models to skip: " + (skips.isEmpty() ? "none" : skips.toString()));
				modelsSkipped.addAll(skips);
				return true;
			}
			branch = next < end ? next : -1;
		}
		container.addComputeLogMessage("Skip rules: no condition holds. No models to skip");
		return true;
	}

	/**
	 * Evaluates the condition rows of a branch, from its heading up to its first SKIP: AND binds
	 * closer than OR, and ( ) group.
	 */
	private class ConditionEvaluator
	{
		private final ForecastRun _run;
		private final SkipRulesContainer _container;
		/** Tokens: "(", ")", "AND", "OR", or a LogicalExpression. */
		private final List<Object> _tokens = new ArrayList<Object>();
		private int _pos;

		ConditionEvaluator(ForecastRun run, SkipRulesContainer container, int from, int to)
		{
			_run = run;
			_container = container;
			for (int i = from; i < to; i++)
			{
				String heading = headingAt(i);
				if (RuleStatement.RuleAND.equals(heading) || RuleStatement.RuleOR.equals(heading)
						|| RuleStatement.RuleOPENP.equals(heading))
				{
					_tokens.add(heading);
				}
				if (hasBooleanText(i))
				{
					_tokens.add(LogicalExpression.getParsedExpression(get(i).getText()));
				}
				if (RuleStatement.RuleCLOSEP.equals(heading))
				{
					_tokens.add(heading);
				}
			}
		}

		/** @return the value of the condition, null if it is malformed or a part failed */
		Boolean evaluate()
		{
			_pos = 0;
			Boolean value = or();
			return _pos == _tokens.size() ? value : null;
		}

		private Boolean or()
		{
			Boolean value = and();
			while (value != null && RuleStatement.RuleOR.equals(peek()))
			{
				_pos++;
				Boolean right = and();
				value = right == null ? null : Boolean.valueOf(value || right);
			}
			return value;
		}

		private Boolean and()
		{
			Boolean value = term();
			while (value != null && RuleStatement.RuleAND.equals(peek()))
			{
				_pos++;
				Boolean right = term();
				value = right == null ? null : Boolean.valueOf(value && right);
			}
			return value;
		}

		private Boolean term()
		{
			Object token = peek();
			_pos++;
			if (RuleStatement.RuleOPENP.equals(token))
			{
				Boolean value = or();
				if (!RuleStatement.RuleCLOSEP.equals(peek()))
				{
					return null;
				}
				_pos++;
				return value;
			}
			if (token instanceof LogicalExpression)
			{
				return ((LogicalExpression) token).evaluate(_run, _container, SkipRuleTable.this);
			}
			return null;
		}

		private Object peek()
		{
			return _pos < _tokens.size() ? _tokens.get(_pos) : null;
		}
	}

	/**
	 * @return a copy with its own statements and lookup tables
	 */
	@Override
	public SkipRuleTable clone()
	{
		SkipRuleTable copy;
		try
		{
			copy = (SkipRuleTable) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
		copy._statements = new ArrayList<RuleStatement>();
		for (RuleStatement statement : _statements)
		{
			copy._statements.add(statement.clone());
		}
		copy._lookupTables = new HashMap<String, LookupTable>();
		for (Map.Entry<String, LookupTable> entry : _lookupTables.entrySet())
		{
			copy._lookupTables.put(entry.getKey(), entry.getValue().clone());
		}
		return copy;
	}

	/**
	 * Writes one Rule element per statement, then the lookup tables, into parent.
	 */
	public boolean saveData(Element parent)
	{
		for (RuleStatement statement : _statements)
		{
			Element ruleElement = new Element(RULE);
			statement.saveData(ruleElement);
			parent.addContent(ruleElement);
		}
		if (!_lookupTables.isEmpty())
		{
			Element tablesElement = new Element(LOOKUP_TABLES);
			for (LookupTable table : _lookupTables.values())
			{
				Element tableElement = new Element(LOOKUP_TABLE);
				table.saveData(tableElement);
				tablesElement.addContent(tableElement);
			}
			parent.addContent(tablesElement);
		}
		return true;
	}

	/**
	 * Replaces the statements and lookup tables with those written by saveData.
	 */
	public boolean loadData(Element parent)
	{
		if (parent == null)
		{
			return false;
		}
		_statements.clear();
		_lookupTables.clear();
		for (Object child : parent.getChildren(RULE))
		{
			RuleStatement statement = new RuleStatement();
			statement.loadData((Element) child);
			_statements.add(statement);
		}
		Element tablesElement = parent.getChild(LOOKUP_TABLES);
		if (tablesElement != null)
		{
			for (Object child : tablesElement.getChildren(LOOKUP_TABLE))
			{
				LookupTable table = new LookupTable();
				table.loadData((Element) child);
				_lookupTables.put(table.getName(), table);
			}
		}
		return true;
	}

	@Override
	public String toString()
	{
		return _statements.toString();
	}
}
