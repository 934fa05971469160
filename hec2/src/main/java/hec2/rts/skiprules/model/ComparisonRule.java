/*
 * Holds a single comparison between two expression strings and an operator. It is built by parsing
 * text such as "x<=5" and evaluated against a forecast run by computing both sides as numbers. The
 * accepted operators come from getCompareList, which reads the static allowEquals flag on every
 * call. So that flag decides how parse splits text, which operator setCompare accepts, and whether
 * evaluate refuses an operator. parse resets the rule through clear before splitting, and toString
 * joins the three parts with no spaces, so text parsed with spaces keeps them in the operands and
 * prints back unchanged. evaluate returns null rather than false when a side or the operator
 * cannot be used, after adding a message to the container.
 */
package hec2.rts.skiprules.model;

import hec2.rts.model.ForecastRun;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComparisonRule extends LogicalExpression {
    private static final Logger logger = Logger.getLogger(ComparisonRule.class.getName());

    public static final String CompareEQ = "==";
    public static final String CompareNE = "!=";
    public static final String CompareLE = "<=";
    public static final String CompareGE = ">=";
    public static final String CompareLT = "<";
    public static final String CompareGT = ">";
    private static final String ALLOW_EQUALS_PROPERTY = "SkipRules.AllowEquals";
    /**
     * Read once when the class loads; Boolean.getBoolean yields true only when the system property
     * equals "true", ignoring case. It is public and mutable, and every later call to
     * getCompareList reads its current value.
     */
    public static Boolean allowEquals = Boolean.getBoolean(ALLOW_EQUALS_PROPERTY);

    public static final String ExpNotSet = "** Not Set **";
    /**
     * Initialized through getDefaultCompare, so a new rule starts with "==" when allowEquals is
     * true and "<=" otherwise.
     */
    private String compare = getDefaultCompare();
    private String lhs = ExpNotSet;
    private String rhs = ExpNotSet;
    private String errorMessage = "";

    public ComparisonRule() {
        super();
    }

    /**
     * setCompare replaces an operator that is not in the current list with the default, so ("a",
     * "==", "b") with allowEquals false stores "<=".
     */
    public ComparisonRule(String lhs, String compare, String rhs) {
        setLHS(lhs);
        setCompare(compare);
        setRHS(rhs);
    }

    public ComparisonRule(String comparisonRule) {
        this();
        parse(comparisonRule);
    }

    @Override
    public void clear() {
        // clear out any fields...
        setCompare(getDefaultCompare());
        setLHS(ExpNotSet);
        setRHS(ExpNotSet);
    }

    public String getDefaultCompare() {
        // ... return the "first" list element as the default...
        return getCompareList().get(0);
    }

    /**
     * Splits a rule at the operator chosen by findCompare; for "x <= 5" that is "<=" at index 2,
     * giving LHS "x " and RHS " 5". If the rule is null or has no accepted operator, LHS and RHS
     * keep ExpNotSet and the operator is the default, except in the disabled-operator case below.
     */
    @Override
    public void parse(String rule) {
        clear();

        if (rule == null) {
            return;
        }

        boolean removedEq = false;
        boolean removedNe = false;
        String compare = findCompare(rule);
        int index = -1;
        if (compare == null) {
            // Nothing found. See if we have Eq or Ne
            if (allowEquals == false) {
                removedEq = rule.contains(CompareEQ);
                if (removedEq) {
                    index = rule.indexOf(CompareEQ);
                }
                removedNe = rule.contains(CompareNE);
                if (removedNe) {
                    index = rule.indexOf(CompareNE);
                }
            }
            compare = getDefaultCompare();
        } else {
            this.errorMessage = "";
            // we have one of our compares...
            index = rule.indexOf(compare);
        }

        setCompare(compare);
        if (index >= 0) {
            setLHS(rule.substring(0, index));
            setRHS(rule.substring(index + getCompare().length()));
        }

        if (removedEq) {
            logger.log(Level.INFO,
                    "Could not parse expression:{0}.  The expression to parse appears to contain Comparison Operators that are disabled by the current program options. Property {1} can be set to re-enable the disabled operators.",
                    new Object[]{rule, ALLOW_EQUALS_PROPERTY});
            this.errorMessage="Ignored disabled operator:"+CompareEQ;
        } else if (removedNe) {
            logger.log(Level.INFO,
                    "Could not parse expression:{0}.  The expression to parse appears to contain Comparison Operators that are disabled by the current program options. Property {1} can be set to re-enable the disabled operators.",
                    new Object[]{rule, ALLOW_EQUALS_PROPERTY});
            this.errorMessage="Ignored disabled operator:"+CompareNE;
        }

    }

    /**
     * Returns the first operator, in getCompareList order, that appears anywhere in the statement,
     * or null. Because "<=" and ">=" are tested before "<" and ">", "a<=b" matches "<=" rather
     * than "<".
     */
    private String findCompare(String statement) {
        String ret = null;
        for (String op : getCompareList()) {
            if (statement.contains(op)) {
                ret = op;
                break;
            }
        }
        return ret; // something we found in the rule
    }

    @Override
    public String toString() {
        return getLHS() + getCompare() + getRHS();
    }

    @Override
    public ComparisonRule clone() {
        ComparisonRule result = null;
        try {
            result = (ComparisonRule) super.clone();
            this.setCompare(this.getCompare());
            this.setLHS(this.getLHS());
            this.setRHS(this.getRHS());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a new fixed-size list on each call. Order matters: the first entry is the default
     * operator, and findCompare tests entries in this order, so the two-character operators must
     * stay ahead of their one-character prefixes.
     */
    public static List<String> getCompareList() {
        List<String> comparisonRuleOperands;
        if (allowEquals) {
            comparisonRuleOperands =
                    Arrays.asList(CompareEQ, CompareNE, CompareLE, CompareGE, CompareLT, CompareGT);
        } else {
            comparisonRuleOperands = Arrays.asList(CompareLE, CompareGE, CompareLT, CompareGT);
        }
        return comparisonRuleOperands;
    }

    public static String[] getCompareArray() {
        List<String> comparisonRuleOperands = getCompareList();
        return comparisonRuleOperands.toArray(new String[comparisonRuleOperands.size()]);
    }

    public String getCompare() {
        return compare;
    }

    /**
     * Accepts only operators in the current list; anything else, including null, is replaced by
     * the default. The default is element 0 of that same list, so the recursion ends after one
     * step.
     */
    public void setCompare(String compare) {
        if (getCompareList().contains(compare)) {
            this.compare = compare;
        } else {
            setCompare(getDefaultCompare());
        }

    }

    public String getLHS() {
        return lhs;
    }

    public void setLHS(String lhs) {
        this.lhs = lhs;
    }

    public String getRHS() {
        return rhs;
    }

    public void setRHS(String rhs) {
        this.rhs = rhs;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Both sides are evaluated as Expressions. A null from either side, a disabled operator or an
     * unknown operator adds a compute error message to the container and returns null, so callers
     * can tell an undefined result from false. Comparisons use primitive doubles, so a NaN on
     * either side makes every operator false except "!=".
     */
    @Override
    public Boolean evaluate(ForecastRun run, SkipRulesContainer container, SkipRuleTable skipRuleTable) {
        boolean ret = false;
        Double left = new Expression(getLHS()).evaluate(run, container, skipRuleTable);
        if (left == null) {
            container.addComputeErrorMessage("Comparison evaluate error: LHS undefined");
            return null;
        }
        Double right = new Expression(getRHS()).evaluate(run, container, skipRuleTable);
        if (right == null) {
            container.addComputeErrorMessage("Comparison evaluate error: RHS undefined");
            return null;
        }
        double lhs = left;
        double rhs = right;
        String comp = getCompare();
        // An "==" or "!=" can be stored while allowEquals is true and the flag switched off
        // afterwards; this check rejects such a rule when it is evaluated.
        if (allowEquals == false && (CompareEQ.equals(comp) || CompareNE.equals(comp))) {
            container.addComputeErrorMessage("Comparison evaluate error: The "
                    + CompareEQ + " and " + CompareNE
                    + " operators are currently disabled. The property " + ALLOW_EQUALS_PROPERTY
                    + " can be used to re-enable those operators.");
            return null;
        }
        if (CompareEQ.equals(comp)) {
            ret = lhs == rhs;
        } else if (CompareNE.equals(comp)) {
            ret = lhs != rhs;
        } else if (CompareLE.equals(comp)) {
            ret = (lhs <= rhs);
        } else if (CompareGE.equals(comp)) {
            ret = (lhs >= rhs);
        } else if (CompareLT.equals(comp)) {
            ret = (lhs < rhs);
        } else if (CompareGT.equals(comp)) {
            ret = (lhs > rhs);
        } else {
            container.addComputeErrorMessage("Comparison evaluate error: comparator undefined");
            return null;
        }
        return ret;
    }
}
