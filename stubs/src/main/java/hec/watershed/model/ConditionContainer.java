// Stand-in for the host framework's list of watershed conditions.
package hec.watershed.model;

import hec.model.CommonDataList;

/** The watershed's conditions. */
public class ConditionContainer extends CommonDataList {
    public ConditionContainer() {
        super(Condition.class.getName());
    }
}
