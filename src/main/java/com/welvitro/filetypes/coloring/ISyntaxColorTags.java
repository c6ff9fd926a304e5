package com.welvitro.filetypes.coloring;

import com.welvitro.filetypes.ParsePoint;

/**
 * Provides tags the syntax coloring.
 */
public interface ISyntaxColorTags {
    /**
     * Tags are chosen per nature, not per individual point.
     */
    String getStartTag(ParsePoint.Nature nature);

    String getStopTag(ParsePoint.Nature nature);
}
