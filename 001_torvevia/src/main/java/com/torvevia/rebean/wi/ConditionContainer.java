/*
 * Holds query conditions and builds three kinds of them: condition objects, advanced conditions
 * and rank conditions. Each kind has a create method that starts from data source objects and a
 * copy method that starts from an existing instance, and any condition node can be found again by
 * its string ID.
 */
package com.torvevia.rebean.wi;

/**
 * A container of query conditions
 */
public interface ConditionContainer extends FilterConditionContainer
{
    public ConditionObject createConditionObject(DataSourceObject dataSourceObject);

    public ConditionObject copyConditionObject(ConditionObject conditionObject);

    public ConditionContainer copyConditionContainer(ConditionContainer conditionContainer);

    public AdvancedCondition createAdvancedCondition(DataSourceObject[] filterObjects, ConditionOperator conditionOperator,
            ComparisonOperator comparisonOperator, DataSourceObject[] resultObjects);

    public AdvancedCondition copyAdvancedCondition(AdvancedCondition advancedCondition);

    public RankCondition createRankCondition(Podium podium, int size, DataSourceObject filteredObject, DataSourceObject rankBasedOnObject);

    public RankCondition copyRankCondition(RankCondition rankCondition);

    public FilterConditionNode getNode(String ID);

    public String getName();
}
