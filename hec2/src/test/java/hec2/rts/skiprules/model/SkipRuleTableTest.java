package hec2.rts.skiprules.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * IF condition SKIP A ELSE SKIP B: the branch whose condition holds decides which model is
 * skipped, evaluated through the container as the ensemble compute does.
 */
public class SkipRuleTableTest
{
	private static SkipRulesContainer evaluate(String condition)
	{
		SkipRuleTable table = new SkipRuleTable();
		table.get(0).setText(condition);
		table.add(1, new RuleStatement(RuleStatement.RuleSKIP, "P:A"));
		table.add(2, new RuleStatement(RuleStatement.RuleELSE));
		table.add(3, new RuleStatement(RuleStatement.RuleSKIP, "P:B"));
		SkipRulesContainer container = new SkipRulesContainer();
		container.put("P:M", table);
		assertTrue(container.evaluate(null, "P:M"));
		return container;
	}

	@Test
	public void conditionChoosesTheSkippedModel()
	{
		SkipRulesContainer holds = evaluate("1<2");
		assertTrue(holds.isSkippedModel(new ModelReference("A", "P")));
		assertFalse(holds.isSkippedModel(new ModelReference("B", "P")));

		SkipRulesContainer fails = evaluate("2<1");
		assertFalse(fails.isSkippedModel(new ModelReference("A", "P")));
		assertTrue(fails.isSkippedModel(new ModelReference("B", "P")));
	}
}
