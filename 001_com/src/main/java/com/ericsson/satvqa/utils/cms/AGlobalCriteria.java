/*
 * Models search criteria as a tree. A criteria object holds a list of condition sets, each set
 * holds conditions plus child sets, and each child set holds its own conditions and logical
 * operator. Conditions are subclasses of ACondition, which carry a negation flag, an operator, a
 * value and a case flag. Callers build the tree through the constructors and add methods. The
 * getters return the live lists, so callers can also edit them directly. Subclasses render the top
 * level, while the nested sets print themselves as lines of text.
 */
package com.ericsson.satvqa.utils.cms;

import java.util.ArrayList;
import java.util.List;

public abstract class AGlobalCriteria<GenericCondition extends AGlobalCriteria.ACondition> {

    // condition sets are combined with AND unless set otherwise
    protected LogicalOperator logicalOperator = LogicalOperator.AND;

    /**
     * Each entry is one condition set. The list starts empty, and both the single-condition
     * constructor and addCondition append a new one-element set to it.
     */
    protected List<ConditionSet<GenericCondition>> conditionSets;

    public static enum LogicalOperator {
        AND, OR
    };

    public AGlobalCriteria() {
        conditionSets = new ArrayList<ConditionSet<GenericCondition>>();
    }

    public AGlobalCriteria(GenericCondition condition) {
        this();
        this.addConditionSet(new ConditionSet<GenericCondition>(condition));
    }

    public void addConditionSet(ConditionSet<GenericCondition> set) {
        this.conditionSets.add(set);
    }

    /**
     * Unlike the set-level addCondition, this does not join an existing set: each call appends a
     * separate set holding only this condition.
     */
    public void addCondition(GenericCondition condition) {
        this.conditionSets.add(new ConditionSet<GenericCondition>(condition));
    }

    /**
     * Returns the first condition of the first condition set, or null if there
     * is none.
     */
    public GenericCondition getCondition() {
        // An empty set list or an empty first set makes get(0) throw, and the catch turns that
        // into null. A null first set also ends here, through the exception thrown when
        // getConditions is called on it.
        try {
            return this.getConditionSets().get(0).getConditions().get(0);
        } catch (Exception e) {
            return null;
        }
    }

    public List<ConditionSet<GenericCondition>> getConditionSets() {
        return conditionSets;
    }

    public LogicalOperator getLogicalOperator() {
        return logicalOperator;
    }

    public void setLogicalOperator(LogicalOperator logicalOperator) {
        this.logicalOperator = logicalOperator;
    }

    @Override
    public abstract String toString();

    public static abstract class BaseConditionSet<GenericCondition extends ACondition> {

        private List<GenericCondition> conditions;

        /**
         * Only the ChildConditionSet constructor sets this flag, and toString reads it to decide
         * whether to indent the conditions.
         */
        private boolean isChild = false;

        public BaseConditionSet() {
            this.conditions = new ArrayList<GenericCondition>();
        }

        public BaseConditionSet(GenericCondition... conditions) {
            this();
            this.addCondition(conditions);
        }

        public boolean isChild() {
            return isChild;
        }

        public List<GenericCondition> getConditions() {
            return conditions;
        }

        public void setConditions(List<GenericCondition> conditions) {
            this.conditions = conditions;
        }

        /**
         * Conditions are appended in argument order to the current list, which may be one the
         * caller supplied through setConditions.
         */
        public void addCondition(GenericCondition... conditions) {
            for (GenericCondition condition : conditions) {
                this.conditions.add(condition);
            }
        }

        @Override
        public String toString() {
            String toString = "";
            // A child set with conditions a and b prints five spaces, a, a newline, then five
            // spaces, b, a newline. A top-level set prints the same lines without the indent.
            final String indent = this.isChild ? "     " : "";
            for (GenericCondition condition : conditions) {
                toString = toString + indent + condition.toString() + "\n";
            }
            return toString;
        }

    }

    /**
     * Represents the child conditions, these are ORed in relation to the
     * condition set
     * 
     * @param <GenericCondition>
     */
    public static class ChildConditionSet<GenericCondition extends ACondition> extends BaseConditionSet<GenericCondition> {

        private LogicalOperator logicalOperator = LogicalOperator.OR;

        /**
         * Marks the set as a child so the inherited toString indents its conditions. It can write
         * the private field directly because both classes are nested in the same outer class.
         */
        public ChildConditionSet() {
            super.isChild = true;
        }

        public ChildConditionSet(GenericCondition... conditions) {
            this();
            super.addCondition(conditions);
        }

        public LogicalOperator getLogicalOperator() {
            return logicalOperator;
        }

        public void setLogicalOperator(LogicalOperator operator) {
            this.logicalOperator = operator;
        }

        @Override
        public String toString() {
            // The header line carries the operator. A child with the default operator and one
            // condition c prints a line ending in "operator = OR", followed by the indented c.
            String toString = "     Child Condition, operator = " + logicalOperator + "\n";
            toString += super.toString();
            return toString;
        }

    }

    /**
     * Represents a number of conditions which are ANDed together. Each
     * condition can have its own children
     * 
     * @param <GenericCondition>
     */
    public static class ConditionSet<GenericCondition extends ACondition> extends BaseConditionSet<GenericCondition> {

        /**
         * The no-argument constructor creates this list, and the varargs constructor runs that
         * constructor first. So addChild finds it non-null unless setChildren stored null.
         */
        protected List<ChildConditionSet<GenericCondition>> children;

        public ConditionSet() {
            this.children = new ArrayList<ChildConditionSet<GenericCondition>>();
        }

        public ConditionSet(GenericCondition... conditions) {
            this();
            super.addCondition(conditions);
        }

        @SuppressWarnings("unchecked")
        public void addChild(ChildConditionSet<GenericCondition>... children) {
            for (ChildConditionSet<GenericCondition> child : children) {
                this.children.add(child);
            }
        }

        public List<ChildConditionSet<GenericCondition>> getChildren() {
            return children;
        }

        public void setChildren(List<ChildConditionSet<GenericCondition>> children) {
            this.children = children;
        }

        @Override
        public String toString() {
            String toString = "";
            toString += super.toString();
            // Children follow all of the set's own conditions. The output is therefore the set's
            // own conditions first, then each child's header and indented conditions, in list
            // order.
            for (ChildConditionSet<GenericCondition> child : children) {
                toString += child.toString();
            }
            return toString;
        }
    }

    public static abstract class ACondition {

        /**
         * Negates the condition
         */
        protected boolean selectNot;

        /**
         * Could be contains / equals, etc.
         */
        protected String operator;

        /**
         * Value for the search
         */
        protected String value;

        /**
         * Does the search ignore case
         */
        protected boolean ignoreCase;


        abstract public String toString();

        /**
         * The no-argument constructor below leaves both flags false and both strings null, so code
         * using it must set them through the setters.
         */
        public ACondition(boolean selectNot, String operator, String value, boolean ignoreCase) {
            this.selectNot = selectNot;
            this.operator = operator;
            this.value = value;
            this.ignoreCase = ignoreCase;
        }

        public ACondition() {
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelectNot() {
            return selectNot;
        }

        public void setSelectNot(boolean selectNot) {
            this.selectNot = selectNot;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public boolean isIgnoreCase() {
            return ignoreCase;
        }

        public void setIgnoreCase(boolean ignoreCase) {
            this.ignoreCase = ignoreCase;
        }
    }
}
