/*
 * Adds a positions list that starts empty, so it is non-null until the field is reassigned.
 */
package com.ralrofen.hnblife.entity.responseBean;

import java.util.ArrayList;
import java.util.List;

public class GetListResponse extends BaseResponse {

    private List<PositionData> positions = new ArrayList<PositionData>();

    public List<PositionData> getPositions() {
        return positions;
    }
}
