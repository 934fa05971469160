/*
 * Two-way static map between rule heading strings and rule class names, built once in the static
 * block. It gives a rule its type string for XML element names and makes a fresh rule instance
 * from a heading. END has no entry, so it maps to no rule.
 */
package hec2.rts.skiprules.model;

import java.util.HashMap;
import java.util.Map;

public class RuleTypeRegistry 
{
	private static Map <String, String> ruleClassByType = new HashMap<String, String>();
	private static Map <String, String> typeByRuleClass = new HashMap<String, String>();
	
	// Register the types and their corresponding class
	static 
	{
		ruleClassByType.put(RuleStatement.RuleIF, IfRule.class.getName());
		ruleClassByType.put(RuleStatement.RuleELSEIF, ElseIfRule.class.getName());
		ruleClassByType.put(RuleStatement.RuleELSE, ElseRule.class.getName());
		ruleClassByType.put(RuleStatement.RuleAND, AndRule.class.getName());
		ruleClassByType.put(RuleStatement.RuleOR, OrRule.class.getName());
		ruleClassByType.put(RuleStatement.RuleOPENP, OpenParenRule.class.getName());
		ruleClassByType.put(RuleStatement.RuleCLOSEP, CloseParenRule.class.getName());
		ruleClassByType.put(RuleStatement.RuleSKIP, SkipRule.class.getName());
		ruleClassByType.put(RuleStatement.RuleCOMMENT, CommentRule.class.getName());
		
		// The reverse map is filled from the forward one, so each class name maps back to exactly
		// one heading.
		for (Map.Entry <String, String> entry : ruleClassByType.entrySet()) 
		{
			typeByRuleClass.put(entry.getValue(), entry.getKey());
		}
	}
	
	
	public static String getTypeForRule(Rule rule)
	{
		if (null == rule) return "";
		// The lookup uses the exact runtime class name, so an unregistered subclass gives null.
		// Only a null rule gives "".
		return typeByRuleClass.get(rule.getClass().getName());
	}

	
	public static Rule getRuleForType(String type)
	{
		// First find the string value
		String className;
		
		if (type == null)
			return null;
		
		className = ruleClassByType.get(type);
		
		if (className == null)
			return null;
		
		// Only return a new instance of a class
		try {
			// Reflection needs a public no-argument constructor. Any failure prints the trace and
			// returns null, the same result as an unknown or null type.
			return (Rule)Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	
}
