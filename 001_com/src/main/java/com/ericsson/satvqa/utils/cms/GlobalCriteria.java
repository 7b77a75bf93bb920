/*
 * Extends the generic criteria model with conditions that name the field they test, and adds an
 * includeCount flag. Conditions sit in inherited condition sets under an inherited top-level
 * logical operator, and toString renders the whole tree for logs.
 */
package com.ericsson.satvqa.utils.cms;

public class GlobalCriteria extends AGlobalCriteria<GlobalCriteria.Condition> {
	private boolean includeCount = false;

	public GlobalCriteria() {
	}

	public GlobalCriteria(final Condition singleCondition) {
		super(singleCondition);
	}

	public boolean isIncludeCount() {
		return includeCount;
	}

	public void setIncludeCount(final boolean includeCount) {
		this.includeCount = includeCount;
	}

	@Override
	public String toString() {
		String op = "";
		// The top operator is printed only when it can matter. One set holding one condition and
		// no children prints just the includeCount line followed by that set.
		if (conditionSets.size() != 1 || conditionSets.get(0).children.size() != 0 ||
				conditionSets.get(0).getConditions().size() != 1) {
			op = "Top Level Operator = " + logicalOperator+", ";
		}
		String toString = "\n"+op+"includeCount = " + includeCount + "\n";

		for (final AGlobalCriteria.ConditionSet conditionSet : conditionSets) {
			toString += conditionSet.toString();
		}
		return toString;
	}

	public static class Condition extends AGlobalCriteria.ACondition {
		private String fieldSelector;

		public Condition(final boolean selectNot, final String fieldSelector, final String operator, final String searchValue, final boolean ignoreCase) {
			super(selectNot, operator, searchValue, ignoreCase);
			this.fieldSelector = fieldSelector;
		}

		public Condition() {
		}

		public String getFieldSelector() {
			return fieldSelector;
		}

		public void setFieldSelector(final String fieldSelector) {
			this.fieldSelector = fieldSelector;
		}

		@Override
		public String toString() {
			// Starts with "Not " when negated and a single space otherwise, and appends "
			// ignoreCase " only when that flag is set.
			return (selectNot ? "Not " : " ") + fieldSelector + " " + operator + " " + value + (ignoreCase ? " ignoreCase " : " ");
		}
	}

	public static class BaseConditionSet extends AGlobalCriteria.BaseConditionSet<Condition> {
		public BaseConditionSet() {
		}

		public BaseConditionSet(final Condition... conditions) {
			super(conditions);
		}
	}
}
